/*
 * A RelativeLayout that routes its own touches to an injected GestureDetector by acting as its own
 * touch listener. When no detector is set, it uses RelativeLayout's onTouchEvent.
 */
package cn.com.pellaro.cbb.im.avc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class GestureRLView extends RelativeLayout implements View.OnTouchListener {

	private GestureDetector gestureDetector;
	
	public GestureRLView(Context context) {
		super(context);
		// Each constructor sets the listener, whether the view is inflated or created directly.
		this.setOnTouchListener(this);
	}
	
	public GestureRLView(Context context,AttributeSet attrs){ 
		super(context, attrs);
		this.setOnTouchListener(this);
	}
	
	public GestureRLView(Context context,AttributeSet attrs,int defStyle){ 
		super(context, attrs,defStyle);
		this.setOnTouchListener(this);
    } 
	
	public void setGestureDetector(GestureDetector gestureDetector)
	{
		// Null is accepted and switches back to the default touch handling.
		this.gestureDetector = gestureDetector;
	}
   
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if( this.gestureDetector == null )
		{
			return super.onTouchEvent(event);
		}
		
		// Returning true consumes the event. Returning false lets Android pass it on to
		// onTouchEvent as well.
		return gestureDetector.onTouchEvent(event);
	}
}
