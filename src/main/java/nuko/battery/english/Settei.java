/*
 * Hosts a setteiview inside a plain FrameLayout that fills the activity, and keeps a static handle
 * to the running instance while it is alive.
 */
package nuko.battery.english;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Settei extends Activity{
	static Activity me;	
    private View view;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exposes this instance through a static field until onDestroy clears it.
        me=this;
        FrameLayout fl = new FrameLayout(this);
		setContentView(fl);

    	view=new setteiview(this);
    	fl.addView(view);

    }
    

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Clearing the handle here keeps the static field from holding a destroyed activity, so
    	// any reader of me must expect null.
    	me=null;

    }
    

}
