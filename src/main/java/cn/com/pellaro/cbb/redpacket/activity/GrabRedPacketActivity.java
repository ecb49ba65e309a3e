/*
 * Shows the pop-up for one received red packet and lets the user open it. The intent supplies the
 * packet id, message, sender id, split strategy and a state code. parseBundle must run before
 * bindView, because bindView uses the sender id and the session user to fill the header and choose
 * which buttons show. Tapping open swaps in a second button and spins it, and the grab request
 * goes through FlushManager only when the spin ends. The reply either reports success to
 * FlushManager's listener and moves on to the details screen, or shows the all-taken message; the
 * requared flag spans the request and is cleared by every reply callback except onStart and
 * onCancelled.
 */
package cn.com.pellaro.cbb.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.readpacket.datatype.FlushInfo;
import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.bis.event.RedpacketEvent;
import cn.com.pellaro.cbb.redpacket.bis.manager.FlushManager;
import cn.com.pellaro.cbb.redpacket.bis.utils.UserInfoUtil;
import cn.com.pellaro.cbb.redpacket.widget.CircularImage;
import cn.com.pellaro.cbb.redpacket.widget.RotationAnimation;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.lidroid.xutils.exception.HttpException;

public class GrabRedPacketActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_root;

	private LinearLayout ll_dlg;

	private TextView tv_open;

	private TextView tv_open1;

	private LinearLayout ll_look;

	private LinearLayout ll_delete;
	//头像
	private CircularImage iv_head_pic;
	private TextView tv_name;
	private TextView tv_leave_word;
	private TextView tv_type;
	private TextView tv_message;

	/**
	 * State code from the intent: 1 lets the sender see the details link, 3 shows the message in
	 * place of the open button, and other values keep the visibilities set by the layout.
	 */
	private int state;
	private int luckId;
	private String chatContent;
	private int userId;
	private int strategy;
	/**
	 * Set once the grab request has been sent and cleared when a reply arrives; while it is true,
	 * onClick ignores the open button.
	 */
	private boolean requared=false;
	/**
	 * The signed-in user, compared with the sender id to decide whether the details link shows.
	 */
	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_redpacket_ac_grab);
	}

	@Override
	public void parseBundle(Bundle bundle) {
		state=getIntent().getIntExtra("state", 0);
		luckId=getIntent().getIntExtra("luckId", 0);
		chatContent=getIntent().getStringExtra("chatContent");
		userId=getIntent().getIntExtra("userId", 0);
		strategy=getIntent().getIntExtra("strategy", 0);
		userInfo=BaseApplication.getSessionUserManager().getUserInfo(this);
	}

	@Override
	public void bindView(View view) {
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_root.setOnClickListener(this);
		ll_dlg = (LinearLayout) findViewById(R.id.ll_dlg);
		// setOnClickListener marks the view clickable even with a null listener, so taps inside
		// the dialog body are consumed and don't reach ll_root, which would finish the screen.
		ll_dlg.setOnClickListener(null);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_open.setOnClickListener(this);

		tv_open1 = (TextView) findViewById(R.id.tv_open1);
		ll_look = (LinearLayout) findViewById(R.id.ll_look);
		ll_look.setOnClickListener(this);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(this);
		
		 iv_head_pic=(CircularImage) findViewById(R.id.iv_head_pic);
		 tv_name=(TextView) findViewById(R.id.tv_name);
		 tv_leave_word=(TextView) findViewById(R.id.tv_leave_word);
		 tv_message=(TextView) findViewById(R.id.tv_message);
		 
		 //显示发红包人信息
		DBUserInfo userInfo=UserInfoUtil.getUserInfo(this,userId);
		if(!StringUtils.isNullOrEmpty(userInfo.getPhoto())){
			ImageLoadUtil  imageLoadUtil=ImageLoadUtil.getSingleTon();
			imageLoadUtil.disPlay(SessionUserBis.getSessionUserHeadBaseUrl()+userInfo.getPhoto(), iv_head_pic,R.drawable.sdk_base_ic_head_man);
		}else{
			iv_head_pic.setImageResource(R.drawable.sdk_base_ic_head_man);
		}
		tv_name.setText(userInfo.getUserName());
		
		// Example: with state 1 and a sender id equal to the signed-in user's id, the details link
		// shows; for any other viewer it is hidden.
		if(state==1){
			if(this.userInfo.getUserId()==userId){
				ll_look.setVisibility(View.VISIBLE);
			}else{
				ll_look.setVisibility(View.GONE);
			}
		}else if(state==3){
			// Hides the open button and strategy label and shows the message view, the same layout
			// the reply code builds when result 2 says nothing is left.
			tv_open.setVisibility(View.GONE);
			tv_type.setVisibility(View.GONE);
			tv_message.setVisibility(View.VISIBLE);
		}
		
	}

	 

	@Override
	public void initData() {
		tv_leave_word.setText(chatContent);
		// Strategy 1 selects one label string; every other value, including the default 0, selects
		// the other.
		if(strategy==1){
			tv_type.setText(getResources().getString(R.string.cbb_send_red_packet));
		}else{
			tv_type.setText(getResources().getString(R.string.cbb_send_red_packet1));
		}
	}

	@Override
	public void onClick(View view) {
		int v = view.getId();
		if (v == R.id.tv_open) {
			// After the first tap, the guard and the hidden open button stop a second spin from
			// starting; tv_open1 takes its place for the animation.
			if(!requared){
				tv_open.setVisibility(View.GONE);
				tv_open1.setVisibility(View.VISIBLE);
				startAnimation();
			}
		} else if (v == R.id.ll_look) {
			// 红包详情
			Intent intent=new Intent(this,RedPacketDetailsActivity.class);
			intent.putExtra("luckId", luckId);
			intent.putExtra("chatContent", chatContent);
			startActivity(intent);
			finish();
		} else if (v == R.id.ll_delete) {
			// The delete button and a tap outside the dialog both finish with the dialog enter and
			// exit transitions.
			finish();
			overridePendingTransition(R.anim.sdk_base_dlg_enter,
					R.anim.sdk_base_dlg_exit);
		} else if (v == R.id.ll_root) {
			finish();
			overridePendingTransition(R.anim.sdk_base_dlg_enter,
					R.anim.sdk_base_dlg_exit);
		}
	}

	/**
	 * 开红包动画
	 */
	private void startAnimation() {
		// The pivot is half of tv_open's size; for example, a 200 by 100 px button gives a pivot
		// of (100, 50).
		float centerX = tv_open.getWidth() / 2.0f;
		float centerY = tv_open.getHeight() / 2.0f;
		RotationAnimation rotation = new RotationAnimation(90, 360, centerX,
				centerY, 0, false);
		// Runs for one second and slows toward the end; fillAfter holds the last frame, so the
		// button keeps its final pose until a reply changes the views.
		rotation.setDuration(1000);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new DisplayListener());
		tv_open1.startAnimation(rotation);
	}

	private final class DisplayListener implements
			android.view.animation.Animation.AnimationListener {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 开红包
			FlushManager.getInstance().flushRedPackage(GrabRedPacketActivity.this, callBack, luckId);
			requared=true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
	
	
	
	ApiCallBack<APIProtocolFrame<FlushInfo>> callBack = new ApiCallBack<APIProtocolFrame<FlushInfo>>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(HttpException e, String s) {
        	// The flag is reset and the transport message shown, while tv_open1 keeps its final
        	// frame.
        	requared=false;
            ToastUtil.showToast(s);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<FlushInfo> frame) {
            // Result 1 means the grab succeeded and result 2 means none are left; any other code
            // shows the server message and still opens the details.
            FlushInfo flushInfo=frame.getRetValue();
            if(flushInfo.getResult()==1){
            	// The event carries state 2, the sender, packet id and message, and whether this
            	// grab took the last packet, and is handed to the listener held by FlushManager.
            	RedpacketEvent event=new RedpacketEvent();
    			event.setRedPackageState(2);
    			event.setCreatUerId(userId);
    			event.setLuckId(luckId);
    			event.setDescription(chatContent);
    			event.setIsEnd(flushInfo.getIsLast());
    			//给接口传值
    			FlushManager.getInstance().getCallBack().opreatSuccess(event);
    			TLog.e("WYK", "send event");
    			//打开红包详情
    			Intent intent=new Intent(context,RedPacketDetailsActivity.class);
    			intent.putExtra("luckId", luckId);
    			intent.putExtra("chatContent", chatContent);
    			startActivity(intent);
    			finish();
            }else if(flushInfo.getResult()==2){
            	//领取完毕
            	tv_open.setVisibility(View.GONE);
            	// clearAnimation drops the held rotation before tv_open1 is hidden, which leaves
            	// the same layout as state 3.
            	tv_open1.clearAnimation();
            	tv_open1.setVisibility(View.GONE);
            	tv_type.setVisibility(View.GONE);
            	tv_message.setVisibility(View.VISIBLE);
            }else{
            	ToastUtil.showToast(flushInfo.getMsg());
            	Intent intent=new Intent(context,RedPacketDetailsActivity.class);
    			intent.putExtra("luckId", luckId);
    			intent.putExtra("chatContent", chatContent);
    			startActivity(intent);
    			finish();
            }
            // Reached after every result code, including the two that have already called finish.
            requared=false;
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<FlushInfo> frame) {
            // 服务返回了数据，但没有返回数据对象
        	requared=false;
        	// Shows the frame's extra data; the views stay as the animation left them.
        	ToastUtil.showToast(frame.getExtraData());
        }

        @Override
        public void onProtocolErrorData(
                APIProtocolFrame<FlushInfo> frame) {
            // 服务端返回了异常信息
        	requared=false;
        	// Unlike the no-data path, this one shows the frame's error message.
        	ToastUtil.showToast(frame.getErrMessage());

        }
    };

}
