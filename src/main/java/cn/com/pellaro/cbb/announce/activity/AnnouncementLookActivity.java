/*
 * Shows one announcement: its body loads in a WebView from a server URL built from the notify id,
 * and once the page finishes the attachment list is fetched and shown below it. The latest
 * comments are fetched on every resume and again after a comment is added or deleted. On start the
 * item may be marked read, which posts a HaveReadEvent and lowers the unread counter. Tapping an
 * attachment stores it in the shared attachment field and opens a dialog whose options start a
 * download or image screen. A popup menu leads to the process or areas screen and the read-record
 * screen. parseBundle must fill notifyInfo before bindView, because the view setup reads its id.
 */
package cn.com.pellaro.cbb.announce.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.apapter.AnnouncementAttachmentAdapter;
import cn.com.pellaro.cbb.announce.apapter.CommentAdapter;
import cn.com.pellaro.cbb.announce.basic.datatype.Attachments;
import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;
import cn.com.pellaro.cbb.announce.basic.datatype.CommentList;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.bis.manage.AnnounceManage;
import cn.com.pellaro.cbb.announce.event.AnnounceEvent;
import cn.com.pellaro.cbb.announce.event.HaveReadEvent;
import cn.com.pellaro.cbb.announce.event.RefreshListEvent;
import cn.com.pellaro.cbb.announce.support.AnnounceLookSupport;
import cn.com.pellaro.cbb.announce.support.InfoSession;
import cn.com.pellaro.cbb.download.activity.AttachDownloadActivity;
import cn.com.pellaro.cbb.download.activity.ImageDownloadActivity;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.util.DialogSetAnimUtil;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.MetaDataUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Handles clicks from its own views, the attachment dialog and the popup menu in one onClick, and
 * clicks on attachment list rows through onItemClick.
 */
