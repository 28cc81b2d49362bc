/*
 * Drives a battery home-screen widget whose picture and speech line change with the battery
 * percentage, the charging state, the time of day and random rolls, and which has a two-button
 * menu for colors and a birthday. The provider's onUpdate starts WidgetService and loads the
 * string arrays. The service registers batteryReceiver, keeps itself in the foreground and handles
 * the two button actions by changing static mode fields. batteryReceiver reads those same static
 * fields on every unlock or battery broadcast and rebuilds the whole widget view from them. Color
 * choices live in the shared preferences file "sp": the service writes them and the receiver reads
 * them back before each redraw.
 */
package nuko.battery.english;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Random;

/**
 * Holds all widget state in static fields, so the provider, the service and the receiver instance
 * see the same values within one process. onDisabled resets the navigation fields and stops the
 * service.
 */
public class BatteryNukoWidgetEnglish extends AppWidgetProvider {

	/**
	 * Action names of the two button intents. The left one (BL) steps through options and the
	 * right one (BR) confirms. The receiver and the service both assign these same values again
	 * before building or comparing intents.
	 */
	static String BL = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH";
	static String BR = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH_FREE";
	
	/**
	 * Line pools loaded from string array resources. text is indexed by n, denti_text by the
	 * low-battery step, and the four time-of-day arrays by n_zikan. So text needs at least 351
	 * entries, denti_text at least 5 and each time-of-day array at least 4.
	 */
	static String text[];
	static String denti_text[];
	static String asa_text[];
	static String hiru_text[];
	static String yoru_text[];		
	static String sinya_text[];
	
	/**
	 * n picks the general line (0..350) and r picks the pool: 0..6 uses text[n] and 7..10 uses the
	 * time-of-day arrays. serihu() rolls both.
	 */
	static int n = 0;
	static int n_kisetu = 0;
	static int n_zikan = 0;
	static int r = 0;
	/**
	 * Last battery percentage drawn. Each new reading is compared against it to count percentage
	 * changes.
	 */
	static int denti = 0;
	static int juden = 0;
	static int n_tugi = 0;
	static int normal_nuko = 0;
	/**
	 * Current mode, set by the button handlers: 0 normal view, 1 main menu, 2 talk cycling, 3
	 * color settings, 4 birthday entry, 5 birthday display. Any nonzero value shows a menu
	 * background and holds off the daily flag reset.
	 */
	static int states = 0;
	/**
	 * Highlighted main menu entry, cycled 0..4 by the left button.
	 */
	static int menu_states = 0;		 
	/**
	 * Birthday step: 0 picks the month from birth, 1 picks the day from birth2.
	 */
	static int birth_states = 0;
	static int birth_states_month = 1;
	static int birth_states_day = 1;
	/**
	 * Five-value scrolling windows for the birthday picker, with index 2 as the highlighted value
	 * that gets stored.
	 */
	static int birth[] = {11,12,1,2,3};
	static int birth2[] = {30,31,1,2,3};
	/**
	 * Per-day flags indexed [talk_states][talk_round2]. Both indices stay at 0..4, inside the 5 x 32
	 * bounds. They are cleared when the date changes.
	 */
	static int serihu_day[][] = new int[5][32];
	/**
	 * Chosen birthday, where 0 means not set. Mode 5 shows the unset message when either part is
	 * 0.
	 */
	static int user_birth_month = 0;
	static int user_birth_day = 0;
	/**
	 * talk_states picks which counter the left button advances in mode 2. talk_round2 wraps at 5,
	 * so it stays a valid second index of serihu_day.
	 */
	static int talk_states = 0;
	static int talk_round = 0;
	static int talk_round2 = 0;	
	/**
	 * The normal view is drawn only while this is 0. serihu(), an unlock, the start of charging
	 * and every button press reset it to 0.
	 */
	static int serihu_states = 0;
	static int serihu_syurui = 0;
	static int serihu_syurui2 = 0;
	static int serihu_syurui3 = 0;
	static int serihu_syurui4 = 0;
	/**
	 * Day of month of the receiver's last daily flag reset.
	 */
	static int hiduke = 0;
	/**
	 * Inside batteryReceiver the name change refers to the receiver's own field of that name, not
	 * this static one.
	 */
	static int change = 0;
	/**
	 * 1 while the last status seen was charging, so the start of charging resets serihu_states
	 * only once per plug-in.
	 */
	static int juden_states = 0;
	/**
	 * Animation frame 0 or 1, flipped on each left-button press so the menu backgrounds alternate
	 * between their two pictures.
	 */
	static int anime = 0;
	/**
	 * Menu background picture 0..5, rolled again each time the menu opens.
	 */
	static int menu_haikei = 0;
	/**
	 * irosettei_states is the color settings step (0 category list, 1 text color, 2 text
	 * background, 3 widget background). irosettei_round is the highlighted option within that
	 * step.
	 */
	static int irosettei_states = 0;
	static int irosettei_round = 0;	
	/**
	 * Saved choices: serihu_iro is the text color 0..9, serihuh_iro the text background view 0..4
	 * and haikei_iro the widget background view 0..4. They mirror the preference keys SERIHU_IRO,
	 * SERIHUH_IRO and HAIKEI_IRO.
	 */
	static int serihu_iro = 0;
	static int serihuh_iro = 0;
	static int haikei_iro = 0;
	/**
	 * Custom text color components used when serihu_iro is 9. They are read from the keys RR, GG
	 * and BB, each defaulting to 255.
	 */
	static int rr = 255; static int gg = 255; static int bb = 255;
	/**
	 * Charging picture index 0..7, rolled by serihu().
	 */
	static int zyuden = 0;
	/**
	 * Resources of the last context the receiver handled, used to load the string arrays during
	 * the redraw.
	 */
	static Resources res;
	
	public static void serihu() {
		Random rnd = new Random();
		
		n_tugi = 0;
		n_kisetu = rnd.nextInt(4);
		n_zikan = rnd.nextInt(4);
		normal_nuko = rnd.nextInt(9);
		// Clearing the gate lets the next receiver pass draw the newly rolled selection.
		serihu_states = 0;
		zyuden = rnd.nextInt(8);

		// nextInt(351) yields 0..350, which text[n] in the receiver relies on.
		n = rnd.nextInt(351);
		r = rnd.nextInt(11);
	}
	
	/**
	 * Chooses one of the six menu backgrounds, 0..5, drawn by batteryReceiver's states != 0
	 * block.
	 */
	public static void menu_haikei() {
		Random rnd = new Random();
		menu_haikei = rnd.nextInt(6);
	}
	
	/**
	 * Rebuilds the entire widget on each unlock or battery broadcast from the static mode fields,
	 * then pushes it to every instance of this provider. Its own fields scale, level and status
	 * keep their values between broadcasts, so an unlock reuses the last battery reading.
	 */
	public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		int scale = 100;
		int level = 0;
		int status = 0;
		int event = 0;
		int change = 0;
		
		@Override
		public void onReceive(Context context, Intent intent) {

			final String	action		= intent.getAction();
			final AppWidgetManager		awm			= AppWidgetManager.getInstance(context);
			// A fresh RemoteViews on each pass, so every view property the widget needs is set
			// again below.
			final RemoteViews rVi = new RemoteViews(context.getPackageName(), R.layout.main);
						
			final Calendar calendar = Calendar.getInstance();
			final int day = calendar.get(Calendar.DATE);
			// Hour of day 0..23, which chooses the time-of-day pool.
			final int nowhour = calendar.get(Calendar.HOUR_OF_DAY);        
			
			// a new day clears the per-day flags
			if(hiduke != day && states == 0){
				hiduke = day;
				// The loop bounds 5 and 32 match the array dimensions, so every flag is cleared.
				for(int m = 0; m < 5; m++){
					for(int dd = 0; dd < 32; dd++){
						serihu_day[m][dd] = 0;
					}
				}
			}
			
			// Unlocking restarts the service, which registers this receiver again and posts the
			// foreground notification again. It also reloads the color choices.
			if(action.equals(Intent.ACTION_USER_PRESENT)){
    		    Intent forceUpIntent = new Intent(context, WidgetService.class);
    		    context.startService(forceUpIntent);
    		    
    		    serihu_states = 0;
    			SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_WORLD_READABLE);
    			serihu_iro = sp.getInt("SERIHU_IRO", 0);
    			serihuh_iro = sp.getInt("SERIHUH_IRO", 0);
    			haikei_iro = sp.getInt("HAIKEI_IRO", 0);
	    	}
			
