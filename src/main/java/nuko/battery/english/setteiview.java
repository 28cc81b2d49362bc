/*
 * Draws a settings screen and turns touches on it into stored display choices. onDraw paints a
 * preview bitmap tinted by haikei and serihu_haikei with a title in the serihu color, then a row
 * of three buttons, and below them either the RGB slider panel or two icons with an optional
 * description panel. onTouchEvent changes those ints on ACTION_DOWN, writes them to
 * SharedPreferences and sends a broadcast; ACTION_MOVE drags the sliders, and ACTION_UP saves the
 * slider result. onSizeChanged sets the layout units and builds the icons, and nothing depending
 * on them is usable before it runs. onDraw invalidates itself every frame, which is what counts
 * the button flash frames down.
 */
package nuko.battery.english;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class setteiview extends View {
/**
 * Nonzero value that marks the color panel open, and the number of frames a pressed middle or
 * right button stays dark.
 */
int b_in=3;
Context context;
boolean senden;
/**
 * Zero means the slider panel is closed. Any other value draws the panel, hides the icon area and
 * blocks icon taps.
 */
int colorPanelOpen ;

/**
 * When nonzero, onDraw closes the color panel and the icon area is neither drawn nor tappable.
 */
int hanasu_cate ;

/**
 * Text color choice: 0 to 8 pick named colors in onDraw, and 9 uses the static rr, gg and bb
 * values. It is stored under SERIHU_IRO.
 */
int serihu ;
/**
 * Tint drawn behind the preview bitmap, 0 to 4. The right button cycles it, and it is stored under
 * HAIKEI_IRO.
 */
int haikei ;
/**
 * Overlay drawn on the top half of the preview, 0 to 4. The middle button cycles it, and it is
 * stored under SERIHUH_IRO.
 */
int serihu_haikei;

/**
 * Both stay zero until onSizeChanged runs, so layout math before then collapses to the left edge.
 */
int height,width;
double unitWidth;//100分割した1
double unitHeight;

/**
 * Set to b_in on a tap and decreased once per onDraw. A nonzero value draws that button dark grey.
 */
int rightFlashFrames ;
int middleFlashFrames;

int touchx,touchy;

/**
 * Locks a drag to the first slider it touched until ACTION_UP, and a nonzero value at ACTION_UP
 * triggers saving.
 */
int tabu=0;//rgbどのスライダを操作してるか 0:無し 1:赤 2:緑 3:青

/**
 * Field initializers run before the constructor body, so the preview bitmap and its size are ready
 * as soon as the view exists.
 */
Resources res=this.getContext().getResources();						
Bitmap bmp=BitmapFactory.decodeResource(res, R.drawable.maoucharge);
int senden_num=2;
/**
 * Stays null until onSizeChanged scales the icons. onDraw skips the icon area while either entry
 * is null.
 */
Bitmap bmp_senden[]=new Bitmap [senden_num];
int s_size=20;//宣伝アイコンの大きさ(幅の%)
/**
 * Besides flagging the description state, a value other than 100 is used directly as an index into
 * bmp_senden, so only 0 and 1 work there.
 */
int senden_f;//0:Pro版  1:MIP  100:説明なし


/**
 * bh is the vertical unit for the whole layout: buttons sit at bh to 1.5*bh, sliders and icons
 * start near 2*bh.
 */
int bw=bmp.getWidth(),bh=bmp.getHeight();

  public setteiview(Context context ) {
		super(context);
		
		this.context=context;
		
	
		
		 colorPanelOpen=0;
		  middleFlashFrames=0;
		  rightFlashFrames=0;
		  hanasu_cate=0;
		  
		  // Missing keys read as 0, so a first run starts with the first choice of each setting.
		  SharedPreferences sp=context.getSharedPreferences("sp",Context.MODE_WORLD_READABLE);

		serihu =sp.getInt("SERIHU_IRO", 0);
		  serihu_haikei=sp.getInt("SERIHUH_IRO", 0);
		  haikei =sp.getInt("HAIKEI_IRO", 0);
		  
		  
		  // The icons start empty and 100 means no description is open, so the first frames draw
		  // only the headings.
		  for(int i=0;i<senden_num;i++){
			  bmp_senden[i]=null;
		  }
		  senden_f=100;

	  }

	    @Override
	    protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawColor(Color.argb(255, 100,100,100));
			 
			// Tint alpha rises in steps of 51: haikei 2 gives alpha 102 white. Other values leave
			// the paint color as it was.
			if(haikei==0){paint.setColor(Color.argb(0, 0, 0, 0));}
			else if(haikei==1){paint.setColor(Color.argb(51, 255, 255, 255));}
			else if(haikei==2){paint.setColor(Color.argb(102, 255, 255, 255));}
			else if(haikei==3){paint.setColor(Color.argb(153, 255, 255, 255));}
			else if(haikei==4){paint.setColor(Color.argb(255, 255, 255, 255));}
			
			// Same size as bmp and centered; drawn before the bitmap so transparent parts show the
			// tint. With width 720 and bw 400, it spans x 160 to 560.
			canvas.drawRect((width-bw)/2,0,(width-bw)/2+bw,bh, paint);
			
			paint.setColor(Color.argb(255, 0, 0, 0));
			
			canvas.drawBitmap(bmp, (width-bw)/2,0, paint);
			
			
			
			 // 0 and 1 darken, 2 and 3 lighten, 4 is fully transparent. Only the upper half of the
			 // preview is covered.
			 if(serihu_haikei==0){paint.setColor(Color.argb(51, 0, 0, 0));}
				else if(serihu_haikei==1){paint.setColor(Color.argb(170, 0, 0, 0));}
				else if(serihu_haikei==2){paint.setColor(Color.argb(51, 255, 255, 255));}
				else if(serihu_haikei==3){paint.setColor(Color.argb(170, 255, 255, 255));}
				else if(serihu_haikei==4){paint.setColor(Color.argb(0, 0, 0, 0));}
				
				canvas.drawRect((width-bw)/2,0,(width-bw)/2+bw,bh/2, paint);
			 
			
		    // Case 9 reads the shared rr, gg and bb so the title previews the slider color.
		    if(serihu==0 ){
	            paint.setColor(	Color.parseColor("white"));}
	          else if (serihu==1){paint.setColor(Color.parseColor("black"));}
	          else if(serihu==2){paint.setColor(	Color.parseColor("gray"));}
	          else if(serihu==3){paint.setColor(	Color.parseColor("red"));}
	          else if(serihu==4){paint.setColor(	Color.parseColor("blue"));}
	          else if(serihu==5){paint.setColor(	Color.parseColor("green"));}
	          else if(serihu==6){paint.setColor(	Color.parseColor("cyan"));}
	          else if(serihu==7){paint.setColor(	Color.parseColor("magenta"));}
	          else if(serihu==8){paint.setColor(	Color.parseColor("yellow"));}
	          else if(serihu==9){
	        	  paint.setColor(Color.argb(255, BatteryNukoWidgetEnglish.rr,  BatteryNukoWidgetEnglish.gg,  BatteryNukoWidgetEnglish.bb));
	          }
	          // Text size is 5 width units. Text x positions below center a string by guessing its
	          // width as a multiple of that size.
	          paint.setTextSize((int) (unitWidth*5)*1);
	       
	          // With width 720, unitWidth is 7.2, so x = (720 - 198) / 2 = 261.
	          canvas.drawText("NukoBattery" , (int) ((width - (float) unitWidth*5*5.5)/2), bh/3, paint);     
	    
	          
	          paint.setStyle( Paint.Style.FILL );
	          
	          // Left button of the three-button row; it stays dark while the color panel is open,
	          // then gets a black outline.
	          if(colorPanelOpen==0){paint.setColor(Color.argb(255, 255,255,255));}
	      	else{paint.setColor(Color.argb(255, 50, 50, 50));}
	          canvas.drawRect(0,  bh ,  width/3,bh+bh/2, paint);
	         
	       	  paint.setStyle( Paint.Style.STROKE );
	  	      paint.setColor( Color.argb(255, 0, 0, 0) );
	    	
	    	canvas.drawRect(0 , bh, width/3, bh+bh/2, paint);
	    	
	    	
	    	if(colorPanelOpen!=0){
	    		// Closing here only changes the flag, so the panel disappears from the next frame
	    		// on.
	    		if(hanasu_cate!=0)colorPanelOpen=0;
	    		else{
	    			 paint.setStyle( Paint.Style.FILL );
	    		        
	    	        paint.setColor( Color.argb(255, BatteryNukoWidgetEnglish.rr, 0, 0) );
	    	        // Three bars run from 10% to 90% of the width, each 2 height units tall,
	    	        // spaced bh/2 apart and filled with their own channel only.
	    	        canvas.drawRect(width/10,bh*2+bh/3, width-width/10, bh*2+bh/3+(int) unitHeight*2, paint);
	    	        
	    	        paint.setColor( Color.argb(255, 0, BatteryNukoWidgetEnglish.gg, 0) );
	    	        canvas.drawRect(width/10,bh*2+bh/3+bh/2, width-width/10, bh*2+bh/3+bh/2+(int) unitHeight*2, paint);
	    	        
	    	        paint.setColor( Color.argb(255, 0, 0, BatteryNukoWidgetEnglish.bb) );
	    	        canvas.drawRect(width/10,bh*2+bh/3+bh/2+bh/2, width-width/10, bh*2+bh/3+bh/2+bh/2+(int) unitHeight*2, paint);
	    	        
	    	
	    	        //丸
	    	        paint.setColor( Color.argb(255, 255, 255, 255) );
	    	        // Knob x = width/10 + value * 80 units / 255, so 255 reaches the 90% end. With
	    	        // width 720, a value of 128 gives 72 + 289 = 361.
	    	        canvas.drawCircle(width/10+(int) (BatteryNukoWidgetEnglish.rr*(unitWidth*80)/255) , bh*2+bh/3+(int) unitHeight*1,(int) unitHeight*3, paint);
	    	        
	    	        canvas.drawCircle(width/10+(int) (BatteryNukoWidgetEnglish.gg*(unitWidth*80)/255) , bh*2+bh/3+bh/2+(int) unitHeight*1,(int) unitHeight*3, paint);
	    	        
	    	        canvas.drawCircle(width/10+(int) (BatteryNukoWidgetEnglish.bb*(unitWidth*80)/255) , bh*2+bh/3+bh/2+bh/2+(int) unitHeight*1,(int) unitHeight*3, paint);
	    	 
	    	 }
	    	}
	   		
	          paint.setStyle( Paint.Style.FILL );
	  		
	   		
	      	// Middle button, dark while middleFlashFrames is counting down.
	      	if(middleFlashFrames==0){paint.setColor(Color.argb(255, 255,255,255));}
	      	else{paint.setColor(Color.argb(255, 50, 50, 50));}
	          canvas.drawRect(width/3 ,  bh ,  width*2/3,bh+bh/2, paint);
	           paint.setStyle( Paint.Style.STROKE );
	        	   paint.setColor( Color.argb(255, 0, 0, 0) );
	          canvas.drawRect(width/3 , bh, width*2/3, bh+bh/2, paint);
	          
	          
	          
	          paint.setStyle( Paint.Style.FILL );
		        
		        // Right button, drawn the same way as the middle one.
		        if(rightFlashFrames==0){paint.setColor(Color.argb(255, 255,255,255));}
		        else{paint.setColor(Color.argb(255, 50, 50, 50));}
		        canvas.drawRect(width*2/3,  bh ,  width,bh+bh/2, paint);
		  
		       
		        paint.setStyle( Paint.Style.STROKE );
		        paint.setColor( Color.argb(255, 0, 0, 0) );
		       
		        canvas.drawRect(width*2/3 , bh, width, bh+bh/2, paint);
		          
		        paint.setStyle( Paint.Style.FILL );
			
			canvas.drawText( "Text　　　　Text"+"Back　　　　Back", (int) ((width - (float) unitWidth*5*16)/2), bh+bh/3, paint);
	       
	   		//senden
	   		if(hanasu_cate==0&&colorPanelOpen==0){
	   			

	   			paint.setColor(Color.argb(255, 255,255,0));
	   			canvas.drawText( "More by example_dev", (width - (float) unitWidth*5*8)/2, bh*2+(int) (unitWidth*5), paint);
	   			paint.setColor(Color.argb(255, 0,0,0));
	   			canvas.drawText( "Touch icon & Description", (width -(float) unitWidth*5*12)/2, bh*2+(int) (unitWidth*5)*2, paint);
	   			

	   			if(bmp_senden[0]!=null&&bmp_senden[1]!=null){
	   				
	   				// Icon i sits at x = s_size*unitWidth/2 + i*1.5*s_size*unitWidth. With width
	   				// 720 that is 72 and 288; onTouchEvent tests the same x values.
	   				canvas.drawBitmap(bmp_senden[0],(int) (s_size*unitWidth/2+s_size*unitWidth/2*0+s_size*0*unitWidth), bh*2+(int) (unitWidth*5)*3, paint);
	   				
	   				canvas.drawBitmap(bmp_senden[1],(int) (s_size*unitWidth/2+s_size*unitWidth/2*1+s_size*1*unitWidth), bh*2+(int) (unitWidth*5)*3, paint);
	   				
	   				// The description covers everything from the icon row down. A bottom strip 12
	   				// width units tall is split into a left link half and a right close half.
	   				if(senden_f!=100){
	   					
	   					paint.setColor(Color.argb(255, 255,100,100));
	   					canvas.drawRect(0,bh*2+(int) (unitWidth*5)*3,width, height, paint);
	   					
	   					 paint.setColor(Color.argb(255, 100,255,100));
	   				       
	   					  canvas.drawRect(0, height-(int) (12*unitWidth), width/2, height, paint);
	   					  
	   				      paint.setColor(Color.argb(255, 0,0,0));
	   				   canvas.drawText( "Store", (width/2-(float)(unitWidth*5*2.5))/2, height-(int) (5*unitWidth), paint);
	   				
	   				      paint.setColor(Color.argb(255, 100,100,255));
	   				      canvas.drawRect(width/2, height-(int) (12*unitWidth), width, height, paint);
	   				      
	   				  paint.setColor(Color.argb(255, 0,0,0));
	   				 canvas.drawText( "Return", (width+width/2-(float) unitWidth*5*3)/2, height-(int) (5*unitWidth), paint);   
	   					
	   					// The chosen icon is redrawn on top of the panel, 3 units in from the left
	   					// edge.
	   					canvas.drawBitmap(bmp_senden[senden_f],(int) (3*unitWidth), bh*2+(int) (unitWidth*5)*3+(int) (3*unitHeight), paint);
	   					 
	   					 
	   					 if(senden_f==0){
	   						paint.setColor(Color.argb(255, 255,255,0));
	   						canvas.drawText( "NukoBattery Pro" , (width-(float)(unitWidth*5*7.5))/2, bh*2+bh/2+(int) (unitWidth*5)*1, paint);
	   										
	   						paint.setColor(Color.argb(255, 0,0,0));
	   						 canvas.drawText( "$1.5", (width - (float) unitWidth*5*2)/2, bh*2+bh/2+(int) (unitWidth*5)*2, paint);
	   							     
	   							 canvas.drawText( "Than the free version,", (width - (float) unitWidth*5*8)/2, bh*2+bh/2+(int) (unitWidth*5)*4, paint);
	   							 
	   							 
	   							 
	   							 canvas.drawText("the volume is" , (width-(float)(unitWidth*5*7.5))/2, bh*2+bh/2+(int) (unitWidth*5)*5, paint);
	   							 
	   							 canvas.drawText("very large." , (width-(float)(unitWidth*5*7.5))/2, bh*2+bh/2+(int) (unitWidth*5)*6, paint);
	   							 
	   							 canvas.drawText("Thanks in advance." , (width - (float) unitWidth*5*8)/2, bh*2+bh/2+(int) (unitWidth*5)*7, paint);
	   					 }else if(senden_f==1){
	  	   						paint.setColor(Color.argb(255, 255,255,0));
	   						canvas.drawText( "MIP", (width-(float)(unitWidth*5*1.5))/2, bh*2+bh/2+(int) (unitWidth*5)*1, paint);
	   										
	   						paint.setColor(Color.argb(255, 0,0,0));
	   						 canvas.drawText( "free", (width-(float)(unitWidth*5*2))/2, bh*2+bh/2+(int) (unitWidth*5)*2, paint);
	   							     
	   							 canvas.drawText( "Message In Picture!", (width - (float) unitWidth*5*8)/2, bh*2+bh/2+(int) (unitWidth*5)*4, paint);
	   							 
	   							 
	   							 
	   							 canvas.drawText("This app embed in the image" , (width - (float) unitWidth*5*8)/2, bh*2+bh/2+(int) (unitWidth*5)*5, paint);
	   							 
	   							 canvas.drawText("character data or voice data." , (width - (float) unitWidth*5*8)/2, bh*2+bh/2+(int) (unitWidth*5)*6, paint);
	   						 
	   					 }
	   					 
	   				}
	   				
	   			}
	   		
	   		
	   		}
	      	
	    	// Counting down here means a tap with b_in 3 stays dark for three frames.
	    	if(middleFlashFrames >0){
	            	middleFlashFrames --;
	            }
	      	if(rightFlashFrames >0){
	      		rightFlashFrames --;
	      		}
	      	
	      	// Requesting a redraw at the end of every draw keeps the view animating continuously;
	      	// without it the flash counters would stop decreasing.
	      	invalidate();
	    
	}
	

	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event) 
		{
	        if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        	
	        	touchx=(int)event.getX();
	  			touchy=(int)event.getY();
	  			
	        	
	        // A tap on the preview resets all three choices to 0, saves them and broadcasts. A y
	        // exactly at bh or 1.5*bh matches neither branch.
	        if(touchy<bh){
	    	
	        	colorPanelOpen=0;//下から出てくるカラーパネルがopenしていたかしていないか ゼロが出てない
	        	
	    		serihu =0;
		     	serihu_haikei=0;
		    	haikei =0;
		    	SharedPreferences sp=context.getSharedPreferences("sp",Context.MODE_WORLD_READABLE);
		    	  
		    	  SharedPreferences.Editor e=sp.edit();

		    	  e.putInt("SERIHU_IRO",serihu );
		    	  
		    	  e.putInt("SERIHUH_IRO",serihu_haikei);
		    	  e.putInt("HAIKEI_IRO",haikei );
		    	  e.commit();
		    	  
		    	  Intent i=new Intent("android.content.Intent.english.yukku0928");
	  			context.sendBroadcast(i);
	  			
	    		
	        }else if(touchy>bh&&touchy<bh+bh/2){
	        	// Left button toggles the panel and switches the text to the custom color, saving
	        	// only SERIHU_IRO.
	        	if(touchx<width/3){
	        		if(colorPanelOpen==0)colorPanelOpen=b_in;
	        		else colorPanelOpen=0;
	        		serihu=9;
	        		SharedPreferences sp=context.getSharedPreferences("sp",Context.MODE_WORLD_READABLE);
		    	  
		    	  SharedPreferences.Editor e=sp.edit();

		    	  e.putInt("SERIHU_IRO",serihu);
		    	  e.commit();
	        		
	        	}else if(touchx>width/3&&touchx<width*2/3){
	        		// Cycles 0 to 4 and wraps: 4 becomes 5, then 0.
	        		middleFlashFrames = b_in;
	        		
	        		serihu_haikei++;
	        		if(serihu_haikei>=5)serihu_haikei=0;
	        		SharedPreferences sp=context.getSharedPreferences("sp",Context.MODE_WORLD_READABLE);
		    	  
		    	  SharedPreferences.Editor e=sp.edit();

		    	  e.putInt("SERIHUH_IRO",serihu_haikei);
		    	  e.commit();
	        		
	        	}else if(touchx>width*2/3){
	        		// Same wrap as the middle button, for the background tint.
	        		rightFlashFrames = b_in; 
	        		
	        		haikei++;
	        		if(haikei>=5)haikei=0;
	        		SharedPreferences sp=context.getSharedPreferences("sp",Context.MODE_WORLD_READABLE);
		    	  
		    	  SharedPreferences.Editor e=sp.edit();

		    	  e.putInt("HAIKEI_IRO",haikei);
		    	  e.commit();
	        		
	        	}
	        	// Sent after any tap inside the button row, including one landing exactly on a
	        	// third boundary that changes nothing.
	        	Intent i=new Intent("android.content.Intent.english.yukku0928");
	    			context.sendBroadcast(i);
	        	}
	        
	        // Hit boxes are squares of side s_size*unitWidth at the drawn icon positions. Only 0
	        // or 1 can be chosen, matching the bitmaps.
	        if(hanasu_cate==0&&colorPanelOpen==0&&senden_f==100){
	        if(touchx>=(int) (s_size*unitWidth/2+s_size*unitWidth/2*0+s_size*0*unitWidth)&&touchx<=(int) (s_size*unitWidth/2+s_size*unitWidth/2*0+s_size*0*unitWidth+s_size*unitWidth)
	        &&touchy>=bh*2+(int) (unitWidth*5)*3&&touchy<=bh*2+(int) (unitWidth*5)*3+s_size*unitWidth
	        ){
	        	senden_f=0;
	        }
	        if(touchx>=(int) (s_size*unitWidth/2+s_size*unitWidth/2*1+s_size*1*unitWidth)&&touchx<=(int) (s_size*unitWidth/2+s_size*unitWidth/2*1+s_size*1*unitWidth+s_size*unitWidth)
	            &&touchy>=bh*2+(int) (unitWidth*5)*3&&touchy<=bh*2+(int) (unitWidth*5)*3+s_size*unitWidth
	            ){
	            	senden_f=1;
	            }
	        }
	        
	        
	        
	        
	        if(senden_f!=100){
	        	
	        	
	        	 // The drawn strip, 12*unitWidth tall at the bottom, responds. The left half opens the
	        	 // store page and the right half closes the description.
	        	 if(touchx<width/2&&touchy>height-(int) (12*unitWidth)){
	        		 
	        		 
	        		 // Only 0 and 1 reach here, so the URI is always set before the Intent is
	        		 // built.
	        		 Uri uri = null;
	        		 if(senden_f==0)uri = Uri.parse("market://details?id=nuko.battery.english.pro");
	                       
	     			else if(senden_f==1)uri = Uri.parse("market://details?id=sute.gano");
	     			
	     			
	     			
	     			Intent i = new Intent(Intent.ACTION_VIEW, uri);
	     			try {
	     				// If no app can open the link, the exception is caught and the tap does
	     				// nothing.
	     				context.startActivity(i);
	     			    } catch(ActivityNotFoundException e){
	     			      //該当するアプリがない場合
	     			    }
	     			
	        		 
	        		 
	        	 }
	        	 
	        	 // The right half closes the description; icon taps work again on the next
	        	 // ACTION_DOWN.
	        	 if(touchx>width/2&&touchy>height-(int) (12*unitWidth))senden_f=100;
	        
	      	}
	        
	        
	      }
	        
	        
	        
	    	// Dragging only affects sliders while the panel is open; each slider responds within
	    	// bh/4 of its bar's top edge.
	    	if(event.getAction() == MotionEvent.ACTION_MOVE) {
	          		
	    		touchx=(int)event.getX();
	  			touchy=(int)event.getY();
	        	
	        	boolean color=false;
	        	
	        	if(colorPanelOpen!=0){
	        	  	
	        		if(touchy>bh*2+bh/3-bh/4&&touchy<bh*2+bh/3+bh/4&&(tabu==0||tabu==1)){
	        		  
	        		  
	        		  // Value = (x - 10 units) / (80 units / 255), clamped to 0..255. With width
	        		  // 720, x 360 gives 288 / 2.2588 = 127.
	        		  BatteryNukoWidgetEnglish.rr=(int) ((touchx-unitWidth*10)/(unitWidth*80/255.0));
	        		  if(touchx<unitWidth*10)BatteryNukoWidgetEnglish.rr=0;
	        		  else if(touchx>unitWidth*90)BatteryNukoWidgetEnglish.rr=255;
	        		   
	        		  color=true;
	        		  tabu=1;
	        	  }
	        		if(touchy>bh*2+bh/3+bh/2-bh/4&&touchy<bh*2+bh/3+bh/2+bh/4&&(tabu==0||tabu==2)){
		        		  
		        		  BatteryNukoWidgetEnglish.gg=(int) ((touchx-unitWidth*10)/(unitWidth*80/255.0));
	       		  if(touchx<unitWidth*10)BatteryNukoWidgetEnglish.gg=0;
	       		  else if(touchx>unitWidth*90)BatteryNukoWidgetEnglish.gg=255;
	       		   
		        		  color=true;
		        		  tabu=2;
		        	  }
	        		if(touchy>bh*2+bh/3+bh-bh/4&&touchy<bh*2+bh/3+bh+bh/4&&(tabu==0||tabu==3)){
		        		  
		        		  BatteryNukoWidgetEnglish.bb=(int) ((touchx-unitWidth*10)/(unitWidth*80/255.0));
		        		  if(touchx<unitWidth*10)BatteryNukoWidgetEnglish.bb=0;
		        		  else if(touchx>unitWidth*90)BatteryNukoWidgetEnglish.bb=255;
		        		  
		        		  color=true;
		        		  tabu=3;
		        	  }
	        		
	        		
	        		// Only the in-memory choice changes here; it is saved at ACTION_UP.
	        		if(color){
	            		
	            		serihu=9;
	            		
	            		 
	            	}
	        	}
	        	
	      	
	      	}
	        
	    	if(event.getAction() == MotionEvent.ACTION_UP) {
	      		
	    		touchx=(int)event.getX();
	  			touchy=(int)event.getY();
	        	
	        	// Saves and broadcasts only when a slider was actually dragged, then clears the
	        	// lock for the next drag.
	        	if(tabu!=0){
	        		tabu=0;
	        		 
	        		 SharedPreferences sp=context.getSharedPreferences("sp",Context.MODE_WORLD_READABLE);
				    	  
				    	  SharedPreferences.Editor e=sp.edit();

				    	  e.putInt("SERIHU_IRO",serihu);
				    	  e.putInt("RR", BatteryNukoWidgetEnglish.rr);
				    	  e.putInt("GG", BatteryNukoWidgetEnglish.gg);
				    	  e.putInt("BB", BatteryNukoWidgetEnglish.bb);
				    	  e.commit();
					
				    	  Intent i=new Intent("android.content.Intent.english.yukku0928");
						
				    			context.sendBroadcast(i);
	        	}
	      	
	      	}
			// Returning true for every event keeps MOVE and UP events coming after a DOWN.
			return true; 
		  }
	    //大きさ変わった時
	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// Layout units are 1% of each dimension; every position in onDraw and onTouchEvent derives
		// from these and bh.
		width=w;height=h;
		
		unitWidth=w/100.0;
		unitHeight=h/100.0;
		
		//画像サイズ拡大とか縮小                                                                          
	         
	         bmp_senden[0]=Bitmap.createBitmap(BitmapFactory.decodeResource(res, R.drawable.englishprosenden));
		    	// The first decode only supplies the size used for scaling.
		    	int iconWidth=bmp_senden[0].getWidth();
		        int iconHeight=bmp_senden[0].getHeight();
		         int big=0;
		        if(iconWidth<iconHeight)big=iconHeight;
		        else big=iconWidth;
		    	// Scales the longer side to s_size% of the width. For example, a 288x200 image on
		    	// a width of 720 gives scale 0.5, which makes it 144x100.
		    	float scale=(float) (s_size*unitWidth)/big;
		    	
		    	Matrix matrix=new Matrix();
		    	
		    	// 変換行列の各種設定
		    	// X軸・Y軸方向の拡大率(scale()でも指定可)
		    	matrix.postScale(scale,scale);
		    	// The scaled copy is built from a fresh decode. iconWidth and iconHeight come
		    	// from the first decode of the same drawable.
		    	bmp_senden[0]=Bitmap.createBitmap(BitmapFactory.decodeResource(res, R.drawable.englishprosenden),0, 0,iconWidth,iconHeight,matrix,true);
	         
	         // The second icon is scaled the same way, so both fit a square of s_size% of the
	         // width.
	         bmp_senden[1]=Bitmap.createBitmap(BitmapFactory.decodeResource(res, R.drawable.mipsenden));
		    	iconWidth=bmp_senden[1].getWidth();
		        iconHeight=bmp_senden[1].getHeight();
		         big=0;
		        if(iconWidth<iconHeight)big=iconHeight;
		        else big=iconWidth;
		    	 scale=(float) (s_size*unitWidth)/big;
		    	
		    	Matrix matrix1=new Matrix();
		    	
		    	// 変換行列の各種設定
		    	// X軸・Y軸方向の拡大率(scale()でも指定可)
		    	matrix1.postScale(scale,scale);
		    	bmp_senden[1]=Bitmap.createBitmap(BitmapFactory.decodeResource(res, R.drawable.mipsenden),0, 0,iconWidth,iconHeight,matrix1,true);
		
		}

}
