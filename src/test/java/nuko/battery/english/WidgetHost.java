/*
 * Plays the launcher and the system around the widget under Robolectric. start resets the static
 * state, sends a sticky battery broadcast and places one widget. Each step then changes the
 * battery, taps a widget button, unlocks, removes the widget or touches the settings screen.
 * settle runs the main looper and delivers whatever services and activities the code started,
 * looping until nothing is pending. One WidgetService instance receives every start, and the
 * battery intent is replayed to the receivers it registers; step returns a one-line description
 * read from the widget's views.
 */
package nuko.battery.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication.Wrapper;

/**
 * The host: Robolectric stands in for the phone, and this class does the launcher's and the
 * system's part and no more. It places one widget, delivers service starts and button taps to the
 * running WidgetService, sends the battery and unlock broadcasts, and prints what the widget shows
 * after each step. Not named *Test, so the test run skips it; start it with
 * {@code mvn -q test -Dtest=WidgetHost -Dsteps=battery:57,right,left,right}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.LauncherShadow.class)
public class WidgetHost {

    /** The launcher's part: an update by provider reaches every widget of that provider. */
    @Implements(AppWidgetManager.class)
    public static class LauncherShadow extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // An update addressed to a provider becomes one update per widget id of that provider,
            // so getViewFor(widgetId) in view() sees it.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    ShadowAppWidgetManager launcher;
    int widgetId;
    /**
     * The running WidgetService, or null once the code has stopped it; deliver creates it on
     * demand.
     */
    ServiceController<BatteryNukoWidgetEnglish.WidgetService> service;
    /**
     * Goes up by one for each delivered start, so a test can count service starts.
     */
    int startId = 0;
    /**
     * Set by the remove step; after it, step no longer reads the widget's views.
     */
    boolean removed;
    /**
     * Set when the code starts Settei; screen() and touch() need it.
     */
    ActivityController<Settei> settei;
    /**
     * Every battery broadcast carries level and status; 80 and discharging are what placement
     * reports.
     */
    int level = 80;
    int status = BatteryManager.BATTERY_STATUS_DISCHARGING;
    /**
     * Collects the activities started during the current step and is emptied when step returns.
     */
    StringBuilder started = new StringBuilder();

    @Test
    public void run() throws Exception {
        start();
        System.out.println("placed: " + widget());
        // An absent property gives one empty step, which the isEmpty check skips.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                System.out.println(step + ": " + step(step));
            }
        }
    }

    /** A fresh phone: the code's static fields as a new process has them, then one widget placed. */
    void start() throws Exception {
        freshProcess();
        battery();
        launcher = shadowOf(AppWidgetManager.getInstance(app));
        // The settle that follows delivers the service start that placement causes, so the widget
        // already shows the battery state when start returns.
        widgetId = launcher.createWidget(BatteryNukoWidgetEnglish.class, R.layout.main);
        settle();
    }

    String step(String step) throws Exception {
        // a[0] picks the action. touch takes x and y in a[1] and a[2]; drag also takes the end
        // point in a[3] and a[4].
        String[] a = step.split(":");
        switch (a[0]) {
            // Each change sends a new sticky broadcast, so later registrations also see the latest
            // level.
            case "battery": level = Integer.parseInt(a[1]); battery(); break;
            case "charging":
                status = a[1].equals("on") ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING;
                battery();
                break;
            case "left": tap(R.id.button); break;
            case "right": tap(R.id.buttonr); break;
            case "unlock": app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT)); break;
            case "remove":
                // The last widget goes: the system tells the provider it is disabled.
                launcher.getAppWidgetProviderFor(widgetId)
                        .onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
                removed = true;
                break;
            case "touch":
                touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
                // A touch is a down and an up at one point with no move between them.
                touch(MotionEvent.ACTION_UP, a[1], a[2]);
                break;
            case "drag":
                touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
                touch(MotionEvent.ACTION_MOVE, a[3], a[4]);
                touch(MotionEvent.ACTION_UP, a[3], a[4]);
                break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
        // Stored preferences appear only for touch and drag steps, the only ones with more than
        // two parts, while Settei is open; "touch:100:50" puts "sp SERIHU_IRO=0 ... | " before the
        // widget text.
        String shown = started + (settei != null && a.length > 2 ? stored() : "")
                + (removed ? "no widget" : widget()) + (service == null ? " | WidgetService stopped" : "");
        // Clearing here makes each step report only the activities it started itself.
        started.setLength(0);
        return shown;
    }

    /** The system's part for a tap: the button's PendingIntent, resolved through the manifest. */
    void tap(int button) {
        // The button's click PendingIntent is read from this tag of the inflated view, so the
        // intent actually set on the widget is the one that gets delivered.
        PendingIntent pending = (PendingIntent) view(button).getTag(com.android.internal.R.id.pending_intent_tag);
        Intent intent = shadowOf(pending).getSavedIntent();
        // Resolving through the package manager requires the manifest to declare a matching
        // service; a tap that resolves to any other service fails below instead of being
        // delivered.
        ResolveInfo target = app.getPackageManager().resolveService(intent, 0);
        if (!target.serviceInfo.name.equals(BatteryNukoWidgetEnglish.WidgetService.class.getName())) {
            throw new IllegalStateException("a tap resolves to " + target.serviceInfo.name);
        }
        deliver(intent);
    }

    Intent batteryIntent() {
        // With a scale of 100 the level is the percentage, so battery:57 shows 57%.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    void battery() {
        app.sendStickyBroadcast(batteryIntent());
    }

    /** Runs the main looper and hands the services and activities that the code started on. */
    void settle() {
        for (;;) {
            // Everything posted to the main looper runs first, so the stops and starts made by
            // that work are seen below.
            shadowOf(Looper.getMainLooper()).idle();
            // A stop request destroys the running service and drops it, so the next start creates
            // a new one and the step output ends with "WidgetService stopped".
            if (shadowOf(app).getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
            }
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(Settei.class.getName())) {
                    // setup takes Settei through create, start and resume, so its views exist for
                    // screen() and touch().
                    settei = Robolectric.buildActivity(Settei.class, i).setup();
                }
                // An intent naming a component prints its short class name, like ".Settei"; any
                // other prints its action and data, like a VIEW with its store link.
                started.append("started ").append(i.getComponent() != null
                        ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData())
                        .append(" | ");
            }
            // One service start is delivered per pass, then the loop runs again, because handling
            // it can post work, start activities or start more services.
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                return;
            }
            deliver(next);
        }
    }

    /** Delivers a start to the one WidgetService, creating it first if it is not running. */
    void deliver(Intent intent) {
        if (service == null) {
            // Created with the first intent; later starts reuse this instance, as a running
            // service receives them.
            service = Robolectric.buildService(BatteryNukoWidgetEnglish.WidgetService.class, intent).create();
        }
        // Counting the receivers before this start limits the replay below to the ones this start
        // registers.
        int registered = shadowOf(app).getRegisteredReceivers().size();
        // ++startId gives each start a new id, 1 for the first.
        service.withIntent(intent).startCommand(0, ++startId);
        // Android hands the sticky battery intent to a new registration once onStart has
        // returned; Robolectric does it inside registerReceiver, before the tap is handled.
        List<Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        for (Wrapper w : receivers.subList(registered, receivers.size())) {
            if (w.getIntentFilter().matchAction(Intent.ACTION_BATTERY_CHANGED)) {
                // A fresh battery intent with the current level and status, the same content as
                // the sticky one.
                w.getBroadcastReceiver().onReceive(w.getContext(), batteryIntent());
            }
        }
    }

    View view(int id) {
        // Reads the views that the launcher shadow holds for the placed widget; each update
        // replaces them.
        return launcher.getViewFor(widgetId).findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    String picture() {
        // The drawable remembers the resource it was created from, and that resource's entry name,
        // such as "maoucharge", names the picture.
        int id = shadowOf(((ImageView) view(R.id.ImageView)).getDrawable()).getCreatedFromResId();
        return app.getResources().getResourceEntryName(id);
    }

    String visible(int... ids) {
        String names = "";
        for (int id : ids) {
            if (view(id).getVisibility() == View.VISIBLE) {
                // Names are joined with no separator, so two visible backgrounds would read as one
                // run like "sView_asView_b".
                names += app.getResources().getResourceEntryName(id);
            }
        }
        return names;
    }

    String textBackground() {
        return visible(R.id.sView_a, R.id.sView_b, R.id.sView_c, R.id.sView_d, R.id.sView_e);
    }

    String widgetBackground() {
        return visible(R.id.hView_a, R.id.hView_b, R.id.hView_c, R.id.hView_d, R.id.hView_e);
    }

    String widget() {
        // Gives, for example, "80% | line/two | picture | text #FFFF0000 on sView_a | hView_a";
        // newlines in the line become slashes to keep the output on one line.
        return text(R.id.dentiView) + " | " + text(R.id.textView).replace('\n', '/') + " | " + picture()
                + String.format(" | text #%08X", ((TextView) view(R.id.textView)).getCurrentTextColor())
                + " on " + textBackground() + " | " + widgetBackground();
    }

    /** The settings screen that the widget started. */
    setteiview screen() {
        // Relies on Settei's content view being a group whose first child is the setteiview.
        ViewGroup content = settei.get().findViewById(android.R.id.content);
        return (setteiview) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    void touch(int action, String x, String y) {
        if (settei == null) {
            throw new IllegalStateException("Settei is not open: open it from the widget's menu first");
        }
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the setteiview, with one time for both down and event time
        // and no meta state.
        screen().dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
    }

    String stored() {
        String values = "sp";
        for (String key : new String[] {"SERIHU_IRO", "SERIHUH_IRO", "HAIKEI_IRO", "RR", "GG", "BB"}) {
            // getAll returns whatever type was stored, and a missing key prints "-".
            Object value = sp().getAll().get(key);
            values += " " + key + "=" + (value == null ? "-" : value);
        }
        return values + " | ";
    }

    SharedPreferences sp() {
        // Mode 0 is private; this "sp" file is where the tests read the stored styles.
        return app.getSharedPreferences("sp", 0);
    }

    /** Robolectric keeps one class loader across runs: put back the statics a new process has. */
    static void freshProcess() throws Exception {
        // Every static int of the provider goes back to 0, the value a new process starts with,
        // before the statics with other starting values are set below.
        for (Field f : BatteryNukoWidgetEnglish.class.getDeclaredFields()) {
            if (f.getType() == int.class) {
                f.setInt(null, 0);
            }
        }
        // These non-zero statics are set by hand; the birthday test expects the month list 11 to 3
        // and the day list 30 to 3, each centred on 1, when the menu first opens.
        BatteryNukoWidgetEnglish.birth_states_month = 1;
        BatteryNukoWidgetEnglish.birth_states_day = 1;
        BatteryNukoWidgetEnglish.birth = new int[] {11, 12, 1, 2, 3};
        BatteryNukoWidgetEnglish.birth2 = new int[] {30, 31, 1, 2, 3};
        BatteryNukoWidgetEnglish.serihu_day = new int[5][32];
        // Red, green and blue each start at 255.
        BatteryNukoWidgetEnglish.rr = BatteryNukoWidgetEnglish.gg = BatteryNukoWidgetEnglish.bb = 255;
        Object receiver = BatteryNukoWidgetEnglish.batteryReceiver;
        for (Field f : receiver.getClass().getDeclaredFields()) {
            if (f.getType() == int.class) {
                f.setAccessible(true);
                // The battery receiver's int fields go to 0, except scale, which goes to 100 to
                // match the scale that batteryIntent sends.
                f.setInt(receiver, f.getName().equals("scale") ? 100 : 0);
            }
        }
    }
}
