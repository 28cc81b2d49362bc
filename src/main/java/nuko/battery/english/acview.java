/*
 * Draws one drawable resource stretched to exactly the view's current size. onSizeChanged records
 * the size, and each onDraw decodes the resource again, builds a scale matrix from that size and
 * draws the stretched copy at the top-left corner.
 */
package nuko.battery.english;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class acview extends View {
	
 	 public acview(Context context) {
		 super(context);
	 }
	 	int width,height;
	 	double w,h;
	 	@Override
	 	protected void onDraw(Canvas canvas){
	 		super.onDraw(canvas);
	 		Paint paint =new Paint(); 
	 		paint.setAntiAlias(true);
			handle=R.drawable.nukoactivity;
	         bmp=BitmapFactory.decodeResource(getResources(), handle);
	         Matrix mat = new Matrix();
	        // The float cast keeps fractional factors: a 200-pixel-wide bitmap in a 100-pixel view
	        // gives 0.5, not 0.
	        float scw=(float)width/bmp.getWidth();
			float sch=(float)height/bmp.getHeight();
			// stretch the bitmap to fill the view
			mat.postScale(scw, sch);
			
			bmp=Bitmap.createBitmap(bmp,0,0, 
					bmp.getWidth(),bmp.getHeight(),mat,true);
					
	         canvas.drawBitmap(bmp,0, 0, paint);
	         


	 	}
	 	 @Override
	 	 protected void onSizeChanged(int ww,int hh,int oldw,int oldh){
	       	 width=ww;
	       	 height=hh;
	       	 // w and h hold one percent of each side, so a 720-pixel width gives 7.2.
	       	 w=ww/100.0;
	       	 h=hh/100.0;
	 	 }
	 	Bitmap bmp=null;
	    int handle=0;

}
