package nuko.battery.english;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Settei extends Activity{
	static Activity me;	
    private View acview;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exposes this instance through a static field until onDestroy clears it.
        me=Settei.this;
        FrameLayout fl = new FrameLayout(this);
		setContentView(fl);

    	acview=new setteiview(this);
    	fl.addView(acview);

    }
    

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	me=null;

    }
    

}