			if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				    					
				    // read the battery values
				    status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				    				    				    
				    // Click handlers are attached again on each battery update, because this pass
				    // builds a new RemoteViews.
				    Intent	buttonIntent		= new Intent();
					Intent	buttonrIntent		= new Intent();

					BL = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH";
					BR = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH_FREE";
				
					buttonIntent.setAction(BL);
					buttonrIntent.setAction(BR);

					// Both PendingIntents use request code 0 but differ in action. PendingIntent
					// tells intents apart by action, so the two buttons get separate intents.
					PendingIntent		pendingIntent		= PendingIntent.getService(context, 0, buttonIntent, 0);
					PendingIntent		pendingIntentr		= PendingIntent.getService(context, 0, buttonrIntent, 0);
					
					rVi.setOnClickPendingIntent(R.id.button, pendingIntent);
					rVi.setOnClickPendingIntent(R.id.buttonr, pendingIntentr);
								
					
					SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_WORLD_READABLE);
			    	serihu_iro = sp.getInt("SERIHU_IRO", 0);
			    	serihuh_iro = sp.getInt("SERIHUH_IRO", 0);
			    	haikei_iro = sp.getInt("HAIKEI_IRO", 0);
				
				 // pick a new line on every third change of the battery percentage
				 if(denti != level * 100 / scale) {
					// Walks 0 to 1 to 2, and on the third change goes back to 0 and rolls again.
					// Example: with the counter at 0, a drop from 80% to 79% to 78% keeps the
					// current line, and 77% rolls a new one.
					if(change == 0) {
						change = 1;
					} else if(change == 1) {
						change = 2;
					} else if(change ==2){
						change = 0;
					    serihu();
					}

				    // Integer percentage from level and scale. Example: level 37 of scale 50 gives
				    // 37 * 100 / 50 = 74. It is stored whether or not this change triggered a
				    // roll.
				    denti = level * 100 / scale;
				} 			
			}
			
			// status is the receiver's last stored reading, so these checks also run on unlock
			// broadcasts.
			if(juden_states == 0 && status == BatteryManager.BATTERY_STATUS_CHARGING) {
				serihu_states = 0;
				juden_states = 1;
			}
			
			// Unplugging arms the flag again for the next charge.
			if(juden_states == 1 && status != BatteryManager.BATTERY_STATUS_CHARGING) {
			    juden_states = 0;
			}
		
			res = context.getResources();			

				// Normal view. The resting picture is set first, so the charging, low-battery and
				// line-specific branches below can override it; lines without a picture of their
				// own keep it.
				if(states == 0 && serihu_states == 0){

					// normal_nuko 0..8 maps onto the resting pictures, with values 1-2 sharing one
					// picture and 3-4 sharing another.
					if(normal_nuko == 0){rVi.setImageViewResource(R.id.ImageView,R.drawable.henya);}
					if(normal_nuko >= 1 && normal_nuko <=2){rVi.setImageViewResource(R.id.ImageView,R.drawable.nuko);}
					if(normal_nuko >= 3 && normal_nuko <=4){rVi.setImageViewResource(R.id.ImageView,R.drawable.nuko2);}

					if(normal_nuko == 5){rVi.setImageViewResource(R.id.ImageView,R.drawable.nuko5);}
					if(normal_nuko == 6){rVi.setImageViewResource(R.id.ImageView,R.drawable.nuko6);}
					if(normal_nuko == 7){rVi.setImageViewResource(R.id.ImageView,R.drawable.nuko7);}
					if(normal_nuko == 8){rVi.setImageViewResource(R.id.ImageView,R.drawable.nuko8);}
				
					// Charging takes priority over both the low-battery lines and the random
					// lines.
					if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
						if(zyuden == 0) {rVi.setTextViewText(R.id.textView,"Solar-Nuko\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.solarcharging);}
				    	else if(zyuden == 1) {rVi.setTextViewText(R.id.textView,"Nuko-Chari\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.tyaricharging);}
				    	else if(zyuden == 2) {rVi.setTextViewText(R.id.textView,"LABO\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.charging);}
				    	else if(zyuden == 3) {rVi.setTextViewText(R.id.textView,"Nuko-Voltage\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.seidenki);}
				    	else if(zyuden == 4) {rVi.setTextViewText(R.id.textView,"Nuko-Voltage\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.seidenki2);}
				    	else if(zyuden == 5) {rVi.setTextViewText(R.id.textView,"Nuko-Date\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.datecharging);}
				    	else if(zyuden == 6) {rVi.setTextViewText(R.id.textView,"PANTA-STAND\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.pantags);}
				    	else if(zyuden == 7) {rVi.setTextViewText(R.id.textView,"Brave-Devil\nCharging...");rVi.setImageViewResource(R.id.ImageView,R.drawable.maoucharge);}
    
						// r stays 0 after charging. Once unplugged above 25%, the view shows
						// text[n] until serihu() rolls r again.
						r=0;
					}else{				

				// Low-battery branch. Setting r to 0 has the same lasting effect as in the
				// charging branch.
				if(denti<=25){
					r=0;
				
					denti_text = res.getStringArray(R.array.denti_text);
		
						// The thresholds are checked in order without else, so the last matching
						// one wins. Example: 12% passes 25, 20 and 15 but not 10, which leaves
						// sinpaiteisi with denti_text[2].
						if(denti<=25){rVi.setImageViewResource(R.id.ImageView,R.drawable.buwa);rVi.setTextViewText(R.id.textView,denti_text[0]);}
						if(denti<=20){rVi.setImageViewResource(R.id.ImageView,R.drawable.sinisou);rVi.setTextViewText(R.id.textView,denti_text[1]);}
						if(denti<=15){rVi.setImageViewResource(R.id.ImageView,R.drawable.sinpaiteisi);rVi.setTextViewText(R.id.textView,denti_text[2]);}
						if(denti<=10){rVi.setImageViewResource(R.id.ImageView,R.drawable.gaba);rVi.setTextViewText(R.id.textView,denti_text[3]);}
						if(denti<=5){rVi.setImageViewResource(R.id.ImageView,R.drawable.sinpaiteisi);rVi.setTextViewText(R.id.textView,denti_text[4]);}
					}else{
						// r 0..6 shows the general line n. Values of n that are not listed below
						// keep the resting picture.
						if(r<7){
							text = res.getStringArray(R.array.text);
							rVi.setTextViewText(R.id.textView,text[n]);
							
							if(n == 12){rVi.setImageViewResource(R.id.ImageView,R.drawable.bokoboko);}
							if(n == 13){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukobaiku);}
							if(n == 14){rVi.setImageViewResource(R.id.ImageView,R.drawable.mokyu);}
							if(n == 15){rVi.setImageViewResource(R.id.ImageView,R.drawable.konokanzi);}
							if(n == 16){rVi.setImageViewResource(R.id.ImageView,R.drawable.dame);}
							if(n == 17){rVi.setImageViewResource(R.id.ImageView,R.drawable.piyo);}

							if(n == 18){rVi.setImageViewResource(R.id.ImageView,R.drawable.esupa);}
							if(n == 19){rVi.setImageViewResource(R.id.ImageView,R.drawable.noseru);}
							if(n == 20){rVi.setImageViewResource(R.id.ImageView,R.drawable.raion);}
							
							if(n == 2){rVi.setImageViewResource(R.id.ImageView,R.drawable.benkyou);}
							if(n == 11){rVi.setImageViewResource(R.id.ImageView,R.drawable.kagi);}
							
							if(n == 22){rVi.setImageViewResource(R.id.ImageView,R.drawable.poi);}
							
							if(n == 23){rVi.setImageViewResource(R.id.ImageView,R.drawable.sanpo);}
							if(n == 24){rVi.setImageViewResource(R.id.ImageView,R.drawable.barutan);}
							if(n == 25){rVi.setImageViewResource(R.id.ImageView,R.drawable.simamura);}
							if(n == 26){rVi.setImageViewResource(R.id.ImageView,R.drawable.syusyu);}

							if(n == 27){rVi.setImageViewResource(R.id.ImageView,R.drawable.sutya);}
							if(n == 28){rVi.setImageViewResource(R.id.ImageView,R.drawable.hikikomoru);}
							if(n == 29){rVi.setImageViewResource(R.id.ImageView,R.drawable.siawase);}
							if(n == 30){rVi.setImageViewResource(R.id.ImageView,R.drawable.yurusanai);}
							
							if(n == 39){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukobasu);}
							if(n == 40){rVi.setImageViewResource(R.id.ImageView,R.drawable.gtaisaku);}
							
							if(n == 41){rVi.setImageViewResource(R.id.ImageView,R.drawable.sibou1);}
							if(n == 42){rVi.setImageViewResource(R.id.ImageView,R.drawable.buta);}
							if(n == 43){rVi.setImageViewResource(R.id.ImageView,R.drawable.ufo);}
							if(n == 44){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukobasu);}
							if(n == 46){rVi.setImageViewResource(R.id.ImageView,R.drawable.sityousei);}
							if(n == 47){rVi.setImageViewResource(R.id.ImageView,R.drawable.watasiha);}
							
							if(n == 48){rVi.setImageViewResource(R.id.ImageView,R.drawable.wanawana);}
							if(n == 49){rVi.setImageViewResource(R.id.ImageView,R.drawable.wanawana);}
							if(n == 50){rVi.setImageViewResource(R.id.ImageView,R.drawable.wanawana);}
							if(n == 51){rVi.setImageViewResource(R.id.ImageView,R.drawable.wanawana);}
							if(n == 52){rVi.setImageViewResource(R.id.ImageView,R.drawable.wanawana);}
							if(n == 53){rVi.setImageViewResource(R.id.ImageView,R.drawable.wanawana);}
							if(n == 54){rVi.setImageViewResource(R.id.ImageView,R.drawable.wanawana);}
							
							if(n == 58){rVi.setImageViewResource(R.id.ImageView,R.drawable.zibaku);}
							if(n == 59){rVi.setImageViewResource(R.id.ImageView,R.drawable.merosu);}
							if(n == 60){rVi.setImageViewResource(R.id.ImageView,R.drawable.baribari);}
							if(n == 61){rVi.setImageViewResource(R.id.ImageView,R.drawable.nippon);}
							if(n == 62){rVi.setImageViewResource(R.id.ImageView,R.drawable.taketori);}
							if(n == 63){rVi.setImageViewResource(R.id.ImageView,R.drawable.tyahan);}
							if(n == 64){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukosizu);}
							if(n == 65){rVi.setImageViewResource(R.id.ImageView,R.drawable.fanneru);}
							if(n == 66){rVi.setImageViewResource(R.id.ImageView,R.drawable.tehepero);}
							if(n == 71){rVi.setImageViewResource(R.id.ImageView,R.drawable.dounidemo);}
							if(n == 84){rVi.setImageViewResource(R.id.ImageView,R.drawable.bokoboko);}
							if(n == 85){rVi.setImageViewResource(R.id.ImageView,R.drawable.dounidemo);}
							if(n == 86){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukobasu);}
							if(n == 88){rVi.setImageViewResource(R.id.ImageView,R.drawable.poi);}
							if(n == 89){rVi.setImageViewResource(R.id.ImageView,R.drawable.watasiha);}
							if(n == 90){rVi.setImageViewResource(R.id.ImageView,R.drawable.ufo);}
							if(n == 91){rVi.setImageViewResource(R.id.ImageView,R.drawable.sinpaiteisi);}
							
							if(n == 105){rVi.setImageViewResource(R.id.ImageView,R.drawable.sutya);}
							if(n == 106){rVi.setImageViewResource(R.id.ImageView,R.drawable.esupa);}
							if(n == 107){rVi.setImageViewResource(R.id.ImageView,R.drawable.otosimono);}
							if(n == 108){rVi.setImageViewResource(R.id.ImageView,R.drawable.atukattane);}
							if(n == 109){rVi.setImageViewResource(R.id.ImageView,R.drawable.tonki);}

							if(n == 123){rVi.setImageViewResource(R.id.ImageView,R.drawable.nin);}
							if(n == 124){rVi.setImageViewResource(R.id.ImageView,R.drawable.sinsi);}
							if(n == 125){rVi.setImageViewResource(R.id.ImageView,R.drawable.iikarada);}
							if(n == 126){rVi.setImageViewResource(R.id.ImageView,R.drawable.otya);}
							if(n == 127){rVi.setImageViewResource(R.id.ImageView,R.drawable.dowahu);}
							if(n == 128){rVi.setImageViewResource(R.id.ImageView,R.drawable.mada);}
							if(n == 129){rVi.setImageViewResource(R.id.ImageView,R.drawable.kodoku);}
							
							if(n == 132){rVi.setImageViewResource(R.id.ImageView,R.drawable.sekinai);}
							if(n == 133){rVi.setImageViewResource(R.id.ImageView,R.drawable.zyadou);}
							if(n == 134){rVi.setImageViewResource(R.id.ImageView,R.drawable.tamani);}
							if(n == 135){rVi.setImageViewResource(R.id.ImageView,R.drawable.yurusanai);}
							if(n == 136){rVi.setImageViewResource(R.id.ImageView,R.drawable.ziroziro);}
							if(n == 137){rVi.setImageViewResource(R.id.ImageView,R.drawable.nande);}
							if(n == 138){rVi.setImageViewResource(R.id.ImageView,R.drawable.nande);}
							if(n == 139){rVi.setImageViewResource(R.id.ImageView,R.drawable.nande);}
							if(n == 140){rVi.setImageViewResource(R.id.ImageView,R.drawable.nande);}
							if(n == 141){rVi.setImageViewResource(R.id.ImageView,R.drawable.nande);}
							if(n == 142){rVi.setImageViewResource(R.id.ImageView,R.drawable.nande);}
							if(n == 143){rVi.setImageViewResource(R.id.ImageView,R.drawable.yurusanai);}
							if(n == 144){rVi.setImageViewResource(R.id.ImageView,R.drawable.tonosama);}
							if(n == 145){rVi.setImageViewResource(R.id.ImageView,R.drawable.kaimono);}
							if(n == 146){rVi.setImageViewResource(R.id.ImageView,R.drawable.kokomadekitaka);}

							if(n == 156){rVi.setImageViewResource(R.id.ImageView,R.drawable.niku);}
							if(n == 157){rVi.setImageViewResource(R.id.ImageView,R.drawable.kari);}
							if(n == 171){rVi.setImageViewResource(R.id.ImageView,R.drawable.tyusya);}
							if(n == 172){rVi.setImageViewResource(R.id.ImageView,R.drawable.kaimono);}
							if(n == 173){rVi.setImageViewResource(R.id.ImageView,R.drawable.kaimono);}
							if(n == 174){rVi.setImageViewResource(R.id.ImageView,R.drawable.kaimono);}
							if(n == 175){rVi.setImageViewResource(R.id.ImageView,R.drawable.kaimono);}
							if(n == 176){rVi.setImageViewResource(R.id.ImageView,R.drawable.raion);}
							if(n == 177){rVi.setImageViewResource(R.id.ImageView,R.drawable.tyekku);}
							if(n == 178){rVi.setImageViewResource(R.id.ImageView,R.drawable.otosimono);}
							if(n == 179){rVi.setImageViewResource(R.id.ImageView,R.drawable.otosimono);}
							if(n == 180){rVi.setImageViewResource(R.id.ImageView,R.drawable.otosimono);}

							if(n == 181){rVi.setImageViewResource(R.id.ImageView,R.drawable.buki);}
							if(n == 182){rVi.setImageViewResource(R.id.ImageView,R.drawable.yakiniku);}
							if(n == 183){rVi.setImageViewResource(R.id.ImageView,R.drawable.butadowahu);}
							if(n == 184){rVi.setImageViewResource(R.id.ImageView,R.drawable.syuukaku);}
							if(n == 185){rVi.setImageViewResource(R.id.ImageView,R.drawable.kamereon);}
							if(n == 186){rVi.setImageViewResource(R.id.ImageView,R.drawable.tobotobo);}
							if(n == 187){rVi.setImageViewResource(R.id.ImageView,R.drawable.tobotobo);}
							if(n == 188){rVi.setImageViewResource(R.id.ImageView,R.drawable.tobotobo);}
							if(n == 189){rVi.setImageViewResource(R.id.ImageView,R.drawable.tobotobo);}
							if(n == 190){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukozira);}
							
							if(n == 195){rVi.setImageViewResource(R.id.ImageView,R.drawable.otya);}
							if(n == 196){rVi.setImageViewResource(R.id.ImageView,R.drawable.otya);}
							if(n == 197){rVi.setImageViewResource(R.id.ImageView,R.drawable.horeruto);}
							if(n == 198){rVi.setImageViewResource(R.id.ImageView,R.drawable.kenka);}
							if(n == 199){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukohuita);}
							if(n == 200){rVi.setImageViewResource(R.id.ImageView,R.drawable.tobotobo);}
							if(n == 201){rVi.setImageViewResource(R.id.ImageView,R.drawable.tobotobo);}
							if(n == 202){rVi.setImageViewResource(R.id.ImageView,R.drawable.uni);}
							if(n == 203){rVi.setImageViewResource(R.id.ImageView,R.drawable.kabenaguri);}
							if(n == 204){rVi.setImageViewResource(R.id.ImageView,R.drawable.bagen);}
							if(n == 205){rVi.setImageViewResource(R.id.ImageView,R.drawable.bagen);}
							if(n == 206){rVi.setImageViewResource(R.id.ImageView,R.drawable.sousyoku);}
							if(n == 207){rVi.setImageViewResource(R.id.ImageView,R.drawable.nusunnda);}
							
							// Ranges give a run of consecutive lines one shared picture. Example:
							// n 211 shows kaminari, like 210 and 212.
							if(n >= 210 && n <= 212){rVi.setImageViewResource(R.id.ImageView,R.drawable.kaminari);}
							if(n >= 213 && n <= 215){rVi.setImageViewResource(R.id.ImageView,R.drawable.eiga);}
							if(n >= 216 && n <= 217){rVi.setImageViewResource(R.id.ImageView,R.drawable.matta);}
							if(n >= 218 && n <= 219){rVi.setImageViewResource(R.id.ImageView,R.drawable.matta2);}
							if(n >= 220 && n <= 222){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukopod);}
							if(n == 223){rVi.setImageViewResource(R.id.ImageView,R.drawable.popobaba);}
							if(n == 224){rVi.setImageViewResource(R.id.ImageView,R.drawable.po1);}
							if(n == 225){rVi.setImageViewResource(R.id.ImageView,R.drawable.po2);}
							if(n == 226){rVi.setImageViewResource(R.id.ImageView,R.drawable.ponan);}
							if(n == 227){rVi.setImageViewResource(R.id.ImageView,R.drawable.sonnani);}
							if(n == 228){rVi.setImageViewResource(R.id.ImageView,R.drawable.sonnani);}
							if(n == 229){rVi.setImageViewResource(R.id.ImageView,R.drawable.hitori);}
							if(n == 230){rVi.setImageViewResource(R.id.ImageView,R.drawable.totoro2);}
							if(n == 231){rVi.setImageViewResource(R.id.ImageView,R.drawable.naku);}
							if(n == 232){rVi.setImageViewResource(R.id.ImageView,R.drawable.samurai);}
							if(n == 233){rVi.setImageViewResource(R.id.ImageView,R.drawable.samurai);}

							if(n >= 234 && n <= 239){rVi.setImageViewResource(R.id.ImageView,R.drawable.kotatu);}					
							if(n >= 240 && n <= 242){rVi.setImageViewResource(R.id.ImageView,R.drawable.kotatu2);}
							if(n >= 243 && n <= 244){rVi.setImageViewResource(R.id.ImageView,R.drawable.kotatu3);}
							
							if(n == 245){rVi.setImageViewResource(R.id.ImageView,R.drawable.hensitusya);}
							if(n >= 246 && n <= 248){rVi.setImageViewResource(R.id.ImageView,R.drawable.runba);}
							
							if(n >= 249 && n <= 250){rVi.setImageViewResource(R.id.ImageView,R.drawable.zyetto);}
							
							if(n >= 251 && n <= 254){rVi.setImageViewResource(R.id.ImageView,R.drawable.gosogoso);}
							if(n >= 255 && n <= 259){rVi.setImageViewResource(R.id.ImageView,R.drawable.ikaga);}
							if(n >= 260 && n <= 262){rVi.setImageViewResource(R.id.ImageView,R.drawable.kabeaye);}

							if(n == 263){rVi.setImageViewResource(R.id.ImageView,R.drawable.karaoke);}
							if(n == 271){rVi.setImageViewResource(R.id.ImageView,R.drawable.karaoke2);}
							if(n >= 276 && n <= 277){rVi.setImageViewResource(R.id.ImageView,R.drawable.karaoke3);}

							if(n >= 278 && n <= 280){rVi.setImageViewResource(R.id.ImageView,R.drawable.modore);}

							if(n == 281){rVi.setImageViewResource(R.id.ImageView,R.drawable.naki);}

							if(n >= 282 && n <= 284){rVi.setImageViewResource(R.id.ImageView,R.drawable.onikunisite);}
							if(n >= 285 && n <= 287){rVi.setImageViewResource(R.id.ImageView,R.drawable.osupurei);}
							if(n >= 288 && n <= 290){rVi.setImageViewResource(R.id.ImageView,R.drawable.sunamusi);}
							if(n >= 291 && n <= 292){rVi.setImageViewResource(R.id.ImageView,R.drawable.yokeru);}
							if(n >= 293 && n <= 295){rVi.setImageViewResource(R.id.ImageView,R.drawable.puropo);}
							if(n >= 296 && n <= 298){rVi.setImageViewResource(R.id.ImageView,R.drawable.miruna);}
							if(n >= 299 && n <= 301){rVi.setImageViewResource(R.id.ImageView,R.drawable.sensya);}
							if(n >= 302 && n <= 304){rVi.setImageViewResource(R.id.ImageView,R.drawable.bisi);}
							if(n >= 305 && n <= 307){rVi.setImageViewResource(R.id.ImageView,R.drawable.ikumou);}
							if(n >= 308 && n <= 310){rVi.setImageViewResource(R.id.ImageView,R.drawable.sinigami);}
							if(n >= 311 && n <= 313){rVi.setImageViewResource(R.id.ImageView,R.drawable.telissyu);}
							if(n >= 314 && n <= 316){rVi.setImageViewResource(R.id.ImageView,R.drawable.kikasetemoratta);}
							if(n >= 317 && n <= 319){rVi.setImageViewResource(R.id.ImageView,R.drawable.kyaa);}
							if(n >= 320 && n <= 322){rVi.setImageViewResource(R.id.ImageView,R.drawable.odoru);}
							if(n >= 323 && n <= 325){rVi.setImageViewResource(R.id.ImageView,R.drawable.teppou);}
							if(n == 326){rVi.setImageViewResource(R.id.ImageView,R.drawable.mekapo);}
							if(n == 327){rVi.setImageViewResource(R.id.ImageView,R.drawable.satiare);}
							if(n >= 328 && n <= 330){rVi.setImageViewResource(R.id.ImageView,R.drawable.kouzi);}
							if(n >= 331 && n <= 334){rVi.setImageViewResource(R.id.ImageView,R.drawable.otokonara);}
							if(n >= 335 && n <= 338){rVi.setImageViewResource(R.id.ImageView,R.drawable.bekidatta);}
							
						}else{
							// r 7..10 shows a time-of-day line picked by n_zikan.
							if(r<11){
								asa_text = res.getStringArray(R.array.asa_text);
								hiru_text = res.getStringArray(R.array.hiru_text);
								yoru_text = res.getStringArray(R.array.yoru_text);
								sinya_text = res.getStringArray(R.array.sinya_text);
								
								// line depends on the time of day
								if(nowhour >= 6 && nowhour <= 10){rVi.setTextViewText(R.id.textView,asa_text[n_zikan]);}
								if(nowhour >= 11 && nowhour <= 17){rVi.setTextViewText(R.id.textView,hiru_text[n_zikan]);}
								// Hours run 0..23, so the bound 24 is not reached, and these four
								// ranges cover each hour exactly once.
								if(nowhour >= 18 && nowhour <= 24){rVi.setTextViewText(R.id.textView,yoru_text[n_zikan]);}
								if(nowhour >= 0 && nowhour <= 5){rVi.setTextViewText(R.id.textView,sinya_text[n_zikan]);}
							}
					}
				}
			}
				}
				
				// Main menu: five labels set around the highlighted one in angle brackets.
				// menu_states 1..4 bracket a..d and 0 brackets e. This button picture is replaced
				// by the background block below whenever the current daily flag is 0.
				if(states == 1) {
					rVi.setImageViewResource(R.id.ImageView,R.drawable.button);
					
					if(menu_states == 1){rVi.setTextViewText(R.id.textView,context.getString(R.string.dd) + " " + context.getString(R.string.cc) + "\n" + context.getString(R.string.ee) + "\u3000\u3000" + context.getString(R.string.bb) + "\n<" + context.getString(R.string.a) + ">");}
					if(menu_states == 2){rVi.setTextViewText(R.id.textView,context.getString(R.string.ee) + " " + context.getString(R.string.dd) + "\n" + context.getString(R.string.aa) + "\u3000\u3000" + context.getString(R.string.cc) + "\n<" + context.getString(R.string.b) + ">");}
					if(menu_states == 3){rVi.setTextViewText(R.id.textView,context.getString(R.string.aa) + " " + context.getString(R.string.ee) + "\n" + context.getString(R.string.bb) + "\u3000\u3000" + context.getString(R.string.dd) + "\n<" + context.getString(R.string.c) + ">");}
					if(menu_states == 4){rVi.setTextViewText(R.id.textView,context.getString(R.string.bb) + " " + context.getString(R.string.aa) + "\n" + context.getString(R.string.cc) + "\u3000\u3000" + context.getString(R.string.ee) + "\n<" + context.getString(R.string.d) + ">");}
					if(menu_states == 0){rVi.setTextViewText(R.id.textView,context.getString(R.string.cc) + " " + context.getString(R.string.bb) + "\n" + context.getString(R.string.dd) + "\u3000\u3000" + context.getString(R.string.aa) + "\n<" + context.getString(R.string.e) + ">");}

				}
				
				// Color settings preview. The text colors and background views set here stay in
				// effect, because the saved-color block below is skipped in mode 3.
				if(states == 3) {
					if(irosettei_states == 0){
						if(irosettei_round == 0){rVi.setTextViewText(R.id.textView,"Back\u3000TxBk\n<Text Color>");}
						if(irosettei_round == 1){rVi.setTextViewText(R.id.textView,"Text\u3000Back\n<TextBack Color>");}
						if(irosettei_round == 2){rVi.setTextViewText(R.id.textView,"TxBk\u3000Text\n<Back Color>");}
						
					}else if(irosettei_states == 1){
						// The round order here must match the serihu_iro cases below,
						// because the round confirmed in WidgetService is stored as serihu_iro. Example:
						// round 3 previews red and is saved as 3, which the normal view renders
						// red.
						if(irosettei_round == 0){rVi.setTextViewText(R.id.textView,"Ye\u3000<Wh>\u3000Br");rVi.setTextColor(R.id.textView,Color.parseColor("white"));rVi.setTextColor(R.id.dentiView,Color.parseColor("white"));}
						if(irosettei_round == 1){rVi.setTextViewText(R.id.textView,"Wh\u3000<Br>\u3000Gr");rVi.setTextColor(R.id.textView,Color.parseColor("black"));rVi.setTextColor(R.id.dentiView,Color.parseColor("black"));}
						if(irosettei_round == 2){rVi.setTextViewText(R.id.textView,"Br\u3000<Gr>\u3000Re");rVi.setTextColor(R.id.textView,Color.parseColor("gray"));rVi.setTextColor(R.id.dentiView,Color.parseColor("gray"));}
						if(irosettei_round == 3){rVi.setTextViewText(R.id.textView,"Gr\u3000<Re>\u3000Bl");rVi.setTextColor(R.id.textView,Color.parseColor("red"));rVi.setTextColor(R.id.dentiView,Color.parseColor("red"));}
						if(irosettei_round == 4){rVi.setTextViewText(R.id.textView,"Re\u3000<Bl>\u3000Gn");rVi.setTextColor(R.id.textView,Color.parseColor("blue"));rVi.setTextColor(R.id.dentiView,Color.parseColor("blue"));}
						if(irosettei_round == 5){rVi.setTextViewText(R.id.textView,"Bl\u3000<Gn>\u3000Az");rVi.setTextColor(R.id.textView,Color.parseColor("green"));rVi.setTextColor(R.id.dentiView,Color.parseColor("green"));}
						if(irosettei_round == 6){rVi.setTextViewText(R.id.textView,"Gn\u3000<Az>\u3000Pu");rVi.setTextColor(R.id.textView,Color.parseColor("cyan"));rVi.setTextColor(R.id.dentiView,Color.parseColor("cyan"));}
						if(irosettei_round == 7){rVi.setTextViewText(R.id.textView,"Az\u3000<Pu>\u3000Ye");rVi.setTextColor(R.id.textView,Color.parseColor("magenta"));rVi.setTextColor(R.id.dentiView,Color.parseColor("magenta"));}
						if(irosettei_round == 8){rVi.setTextViewText(R.id.textView,"Pu\u3000<Ye>\u3000Wh");rVi.setTextColor(R.id.textView,Color.parseColor("yellow"));rVi.setTextColor(R.id.dentiView,Color.parseColor("yellow"));}
					
					}else if(irosettei_states == 2){
						// Rounds 0 to 4 show sView_a to sView_e in turn, the same mapping
						// serihuh_iro uses below. Whatever round is previewed is what gets saved.
						if(irosettei_round == 0){rVi.setTextViewText(R.id.textView,"Wht2 Wht1\nTran\u3000\u3000Bra2\n<Bra2-Default>");
							rVi.setViewVisibility(R.id.sView_a, View.VISIBLE);
							rVi.setViewVisibility(R.id.sView_b, View.GONE);
							rVi.setViewVisibility(R.id.sView_c, View.GONE);
							rVi.setViewVisibility(R.id.sView_d, View.GONE);
							rVi.setViewVisibility(R.id.sView_e, View.GONE);
						}
						if(irosettei_round == 1){rVi.setTextViewText(R.id.textView,"Tran Wht2\nBra1\u3000\u3000Wht1\n<Bra2>");
							rVi.setViewVisibility(R.id.sView_a, View.GONE);
							rVi.setViewVisibility(R.id.sView_b, View.VISIBLE);
							rVi.setViewVisibility(R.id.sView_c, View.GONE);
							rVi.setViewVisibility(R.id.sView_d, View.GONE);
							rVi.setViewVisibility(R.id.sView_e, View.GONE);
						}
						if(irosettei_round == 2){rVi.setTextViewText(R.id.textView,"Bra1 Tran\nBra2\u3000\u3000Wht2\n<Wht1>");
							rVi.setViewVisibility(R.id.sView_a, View.GONE);
							rVi.setViewVisibility(R.id.sView_b, View.GONE);
							rVi.setViewVisibility(R.id.sView_c, View.VISIBLE);
							rVi.setViewVisibility(R.id.sView_d, View.GONE);
							rVi.setViewVisibility(R.id.sView_e, View.GONE);
						}
						if(irosettei_round == 3){rVi.setTextViewText(R.id.textView,"Bra2 Bra1\nWht1\u3000\u3000Tran\n<Wht2>");
							rVi.setViewVisibility(R.id.sView_a, View.GONE);
							rVi.setViewVisibility(R.id.sView_b, View.GONE);
							rVi.setViewVisibility(R.id.sView_c, View.GONE);
							rVi.setViewVisibility(R.id.sView_d, View.VISIBLE);
							rVi.setViewVisibility(R.id.sView_e, View.GONE);
						}
						if(irosettei_round == 4){rVi.setTextViewText(R.id.textView,"Wht1 Bra2\nWht2\u3000\u3000Bra1\n<Tran>");
							rVi.setViewVisibility(R.id.sView_a, View.GONE);
							rVi.setViewVisibility(R.id.sView_b, View.GONE);
							rVi.setViewVisibility(R.id.sView_c, View.GONE);
							rVi.setViewVisibility(R.id.sView_d, View.GONE);
							rVi.setViewVisibility(R.id.sView_e, View.VISIBLE);
						}
						
					}else if(irosettei_states == 3){
						// Rounds 0 to 4 show hView_a to hView_e in turn, the same mapping
						// haikei_iro uses below.
						if(irosettei_round == 0){rVi.setTextViewText(R.id.textView,"Wht3 Wht2\nWht4\u3000\u3000Wht1\n<Tran>");
							rVi.setViewVisibility(R.id.hView_a, View.VISIBLE);
							rVi.setViewVisibility(R.id.hView_b, View.GONE);
							rVi.setViewVisibility(R.id.hView_c, View.GONE);
							rVi.setViewVisibility(R.id.hView_d, View.GONE);
							rVi.setViewVisibility(R.id.hView_e, View.GONE);
						}
						if(irosettei_round == 1){rVi.setTextViewText(R.id.textView,"Wht4 Wht3\nTran\u3000\u3000Wht2\n<Wht1>");
							rVi.setViewVisibility(R.id.hView_a, View.GONE);
							rVi.setViewVisibility(R.id.hView_b, View.VISIBLE);
							rVi.setViewVisibility(R.id.hView_c, View.GONE);
							rVi.setViewVisibility(R.id.hView_d, View.GONE);
							rVi.setViewVisibility(R.id.hView_e, View.GONE);
						}
						if(irosettei_round == 2){rVi.setTextViewText(R.id.textView,"Tran Wht4\nWht1\u3000\u3000Wht3\n<Wht2>");
							rVi.setViewVisibility(R.id.hView_a, View.GONE);
							rVi.setViewVisibility(R.id.hView_b, View.GONE);
							rVi.setViewVisibility(R.id.hView_c, View.VISIBLE);
							rVi.setViewVisibility(R.id.hView_d, View.GONE);
							rVi.setViewVisibility(R.id.hView_e, View.GONE);
						}
						if(irosettei_round == 3){rVi.setTextViewText(R.id.textView,"Wht1 Tran\nWht2\u3000\u3000Wht4\n<Wht3>");
							rVi.setViewVisibility(R.id.hView_a, View.GONE);
							rVi.setViewVisibility(R.id.hView_b, View.GONE);
							rVi.setViewVisibility(R.id.hView_c, View.GONE);
							rVi.setViewVisibility(R.id.hView_d, View.VISIBLE);
							rVi.setViewVisibility(R.id.hView_e, View.GONE);
						}
						if(irosettei_round == 4){rVi.setTextViewText(R.id.textView,"Wht2 Wht1\nWht3\u3000\u3000Tran\n<Wht4>");
							rVi.setViewVisibility(R.id.hView_a, View.GONE);
							rVi.setViewVisibility(R.id.hView_b, View.GONE);
							rVi.setViewVisibility(R.id.hView_c, View.GONE);
							rVi.setViewVisibility(R.id.hView_d, View.GONE);
							rVi.setViewVisibility(R.id.hView_e, View.VISIBLE);
						}
						
					}
					
				}
				
				// Birthday picker: the five-slot window with the middle slot bracketed, which is
				// the value the right button stores.
				if(states == 4) {
					if(birth_states == 0){rVi.setTextViewText(R.id.textView,"MONTH\n" + birth[0] + "\u3000" + birth[1] + "\u3000<" + birth[2] + ">\u3000" + birth[3] + "\u3000" + birth[4]);}
					if(birth_states == 1){rVi.setTextViewText(R.id.textView,"DAY\n" + birth2[0] + "\u3000" + birth2[1] + "\u3000<" + birth2[2] + ">\u3000" + birth2[3] + "\u3000" + birth2[4]);}

				}
				
				// Shows the stored birthday. When month or day is 0, the second line's message
				// replaces it, because it is set second.
				if(states == 5) {
					if(user_birth_month != 0){rVi.setTextViewText(R.id.textView,"\n\u3042\u306a\u305f\u306e\u8a95\u751f\u65e5" + user_birth_month + "\u6708" + user_birth_day + "\u65e5\n<\u623b\u308b>");}
					if(user_birth_month == 0 || user_birth_day == 0){rVi.setTextViewText(R.id.textView,"\u8a2d\u5b9a\u304c\u307e\u3060\u3067\u3059\u3002\n<\u623b\u308b>");}
				}
				
				// Menu background for every nonzero mode, picked by menu_haikei and the daily flag
				// at [talk_states][talk_round2]. anime alternates the frames between button
				// presses. For backgrounds 0 and 3 with the flag set, no picture is set here, so
				// the mode's own picture, if it has one, stays.
				if(states != 0){
					
					if(menu_haikei == 0 && serihu_day[talk_states][talk_round2] == 0){
						rVi.setImageViewResource(R.id.ImageView,R.drawable.ka);
					}
					if(menu_haikei == 1){
						if(serihu_day[talk_states][talk_round2] == 0){
							rVi.setImageViewResource(R.id.ImageView,R.drawable.kapo);
						}else{
							rVi.setImageViewResource(R.id.ImageView,R.drawable.hukapo);
						}
					}
					if(menu_haikei == 2){
						if(serihu_day[talk_states][talk_round2] == 0){
							if(anime == 0){rVi.setImageViewResource(R.id.ImageView,R.drawable.dowahuanime1);}
							if(anime == 1){rVi.setImageViewResource(R.id.ImageView,R.drawable.dowahuanime2);}
						}else{
							rVi.setImageViewResource(R.id.ImageView,R.drawable.hukadowahu);
						}
					}
					if(menu_haikei == 3 && serihu_day[talk_states][talk_round2] == 0){
						if(anime == 0){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukoanime1);}
						if(anime == 1){rVi.setImageViewResource(R.id.ImageView,R.drawable.nukoanime2);}
					}
					if(menu_haikei == 4){
						if(serihu_day[talk_states][talk_round2] == 0){
							if(anime == 0){rVi.setImageViewResource(R.id.ImageView,R.drawable.poanime1);}
							if(anime == 1){rVi.setImageViewResource(R.id.ImageView,R.drawable.poanime2);}
						}else{
							rVi.setImageViewResource(R.id.ImageView,R.drawable.hukapo);
						}
					}
					
					if(menu_haikei == 5){
						if(serihu_day[talk_states][talk_round2] == 0){
							if(anime == 0){rVi.setImageViewResource(R.id.ImageView,R.drawable.tonkianime1);}
							if(anime == 1){rVi.setImageViewResource(R.id.ImageView,R.drawable.tonkianime2);}
						}else{
							rVi.setImageViewResource(R.id.ImageView,R.drawable.hukatonkianime);
						}
					}
				}
				
				// Outside mode 3 the saved colors are read again from preferences and applied, so
				// a value the service has just committed shows on this pass.
				if(states != 3){
					SharedPreferences sp = context.getSharedPreferences("sp", Context.MODE_WORLD_READABLE);
			    	serihu_iro = sp.getInt("SERIHU_IRO", 0);
			    	serihuh_iro = sp.getInt("SERIHUH_IRO", 0);
			    	haikei_iro = sp.getInt("HAIKEI_IRO", 0);
				
					// serihu_iro 0..8 are the named colors in the same order as the preview list.
					// Values outside 0..9 leave the text colors unset.
					if(serihu_iro == 0){
						rVi.setTextColor(R.id.textView, Color.parseColor("white"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("white"));
					}else if(serihu_iro == 1){
						rVi.setTextColor(R.id.textView, Color.parseColor("black"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("black"));
					}else if(serihu_iro == 2){
						rVi.setTextColor(R.id.textView, Color.parseColor("gray"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("gray"));
					}else if(serihu_iro == 3){
						rVi.setTextColor(R.id.textView, Color.parseColor("red"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("red"));
					}else if(serihu_iro == 4){
						rVi.setTextColor(R.id.textView, Color.parseColor("blue"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("blue"));
					}else if(serihu_iro == 5){
						rVi.setTextColor(R.id.textView, Color.parseColor("green"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("green"));
					}else if(serihu_iro == 6){
						rVi.setTextColor(R.id.textView, Color.parseColor("cyan"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("cyan"));
					}else if(serihu_iro == 7){
						rVi.setTextColor(R.id.textView, Color.parseColor("magenta"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("magenta"));
					}else if(serihu_iro == 8){
						rVi.setTextColor(R.id.textView, Color.parseColor("yellow"));
						rVi.setTextColor(R.id.dentiView, Color.parseColor("yellow"));
					}else if(serihu_iro == 9){
						rr = sp.getInt("RR", 255);
						gg = sp.getInt("GG", 255);
						bb = sp.getInt("BB", 255);
						rVi.setTextColor(R.id.textView, Color.argb(255, rr, gg, bb));
						rVi.setTextColor(R.id.dentiView, Color.argb(255, rr, gg, bb));
					}
					
					// Exactly one of the five text background views is shown, the same mapping the
					// mode 3 preview uses.
					if(serihuh_iro == 0){
						rVi.setViewVisibility(R.id.sView_a, View.VISIBLE);
						rVi.setViewVisibility(R.id.sView_b, View.GONE);
						rVi.setViewVisibility(R.id.sView_c, View.GONE);
						rVi.setViewVisibility(R.id.sView_d, View.GONE);
						rVi.setViewVisibility(R.id.sView_e, View.GONE);
					}else if(serihuh_iro == 1){
						rVi.setViewVisibility(R.id.sView_a, View.GONE);
						rVi.setViewVisibility(R.id.sView_b, View.VISIBLE);
						rVi.setViewVisibility(R.id.sView_c, View.GONE);
						rVi.setViewVisibility(R.id.sView_d, View.GONE);
						rVi.setViewVisibility(R.id.sView_e, View.GONE);
					}else if(serihuh_iro == 2){
						rVi.setViewVisibility(R.id.sView_a, View.GONE);
						rVi.setViewVisibility(R.id.sView_b, View.GONE);
						rVi.setViewVisibility(R.id.sView_c, View.VISIBLE);
						rVi.setViewVisibility(R.id.sView_d, View.GONE);
						rVi.setViewVisibility(R.id.sView_e, View.GONE);
					}else if(serihuh_iro == 3){
						rVi.setViewVisibility(R.id.sView_a, View.GONE);
						rVi.setViewVisibility(R.id.sView_b, View.GONE);
						rVi.setViewVisibility(R.id.sView_c, View.GONE);
						rVi.setViewVisibility(R.id.sView_d, View.VISIBLE);
						rVi.setViewVisibility(R.id.sView_e, View.GONE);
					}else if(serihuh_iro == 4){
						rVi.setViewVisibility(R.id.sView_a, View.GONE);
						rVi.setViewVisibility(R.id.sView_b, View.GONE);
						rVi.setViewVisibility(R.id.sView_c, View.GONE);
						rVi.setViewVisibility(R.id.sView_d, View.GONE);
						rVi.setViewVisibility(R.id.sView_e, View.VISIBLE);
					}
					
					// Exactly one of the five widget background views is shown, the same mapping
					// the mode 3 preview uses.
					if(haikei_iro == 0){
						rVi.setViewVisibility(R.id.hView_a, View.VISIBLE);
						rVi.setViewVisibility(R.id.hView_b, View.GONE);
						rVi.setViewVisibility(R.id.hView_c, View.GONE);
						rVi.setViewVisibility(R.id.hView_d, View.GONE);
						rVi.setViewVisibility(R.id.hView_e, View.GONE);
					}else if(haikei_iro == 1){
						rVi.setViewVisibility(R.id.hView_a, View.GONE);
						rVi.setViewVisibility(R.id.hView_b, View.VISIBLE);
						rVi.setViewVisibility(R.id.hView_c, View.GONE);
						rVi.setViewVisibility(R.id.hView_d, View.GONE);
						rVi.setViewVisibility(R.id.hView_e, View.GONE);
					}else if(haikei_iro == 2){
						rVi.setViewVisibility(R.id.hView_a, View.GONE);
						rVi.setViewVisibility(R.id.hView_b, View.GONE);
						rVi.setViewVisibility(R.id.hView_c, View.VISIBLE);
						rVi.setViewVisibility(R.id.hView_d, View.GONE);
						rVi.setViewVisibility(R.id.hView_e, View.GONE);
					}else if(haikei_iro == 3){
						rVi.setViewVisibility(R.id.hView_a, View.GONE);
						rVi.setViewVisibility(R.id.hView_b, View.GONE);
						rVi.setViewVisibility(R.id.hView_c, View.GONE);
						rVi.setViewVisibility(R.id.hView_d, View.VISIBLE);
						rVi.setViewVisibility(R.id.hView_e, View.GONE);
					}else if(haikei_iro == 4){
						rVi.setViewVisibility(R.id.hView_a, View.GONE);
						rVi.setViewVisibility(R.id.hView_b, View.GONE);
						rVi.setViewVisibility(R.id.hView_c, View.GONE);
						rVi.setViewVisibility(R.id.hView_d, View.GONE);
						rVi.setViewVisibility(R.id.hView_e, View.VISIBLE);
					}
				}
				
					// The percentage label is set in every mode, from the last stored reading.
					rVi.setTextViewText(R.id.dentiView, denti+"%");
			
					// Updating by ComponentName applies this view to all placed instances of the
					// widget.
					ComponentName cn	= new ComponentName(context, BatteryNukoWidgetEnglish.class);
			
					awm.updateAppWidget(cn, rVi);
				}
		}; 
	
	/**
	 * Starts the service, which registers batteryReceiver. It then preloads the string arrays and
	 * rolls a first selection. The view itself is drawn by the receiver when its broadcasts
	 * arrive.
	 */
	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

	    Intent in = new Intent(context, WidgetService.class);
        context.startService(in);
        
    	text = context.getResources().getStringArray(R.array.text);
    	denti_text = context.getResources().getStringArray(R.array.denti_text);
    	asa_text = context.getResources().getStringArray(R.array.asa_text);
    	hiru_text = context.getResources().getStringArray(R.array.hiru_text);
    	yoru_text = context.getResources().getStringArray(R.array.yoru_text);
    	sinya_text = context.getResources().getStringArray(R.array.sinya_text);
	    serihu();
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	 /**
	  * Runs when the last widget instance is removed. It resets the rolled line, the percentage
	  * and the menu position so that a re-added widget starts in the normal view, then stops the
	  * service, whose onDestroy unregisters the receiver. Color choices stay in preferences.
	  */
	 @Override
	 public void onDisabled(Context context) {
		 
		n = 0;
		n_kisetu = 0;
		n_zikan = 0;
		r = 0;
		denti = 0;
		juden = 0;
		n_tugi = 0;
		states = 0;
		menu_states = 0;		 
		birth_states = 0;
		birth_states_month = 1;
		birth_states_day = 1;
		talk_states = 0;
		talk_round = 0;
		talk_round2 = 0;	
		serihu_states = 0;
		serihu_syurui = 0;
		serihu_syurui2 = 0;
		serihu_syurui3 = 0;
		hiduke = 0;
		
	    context.stopService(new Intent(context, WidgetService.class));
	    super.onDisabled(context);
	  }
	 
	/**
	 * Foreground service that keeps batteryReceiver registered and handles the two button actions.
	 * Those actions arrive as start intents, because the buttons' PendingIntents are service
	 * intents.
	 */
	public static class WidgetService extends Service{
		   @Override
		   public void onStart(Intent intent, int startId) {
		      // register the receiver for unlock and battery events
		      IntentFilter filter = new IntentFilter();
		      filter.addAction(Intent.ACTION_USER_PRESENT);
		      filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		      // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		      // battery state at once and triggers a redraw.
		      registerReceiver(batteryReceiver, filter);

		      IntentFilter filter2 = new IntentFilter("android.content.Intent.english.yukku0928");
			  // A second filter routes one more custom action to the same receiver, which then
			  // redraws without a new battery reading.
			  registerReceiver(batteryReceiver, filter2);

		    Intent	buttonIntent		= new Intent();
			Intent	buttonrIntent		= new Intent();

			BL = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH";
			BR = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH_FREE";
						
			buttonIntent.setAction(BL);
			buttonrIntent.setAction(BR);
			
			PendingIntent		pendingIntent		= PendingIntent.getService(this, 0, buttonIntent, 0);
			PendingIntent		pendingIntentr		= PendingIntent.getService(this, 0, buttonrIntent, 0);

			// This RemoteViews carries only the two click handlers. It is pushed at the end of
			// onStart, after the button state has changed.
			final RemoteViews	remoteViews		= new RemoteViews(getPackageName(), R.layout.main);
			remoteViews.setOnClickPendingIntent(R.id.button, pendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.buttonr, pendingIntentr);
			
			// Ongoing notification for startForeground. Tapping it opens Settei in a new task.
			Notification notification = new Notification(0 , null, System.currentTimeMillis() );
			Intent t_intent = new Intent( this, Settei.class );
			t_intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
			                 | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			PendingIntent contentIntent = PendingIntent.getActivity( this, 0, t_intent, 0 );
			notification.setLatestEventInfo(this, "\u306c\u3053\u30d0\u30c3\u30c6\u30ea\u30fc", "", contentIntent );
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			
			// Runs on every start, including each button press, with the same notification id 1.
			startForeground(1, notification);

			// left button: step through the current menu
			BL = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH";			
			// Left button: it clears the line gate and flips the animation frame before acting on
			// the mode.
			if (BL.equals(intent.getAction())) {

			    serihu_states = 0;
				
			    if(anime == 0){anime = 1;}else if(anime == 1){anime = 0;}
			    
			    // From the normal view, menu_states starts at -1 so that the states == 1 block
			    // right after raises it to 0. The first press therefore opens the menu on entry 0.
			    if(states == 0){menu_states = -1;states = 1;menu_haikei();}

			      if(states == 1){						
			    	// Cycles the highlighted entry 0..4.
			    	menu_states += 1;

						if(menu_states == 5){
							menu_states = 0;
						}
					}

				// Talk mode: talk_states 0 cycles talk_round, and talk_states 1..4 cycle
				// talk_round2, each wrapping at 5.
				if(states == 2){
					if(talk_states == 0){
						talk_round += 1;

						if(talk_round == 5){talk_round = 0;}
					}

					if(talk_states == 1 || talk_states == 2 || talk_states == 3 || talk_states == 4){
						talk_round2 += 1;

						if(talk_round2 == 5){talk_round2 = 0;}
					}
				}
				
				// Each category wraps at its own option count: 3 categories, 9 text colors, 5 text
				// backgrounds and 5 widget backgrounds, matching the previews in batteryReceiver.
				if(states == 3){
					if(irosettei_states == 0){
						irosettei_round += 1;
						if(irosettei_round == 3){irosettei_round = 0;}
					}else if(irosettei_states == 1){
						irosettei_round += 1;
						if(irosettei_round == 9){irosettei_round = 0;}
					}else if(irosettei_states == 2){
						irosettei_round += 1;
						if(irosettei_round == 5){irosettei_round = 0;}
					}else if(irosettei_states == 3){
						irosettei_round += 1;
						if(irosettei_round == 5){irosettei_round = 0;}
					}
					
				}
				
				// The wrap is checked right after each increment, so a slot holding 12 becomes 13
				// and then 1 in the same step; days likewise go from 31 to 1.
				if(states == 4){
					if(birth_states == 0){
						 for(int i = 0; i < 5; i++){
								birth[i] += 1;
								if(birth[i] == 13){birth[i] = 1;}
						}
					}
					if(birth_states == 1){
						 for(int i = 0; i < 5; i++){
								birth2[i] += 1;
								if(birth2[i] == 32){birth2[i] = 1;}
						}
					}
				}
			}

			// right button: confirm the current selection
			BR = "nuko.battery.BUTTON_CLICK_ACTION_ENGLISH_FREE";
			// Right button: it clears the line gate, then confirms whatever the current mode
			// highlights.
			if (BR.equals(intent.getAction())) {

		    	serihu_states = 0;

				// From the normal view it opens the menu at entry 0 without stepping. In the menu
				// it acts on the highlighted entry: 0 returns to normal, 1 opens a details page
				// through an ACTION_VIEW intent and returns, 2 opens color settings, 3 starts
				// birthday entry and 4 starts Settei.
				if(states == 0){menu_states = 0;states = 1;menu_haikei();}else if(states == 1){
				if(menu_states == 0){states = 0;}
				if(menu_states == 1){
					states = 0;
	     	  		Uri uri = Uri.parse("market://details?id=nuko.battery.english");
	                Intent mp = new Intent(Intent.ACTION_VIEW, uri);
	                mp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                // If no activity handles the view intent, the exception is caught and the
	                // widget just returns to the normal view.
	                try{
	                    startActivity(mp);
	                }catch (ActivityNotFoundException e){
	       	       }
				}
				if(menu_states == 2){states = 3;}
				if(menu_states == 3){states = 4;}
				if(menu_states == 4){
					states = 0;
		   	       	Intent intent2 = new Intent(getApplicationContext(), Settei.class);
		   	       	intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   	        startActivity(intent2);
				}
				}else if(states == 3){
					if(irosettei_states == 0){
							// The category is chosen by its round: 0 gives text color (1), 1 gives
							// text background (2), 2 gives widget background (3), matching the
							// bracketed label of the category menu. The round resets so the option list
							// starts at its first entry.
							irosettei_states = irosettei_round + 1;
							irosettei_round = 0;
						}else{
						// Example: category round 2 enters step 3. Two left presses move to round
						// 2, and a right press stores haikei_iro = 2, which shows hView_c.
						if(irosettei_states == 1){
							serihu_iro = irosettei_round;
						}else if(irosettei_states == 2){
							serihuh_iro = irosettei_round;
						}else if(irosettei_states == 3){
							haikei_iro = irosettei_round;
						}

						// Only the key for the edited category is written. The saved value is
						// picked up by batteryReceiver's reread on its next pass.
						SharedPreferences sp = getSharedPreferences("sp", Context.MODE_WORLD_READABLE);

						Editor e = sp.edit();
						if(irosettei_states == 1){
							e.putInt("SERIHU_IRO", serihu_iro);
						}else if(irosettei_states == 2){
							e.putInt("SERIHUH_IRO", serihuh_iro);
						}else if(irosettei_states == 3){
							e.putInt("HAIKEI_IRO", haikei_iro);
						}
						e.commit();
						
						// Saving leaves settings entirely, so the next visit starts again at the
						// category list.
						states = 0;
						irosettei_states = 0;
						irosettei_round = 0;
						}
					}else if(states == 4){
						// Example: confirming with birth {12,1,2,3,4} stores month 2 and moves to
						// the day step. The next confirm stores birth2[2] and returns to the
						// normal view.
						if(birth_states == 0){
							user_birth_month = birth[2];
							birth_states = 1;
						}else if(birth_states == 1){
							user_birth_day = birth2[2];
							birth_states = 0;
							states = 0;
						}
						// Both keys are written on each confirm. After the month step, DAY
						// therefore still holds the previous day, or 0 if none was set yet.
						SharedPreferences sp = getSharedPreferences("sp", Context.MODE_WORLD_READABLE);
				        Editor e = sp.edit();
			        	e.putInt("MONTH", user_birth_month);
						e.putInt("DAY", user_birth_day);
						e.commit();
					}else if(states == 5){
						states = 0;
					}
			}
			
			// Pushes the handler-only view. The receiver's next pass draws the content for the new
			// mode.
			ComponentName thisWidget = new ComponentName(this, BatteryNukoWidgetEnglish.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, remoteViews);
		    }

		   @Override
		   public void onDestroy() {
		      // release the receiver registered in this service's context by onStart
		      unregisterReceiver(batteryReceiver);
		      super.onDestroy();
		   }

		   /**
		    * The service is not bindable; it works only through start intents.
		    */
		   @Override
		   public IBinder onBind(Intent intent) {
		      return null;
		   }
		}
}
