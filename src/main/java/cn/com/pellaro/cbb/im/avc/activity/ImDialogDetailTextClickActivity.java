/*
 * Shows a message's text full screen with emoticon markers turned into images, and closes on a tap
 * or back press. The text comes from the bundle key "content". onTouch records whether a gesture
 * moved, so scrolling through long text does not count as a tap that closes the screen.
 */
package cn.com.pellaro.cbb.im.avc.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

/**
 * 点击文本框，查看输入的文本
 */
public class ImDialogDetailTextClickActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

	
	private LinearLayout ll_main;
	private ScrollView sv;
	private TextView tv_content;

	private String content;

 
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The full-screen flag is set before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_im_text_click);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void parseBundle(Bundle bundle) {
		// initData reads this value, so parseBundle must run first.
		content = bundle.getString("content");
	}

	@Override
	public void bindView(View view) {
		ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		sv = (ScrollView) view.findViewById(R.id.sv);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		ll_main.setOnClickListener(this);
		sv.setOnClickListener(this);
		tv_content.setOnClickListener(this);
		
		tv_content.setMovementMethod(new ScrollingMovementMethod());//允许滚动
		ll_main.setOnTouchListener(this);
		
		
	}

	@Override
	public void initData() {
		// FaceConversion turns emoticon markers in content into spans, so the text view shows
		// images instead of raw codes.
		SpannableString spannableString = FaceConversion.getInstace().
				getExpressionString(this, content, 32);
		tv_content.setText(spannableString);
		
	}

	@Override
	public void onClick(View v) {
		back();
	}
	
	/**
	 * Reset on ACTION_DOWN and set on ACTION_MOVE, so ACTION_UP closes the screen only for a touch
	 * that never moved.
	 */
	boolean isMove = false;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			isMove = false;
		}else if(event.getAction()== MotionEvent.ACTION_MOVE){
			isMove = true;
		}else if(event.getAction()== MotionEvent.ACTION_UP){
			if(!isMove){
				back();
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void back(){
		finish();
	}
	

	@Override
	public void onBackPressed(){

		back();
	 
	}
	
}