public class AnnouncementLookActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView tv_annex;
	private TextView tv_more;

	private LinearLayout ll_notice_return;

	/**
	 * Announcement taken from the bundle; its notify id keys the WebView URL and every comment,
	 * read and record request.
	 */
	private NoticeListInfo notifyInfo;

	private AnnouncementAttachmentAdapter adapter;

	private View v_line0;
	private View v_line1;
	/**
	 * Attachment choice dialog built in initDialog and shown by OnClick.
	 */
	private Dialog mDialog;
	/**
	 * Attachment last picked, set by OnClick or onItemClick and read by attachmentOperate; while
	 * it is still null, attachmentOperate only shows a toast.
	 */
	private Attachments attachment;

	private NoScrollListView nslv_notice_item_detail_attachment;
	private NoScrollListView nslv_notice_comment_last;// 最近评论

	private WebView wb_detail_context;

	private Bundle bundle = null;

	private List<Attachments> attachments;

	private EditText et_notice_comment;

	private TextView tv_comment_title;

	private RelativeLayout rl_comment_title;

	private LinearLayout ll_conmment_list;

	private PopupWindow pop_operate;

	private View pop_operate_view;

	private TextView tv_loadmore;

	/**
	 * Its isVisMore flag decides whether the tv_more menu button is visible.
	 */
	private CBBAnnounceEntity entity;

	private UserInfo userInfo;

	/**
	 * Loading view shown in bindView and dismissed in onPageFinished, so it covers the screen
	 * until the body has loaded.
	 */
	private DialogLoadingView dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbb_ann_ac_document_look_detail);
		super.onCreate(savedInstanceState);
		// Registers so onEventMainThread gets AnnounceEvent; the matching unregister is in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void parseBundle(Bundle bundle) {
		// The user id from userInfo is sent with the comment list, add-comment and sign-read
		// requests.
		this.entity = InfoSession.getEntityInfo(AnnouncementLookActivity.this);
		this.userInfo = InfoSession
				.getIntanceEntity(AnnouncementLookActivity.this);
		notifyInfo = AnnounceLookSupport.getNoticeListInfo(bundle);
		// A missing notice or an empty notify id closes the screen.
		if(notifyInfo == null || "".equals(notifyInfo.getNotifyId())){
			finish();
		}
	}

	/**
	 * greenrobot EventBus calls this on the main thread, so views can be touched; a successful
	 * comment deletion reported by another screen reloads the list.
	 */
	public void onEventMainThread(AnnounceEvent event) {
		if (event.isDeleteCommSuccess()) {
			getCommentList(true);
		}
	}

	@Override
	public void bindView(View view) {
		dialog = new DialogLoadingView(this);
		dialog.show();
		// initView must come first because initWebView, initDialog and the later callbacks use the
		// views it finds.
		initView();
		initWebView();
		initDialog();
		initPopupWindow();
	}

	@Override
	public void initData() {
		saveReadStatus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both dialog options go to attachmentOperate, which picks the target screen from the
		// attachment suffix; only their labels differ.
		if (id == R.id.tv_operate1) {
			attachmentOperate();
		} else if (id == R.id.tv_operate2) {
			attachmentOperate();
		} else if (id == R.id.tv_process) {
			handlerProcess();
		} else if (id == R.id.tv_records) {
			readRecord();
		} else if (id == R.id.ll_notice_return) {
			// If pageBack throws, the screen is still closed.
			try {
				pageBack();
			} catch (Exception e) {
				finish();
			}
		} else if (id == R.id.tv_more) {
			popOnClick(v);
		} else if (id == R.id.tv_cancle) {
			mDialog.dismiss();
		} else if (id == R.id.btn_notice_comment) {
			// Text that is blank after trimming gives a toast; otherwise the untrimmed text is
			// sent and addComments clears the field on success.
			if (!StringUtils.isEmpty(et_notice_comment.getText().toString()
					.trim())) {
				new AnnounceManage().AddCommentWap(
						AnnouncementLookActivity.this, null, addComments,
						notifyInfo.getNotifyId(), et_notice_comment.getText()
								.toString(), String.valueOf(userInfo
								.getUserId()));
			} else {
				ToastUtil
						.showToast(getResources().getString(R.string.cbb_ann_comment_input));
			}
		} else if (id == R.id.tv_loadmore) {
			// The full comment list opens in CommentListActivity, keyed by the notify id.
			Intent intent = new Intent(AnnouncementLookActivity.this,
					CommentListActivity.class);
			intent.putExtra("notifyId", notifyInfo.getNotifyId());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and on every return, for example from CommentListActivity, so the
		// five latest comments stay current.
		getCommentList(false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// List rows carry their Attachments under the R.id.iv_icon tag; suffix "filepicture" opens
		// the image screen, any other suffix the generic download screen, and the item travels as
		// JSON under "attment".
		attachment = (Attachments) arg1.getTag(R.id.iv_icon);
		if (!attachment.getSuffix().equals("filepicture")) {
			intent = new Intent(AnnouncementLookActivity.this,
					AttachDownloadActivity.class);
		} else {
			intent = new Intent(AnnouncementLookActivity.this,
					ImageDownloadActivity.class);
		}
		intent.putExtra("attment", JSON.toJSONString(attachment));
		startActivity(intent);
	}

	private void getCommentList(final boolean isAlert) {
		// The "5" here matches the check in commenlistData, where a total above five shows the
		// load-more link.
		new AnnounceManage().getCommenList(this, null, commenlistData, notifyInfo.getNotifyId(), "0", "5", String.valueOf(userInfo.getUserId()));
	}

	/**
	 * Passed to CommentAdapter; a message with what 100 and a "commentId" string asks the server
	 * to delete that comment, and deleteComments reloads the list on success.
	 */
	private Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				String commentId = msg.getData().getString("commentId");
				new AnnounceManage().notifyDel(AnnouncementLookActivity.this,
						null, deleteComments, commentId);
			}
		};
	};

	private ApiCallBack<APIProtocolFrame<CommentList>> commenlistData = new ApiCallBack<APIProtocolFrame<CommentList>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String strMsg) {
			ToastUtil.showToast(strMsg);
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<CommentList> data) {
			CommentList commentList = data.getRetValue();
			// The number in brackets is the size of the returned list, not getTotal(); with 12
			// comments and 5 returned it reads (5) while load-more is shown.
			tv_comment_title.setText(getResources().getString(
					R.string.cbb_ann_comment_last)
					+ "(" + (commentList.getMapList() == null ? 0
							: commentList.getMapList().size()) + ")");
			if (commentList.getMapList() != null
					&& commentList.getMapList().size() > 0) {
				CommentAdapter adapter = new CommentAdapter(
						AnnouncementLookActivity.this,
						commentList.getMapList(), hd);
				nslv_notice_comment_last.setAdapter(adapter);
				nslv_notice_comment_last.setVisibility(View.VISIBLE);
				rl_comment_title.setVisibility(View.VISIBLE);
				ll_conmment_list.setVisibility(View.VISIBLE);
				// A total above the five fetched means more exist, so the link to the full list is
				// shown.
				if (commentList.getTotal() > 5) {
					tv_loadmore.setVisibility(View.VISIBLE);
				} else {
					tv_loadmore.setVisibility(View.GONE);
				}
			} else {
				nslv_notice_comment_last.setVisibility(View.GONE);
				rl_comment_title.setVisibility(View.GONE);
				ll_conmment_list.setVisibility(View.GONE);
			}
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<CommentList> data) {

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<CommentList> data) {
			nslv_notice_comment_last.setVisibility(View.GONE);
			rl_comment_title.setVisibility(View.GONE);
			ll_conmment_list.setVisibility(View.GONE);
		}
	};

	private ApiCallBack<APIProtocolFrame<String>> deleteComments = new ApiCallBack<APIProtocolFrame<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String strMsg) {
			ToastUtil.showToast(strMsg);
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> data) {
			// Reload so the deleted comment disappears.
			getCommentList(false);
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> data) {

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> data) {

		}
	};

	private ApiCallBack<APIProtocolFrame<String>> addComments = new ApiCallBack<APIProtocolFrame<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String strMsg) {
			ToastUtil.showToast(strMsg);
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> data) {
			// Clearing first and then reloading shows the new comment and leaves the input ready
			// for another.
			et_notice_comment.setText("");
			getCommentList(false);
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> data) {

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> data) {

		}
	};

	private ApiCallBack<APIProtocolFrame<String>> signRead = new ApiCallBack<APIProtocolFrame<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String strMsg) {
			ToastUtil.showToast(strMsg);
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> data) {
			// Any exception from posting the event or from the unread counter is caught and
			// dropped, so this bookkeeping cannot end the screen.
			try {
				HaveReadEvent haveReadEvent = new HaveReadEvent();
				haveReadEvent.setId(notifyInfo.getNotifyId());
				// Subscribers get the id of the notice that is now read.
				EventBus.getDefault().post(haveReadEvent);

				// 将“通知公告”的未读消息数减1
				String redCountKey = UnreadCountManager
						.getRedCountKeyByCbbKey(AnnouncementLookActivity.this,
								"NotifyView");
				// Lowers by one the unread count stored under the key mapped from "NotifyView".
				UnreadCountManager.minusUnreadCountByRedCountKey(
						AnnouncementLookActivity.this, redCountKey, 1);
			} catch (Exception e) {

			}
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> data) {

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> data) {

		}
	};

	/**
	 * 
	 * 获取通知附件
	 * 
	 */
	private ApiCallBack<APIProtocolFrame<List<Attachments>>> attachlistData = new ApiCallBack<APIProtocolFrame<List<Attachments>>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException exception, String strMsg) {
			ToastUtil.showToast(strMsg);
		}

		@Override
		public void onProtocolSuccessData(
				APIProtocolFrame<List<Attachments>> data) {
			// Each row gets a new OnClick, so tapping its control stores that attachment and opens
			// the choice dialog.
			List<Attachments> attachments = data.getRetValue();
			// The separators, heading and list stay hidden until attachments arrive.
			v_line1.setVisibility(View.VISIBLE);
			v_line0.setVisibility(View.VISIBLE);
			tv_annex.setVisibility(View.VISIBLE);
			nslv_notice_item_detail_attachment.setVisibility(View.VISIBLE);
			adapter = new AnnouncementAttachmentAdapter(
					AnnouncementLookActivity.this, attachments,
					new OnClick());
			nslv_notice_item_detail_attachment.setAdapter(adapter);
		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<List<Attachments>> data) {

		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<List<Attachments>> data) {
			// With no attachments the same four views are hidden again.
			v_line1.setVisibility(View.GONE);
			v_line0.setVisibility(View.GONE);
			tv_annex.setVisibility(View.GONE);
			nslv_notice_item_detail_attachment.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press (repeat count 0) closes the screen with result 1; false is
		// returned either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The RefreshListEvent is posted while this screen is still registered, and is sent
		// however the screen was closed.
		EventBus.getDefault().post(new RefreshListEvent());
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 下载文件
	 * 
	 * 
	 */
	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The clicked view's tag holds its row's attachment; it is kept in the field so the
			// dialog options know what to open.
			attachment = (Attachments) v.getTag();
			mDialog.show();
		}

	}

	private void popOnClick(View v) {
		if (pop_operate.isShowing()) {
			pop_operate.dismiss();
		} else {
			// The menu drops below the button, moved 3 pixels right; a second tap closes it.
			pop_operate.showAsDropDown(v, 3, 0);
		}
	}

	private void pageBack() {
		// When the bundle carries fromPush, the component named by its packageName and className
		// strings is started before this screen closes.
		if (bundle != null && bundle.containsKey("fromPush")) {
			ComponentName comName = new ComponentName(
					bundle.getString("packageName"),
					bundle.getString("className"));
			Intent intent = new Intent();
			intent.setComponent(comName);
			startActivity(intent);
		}
		setResult(1);
		finish();
	}

	private void readRecord() {
		if (pop_operate.isShowing()) {
			pop_operate.dismiss();
		}
		// The whole notice goes to the record screen as JSON under "noticeListInfo".
		if (notifyInfo.getNotifyId() != null
				&& !notifyInfo.getNotifyId().equals("")) {
			Intent intent = new Intent(AnnouncementLookActivity.this,
					NoticeDetailRecordActivity.class);
			intent.putExtra("noticeListInfo", JSON.toJSONString(notifyInfo));
			startActivity(intent);
		}
	}

	private void handlerProcess() {
		if (pop_operate.isShowing()) {
			pop_operate.dismiss();
		}
		if (notifyInfo.getNotifyId() == null
				|| notifyInfo.getNotifyId().equals("")) {
			return;
		}
		// The ISOAPROJECT meta-data defaults to "0"; only "1" opens the process screen, and any
		// other value opens the areas screen with from set to 1.
		String result = MetaDataUtil.getApplicationMeta(
				AnnouncementLookActivity.this, "ISOAPROJECT", "0");
		if ("1".equals(result)) {
			Intent intent = new Intent(AnnouncementLookActivity.this,
					NoticeDetailProcessActivity.class);
			intent.putExtra("notifyId", notifyInfo.getNotifyId());
			startActivity(intent);
		} else {
			Intent intent = new Intent(AnnouncementLookActivity.this,
					NoticeDetailAreasActivity.class);
			intent.putExtra("notifyId", notifyInfo.getNotifyId());
			intent.putExtra("from", 1);
			startActivity(intent);
		}
	}

	private void attachmentOperate() {
		if (attachment == null) {
			ToastUtil.showToast(getResources().getString(
					R.string.cbb_ann_att_ex));
			return;
		}
		Intent intent = new Intent();
		// Same suffix rule as onItemClick; the dialog is dismissed only after the screen has been
		// started.
		if (!attachment.getSuffix().equals("filepicture")) {
			intent = new Intent(AnnouncementLookActivity.this,
					AttachDownloadActivity.class);
		} else {
			intent = new Intent(AnnouncementLookActivity.this,
					ImageDownloadActivity.class);
		}
		intent.putExtra("attment", JSON.toJSONString(attachment));
		startActivity(intent);
		mDialog.dismiss();
	}

	private void initWebView() {
		WebSettings webSettings = wb_detail_context.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// JavaScript is needed for the page to call the getUserRecord bridge.
		webSettings.setJavaScriptEnabled(true);
		StringBuilder s = new StringBuilder(ServerInterfaceAddrManager
				.getInstance().getInterfaceURL("noticeType", "notifyView"));
		// The query is appended straight onto the configured base URL, so the base itself must
		// supply any "?" or "&"; for id 42 the tail reads _clientType=wap&id=42.
		s.append("_clientType=wap&id=");
		s.append(notifyInfo.getNotifyId());
		// The bridge is added before loadUrl, because an interface only reaches pages loaded after
		// it is added.
		wb_detail_context.addJavascriptInterface(new JavaScriptInterface(),
				"getUserRecord");
		wb_detail_context.loadUrl(s.toString());
		// The attachment request waits for onPageFinished, so attachments are always fetched after
		// the body has loaded and the loader is gone.
		wb_detail_context.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
				getAttachments();
			}

		});
	}

	private void initView() {
		// The header text comes from the "title" extra, formatted by
		// AnnounceLookSupport.showTitle.
		String title = getIntent().getStringExtra("title");
		v_line0 = findViewById(R.id.v_line0);
		v_line1 = findViewById(R.id.v_line1);
		tv_annex = (TextView) findViewById(R.id.tv_annex);
		tv_more = (TextView) findViewById(R.id.tv_more);
		wb_detail_context = (WebView) findViewById(R.id.wb_detail_context);
		ll_notice_return = (LinearLayout) findViewById(R.id.ll_notice_return);
		nslv_notice_item_detail_attachment = (NoScrollListView) findViewById(R.id.nslv_notice_item_detail_attachment);

		ll_notice_return.setOnClickListener(this);

		tv_more.setOnClickListener(this);
		nslv_notice_item_detail_attachment.setOnItemClickListener(this);
		// The attachment section starts hidden; getAttachments or attachlistData decide whether it
		// appears.
		v_line0.setVisibility(View.GONE);
		v_line1.setVisibility(View.GONE);
		tv_annex.setVisibility(View.GONE);
		et_notice_comment = (EditText) findViewById(R.id.et_notice_comment);
		Button btn_notice_comment = (Button) findViewById(R.id.btn_notice_comment);
		btn_notice_comment.setOnClickListener(this);

		nslv_notice_comment_last = (NoScrollListView) findViewById(R.id.nslv_notice_comment_last);
		rl_comment_title = (RelativeLayout) findViewById(R.id.rl_comment_title);
		ll_conmment_list = (LinearLayout) findViewById(R.id.ll_conmment_list);
		TextView tv_comment_more = (TextView) findViewById(R.id.tv_comment_more);
		tv_comment_more.setOnClickListener(this);

		tv_loadmore = (TextView) findViewById(R.id.tv_loadmore);
		tv_loadmore.setOnClickListener(this);
		tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);

		TextView tv_head_name = (TextView) findViewById(R.id.tv_head_name);
		tv_head_name.setText(AnnounceLookSupport.showTitle(this, title));

		// INVISIBLE rather than GONE keeps the button's space in the header when the menu is
		// disabled.
		if (entity != null && entity.isVisMore()) {
			tv_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置是否已读标记
	 */
	private void saveReadStatus() {
		// Only a notice whose isSignCheck is "0" is reported; otherwise no request, event or count
		// change happens.
		if ("0".equals(notifyInfo.getIsSignCheck())) {
			new AnnounceManage().signRead(AnnouncementLookActivity.this, null,
					signRead, notifyInfo.getNotifyId(), userInfo.getUserId());
		}
	}

	private void getAttachments() {
		// A null or empty id string skips the request and hides the section at once.
		if (notifyInfo.getAttmentIds() != null
				&& !notifyInfo.getAttmentIds().equals("")) {
			new AnnounceManage().getWapAttachList(
					AnnouncementLookActivity.this, null, attachlistData,
					notifyInfo.getAttmentIds());
		} else {
			v_line1.setVisibility(View.GONE);
			v_line0.setVisibility(View.GONE);
			tv_annex.setVisibility(View.GONE);
			nslv_notice_item_detail_attachment.setVisibility(View.GONE);
		}
	}

	/**
	 * 提示弹窗
	 */
	@SuppressLint("InflateParams")
	private void initDialog() {
		String openAttachment = getResources().getString(
				R.string.cbb_ann_open_attachment);
		String downloadAttachment = getResources().getString(
				R.string.cbb_ann_download_attachment);
		// This local view shadows the loading-dialog field for the rest of the method.
		View dialog = (View) getLayoutInflater().inflate(
				R.layout.cbb_ann_dl_down_center, null);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.cbb_ann_attachment));

		TextView tv_operate1 = (TextView) dialog.findViewById(R.id.tv_operate1);
		TextView tv_operate2 = (TextView) dialog.findViewById(R.id.tv_operate2);
		TextView tv_return = (TextView) dialog.findViewById(R.id.tv_cancle);
		// Cancel and both options send their clicks to the activity's onClick, which tells them
		// apart by view id.
		tv_return.setOnClickListener(this);
		tv_operate1.setOnClickListener(this);
		tv_operate2.setOnClickListener(this);

		tv_operate1.setText(openAttachment);
		tv_operate2.setText(downloadAttachment);
		mDialog = new Dialog(this, R.style.sdk_base_dialog_style);
		mDialog.setContentView(dialog);
		DialogSetAnimUtil animUtil = new DialogSetAnimUtil();
		animUtil.setDialogStyle(mDialog);
	}

	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		pop_operate_view = (View) getLayoutInflater().inflate(
				R.layout.cbb_ann_pop_notice_detail, null);
		TextView tv_process = (TextView) pop_operate_view
				.findViewById(R.id.tv_process);
		tv_process.setOnClickListener(this);
		String result = MetaDataUtil.getApplicationMeta(
				AnnouncementLookActivity.this, "ISOAPROJECT", "0");
		// Any value other than "0" relabels the first entry as sending areas; handlerProcess still
		// chooses its screen by testing for "1".
		if (!"0".equals(result)) {
			tv_process.setText(getResources().getString(
					R.string.cbb_ann_send_area));
		}
		TextView tv_records = (TextView) pop_operate_view
				.findViewById(R.id.tv_records);
		tv_records.setOnClickListener(this);

		// The popup is focusable, and with a background drawable and outside touch enabled, a tap
		// outside closes it.
		pop_operate = new PopupWindow(pop_operate_view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		pop_operate.setAnimationStyle(android.R.style.Animation_Dialog);
		pop_operate.setBackgroundDrawable(new BitmapDrawable());
		pop_operate.setOutsideTouchable(true);
	}

	/**
	 * Exposed to page scripts as getUserRecord: callOnJs returns the constant 1000, and callOnJs2
	 * ignores mode and opens the read-record screen with the same JSON extra as readRecord.
	 */
	class JavaScriptInterface {

		@JavascriptInterface
		public int callOnJs() {
			return 1000;
		}

		@JavascriptInterface
		public void callOnJs2(String mode) {
			Intent intent = new Intent(AnnouncementLookActivity.this,
					NoticeDetailRecordActivity.class);
			intent.putExtra("noticeListInfo",
					JSON.toJSONString(notifyInfo));
			startActivity(intent);
		}
	}
}
