/*
 * An image-loader target that hides the image view until an image arrives and dims a separate
 * front view meanwhile. When Universal Image Loader delivers a drawable or bitmap, the front
 * view's background becomes fully opaque and the image view becomes visible. Only ImageView
 * targets actually get the image set.
 */
package cn.com.pellaro.cbb.im.avc.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class ImBaseViewAware extends ViewAware {
	private View viewFront;
	public ImBaseViewAware(View view,View viewFront,boolean checkActualViewSize) {
		super(view, checkActualViewSize); 
		this.viewFront = viewFront;
		view.setVisibility(View.GONE);
		// Alpha 10 out of 255 makes the front background nearly transparent. The two-argument
		// constructor leaves the alpha unchanged. The front view must have a background here and
		// in both setters.
		viewFront.getBackground().setAlpha(10);
	}
	
	public ImBaseViewAware(View view,View viewFront) {
		super(view); 
		this.viewFront = viewFront;
		view.setVisibility(View.GONE);
	}
	
	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		// Restores full opacity (255), whatever alpha the constructor applied.
		viewFront.getBackground().setAlpha(255);
		view.setVisibility(View.VISIBLE);
		// Views of other types are made visible but receive no image.
		if(view instanceof ImageView) {
			ImageView imageView = (ImageView)view;
			imageView.setImageDrawable(drawable);
		}
	}
	
	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		view.setVisibility(View.VISIBLE);
		viewFront.getBackground().setAlpha(255);
		if(view instanceof ImageView) {
			ImageView imageView = (ImageView)view;
			imageView.setImageBitmap(bitmap);
		}
	}
}
