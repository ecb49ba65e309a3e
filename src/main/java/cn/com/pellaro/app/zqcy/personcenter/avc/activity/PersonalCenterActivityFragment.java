/*
 * Shows the personal center for the session user: name, sex, company, group, phone, job, signature
 * and head picture. Values come from the session UserInfo and from the user's row in the contact
 * database. The user can upload a new head picture through PhotoGetHelper and HeadUploadManager,
 * change sex through a select dialog and PercenterManager, and edit the signature in
 * SignNameActivity, which is started for a result. The user and dbUserInfo fields are shared by
 * the display methods and the callbacks. Each successful change either updates those fields or
 * reruns initData, so the screen shows the new value.
 */
package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.app.zqcy.app.bis.util.AppInitUtil;
import cn.com.pellaro.app.zqcy.personcenter.basic.event.PersonalCenterEvent;
import cn.com.pellaro.app.zqcy.personcenter.bis.PercenterManager;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView2;
import cn.com.pellaro.cbb.widget.dialog.QYUI_DialogSelectView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.photogetcbb.avc.support.PhotoGetHelper;
import cn.com.pellaro.photogetcbb.avc.support.ResultInfo;
import cn.com.pellaro.photogetcbb.basic.datatype.UploadHeadInfo;
import cn.com.pellaro.photogetcbb.bis.HeadUploadManager;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseFragment;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 个人中心
 * @ClassName:PersonalCenterActivityFragment
 *
 */
public class PersonalCenterActivityFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "PersonalCenter";
    private TextView tv_comppanyName;
    private TextView tv_groupName;
    private TextView tv_job;
    private TextView tv_activity_person_sex;
    private TextView tv_activity_person_phone;
    private TextView tv_name;
    private ImageView iv_activity_person_head;
    private LinearLayout btn_back;
    private View rl_activity_person_head;
    private View rl_sex_select;
    /**
     * Built in initSexDialog. It is rebuilt each time initData runs, including after a successful
     * sex update.
     */
    private QYUI_DialogSelectView sexDialog;
    /**
     * Session user loaded in initData. If it is null, the contact lookup in initData throws inside
     * its try, and displayView shows nothing.
     */
    private UserInfo user;
    /**
     * The user's row from the contact database, holding the sign name and photo path. It stays
     * null when no row exists, and then head picture display and photo updates are skipped.
     */
    private DBUserInfo dbUserInfo;

    private TextView tv_slogan;
    private View rl_person_center_qm;

    private static final int PHOTOHRAPH = 1;            //照片
    private static final int PHOTOZOOM = 2;             //缩放
    private static final int PHOTORESOULT = 3;          //结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private DisplayImageOptions options;
    private Activity activity;
    private View baseView;
    private File file;
    private Bitmap photo = null;
    public static final String IMAGE_NAME = "temp.jpg";
    private Dialog selectIconDialog;
    private PhotoGetHelper helper;
    /**
     * A value of 1 is shown as man; any other value is shown as woman. It starts as 1 and is
     * overwritten from the session user only when a contact row exists.
     */
    private int sexIndex = 1;
    /**
     * Starts empty. It is filled from the contact row, sent to SignNameActivity, and replaced by
     * the text that activity returns.
     */
    private String signName = "";
    /**
     * Request code that onActivityResult uses to pick out results from SignNameActivity.
     */
    private static final int UPDATE_SIGNNAME = 4;
    public static final int NONE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because bindView looks up every view in baseView, not in its
        // own parameter.
        baseView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        return baseView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        rl_activity_person_head = baseView.findViewById(R.id.rl_activity_person_head);
        rl_person_center_qm = baseView.findViewById(R.id.rl_person_center_qm);

        tv_activity_person_phone = (TextView) baseView.findViewById(R.id.tv_activity_person_phone);
        tv_activity_person_sex = (TextView) baseView.findViewById(R.id.tv_activity_person_sex);
        tv_name = (TextView) baseView.findViewById(R.id.tv_name);
        tv_comppanyName = (TextView)baseView.findViewById(R.id.tv_comppanyName);
        tv_groupName = (TextView)baseView.findViewById(R.id.tv_groupName);
        tv_job = (TextView)baseView.findViewById(R.id.tv_job);

        rl_sex_select = baseView.findViewById(R.id.rl_sex_select);

        tv_slogan = (TextView) baseView.findViewById(R.id.tv_slogan);
        btn_back = (LinearLayout)baseView.findViewById(R.id.btn_back);
        iv_activity_person_head = (ImageView)baseView.findViewById(R.id.iv_activity_person_head);
        registerListener();
    }

    @Override
    public void initData() {
        try {
            user = BaseApplication.getSessionUserManager().getUserInfo(getActivity());
            // The numeric user id is turned into a string by joining it with "" for the lookup.
            // Any exception here is printed, and display still runs with whatever fields were set.
            dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(getActivity(),""+user.getUserId());
            if(dbUserInfo != null){
                signName = dbUserInfo.getSignName();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // displayView must run before initSexDialog, because it sets sexIndex, which decides the
        // dialog's default choice.
        displayView();
        initSexDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btn_back:
                activity.finish();
                break;
            case R.id.rl_activity_person_head:
                // helper is created in onCreate, so it exists before any click arrives.
                helper.showDialog();
                break;
            case R.id.rl_sex_select:
                showDialog(sexDialog);
                break;
            case R.id.rl_person_center_qm:
                Intent signIntent = new Intent(activity,SignNameActivity.class);
                signIntent.putExtra("signName",signName);
                signIntent.putExtra("userId",user.getUserId());
                // The current signName and userId go out as extras; the reply comes back in
                // onActivityResult under UPDATE_SIGNNAME.
                startActivityForResult(signIntent, UPDATE_SIGNNAME);
                break;
            case R.id.cancel_btn:
                //取消
                dimisDialog(sexDialog);
                break;
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        helper=new PhotoGetHelper(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is first given to the photo helper. Only when it reports that processing is
        // finished is the file at its path uploaded for the current user, with a progress dialog
        // showing more_uploading.
        ResultInfo resultInfo=helper.operationResult(requestCode, resultCode, data, null);
        if(resultInfo!=null && resultInfo.isDealFainished()){
            File file =new File(resultInfo.getFilePath());
            HeadUploadManager manager=new HeadUploadManager();
            Dialog dialog=manager.getDefaultProgressDialog(activity, getResources().getString(R.string.more_uploading));
            manager.headPictureUploadAction(activity, dialog, upLoadHeadIconCallBack, user, file);
        }
        // Checked separately from the photo branch. On RESULT_OK the "newSignName" extra updates
        // both the label and signName, so the next edit starts from the new text.
        if(requestCode == UPDATE_SIGNNAME && resultCode == Activity.RESULT_OK){
            Bundle bundle= data.getExtras();
            if(bundle != null){
                tv_slogan.setText(bundle.getString("newSignName"));
                signName = bundle.getString("newSignName");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 头像上传回调
     */
    private ApiCallBack<APIProtocolFrame<UploadHeadInfo>> upLoadHeadIconCallBack=new ApiCallBack<APIProtocolFrame<UploadHeadInfo>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException error, String errorMessage) {
            ToastUtil.showToast(errorMessage);

        }

        @Override
        public void onProtocolSuccessData(
                APIProtocolFrame<UploadHeadInfo> data) {
            UploadHeadInfo uploadHeadInfo = data.getRetValue();
            if (dbUserInfo != null) {
                // Stores the returned attachment path in the contact row, because
                // displayHeadPicture builds its URL from dbUserInfo. With no row, nothing is saved
                // and the picture is not redrawn.
                dbUserInfo.setPhoto(uploadHeadInfo.getAttachFile());
                try {
                    ContactCbbDBHelper.getSingle().updateUserInfo(activity,dbUserInfo ,dbUserInfo.getUserId());
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
            }
            displayHeadPicture();
            String uploadSucc =getResources().getString(R.string.more_upload_succ);
            ToastUtil.showToast(uploadSucc);

            //更新首页我的头像
            PersonalCenterEvent personalCenterEvent = new PersonalCenterEvent();
            // Posts a PersonalCenterEvent with no data on the default EventBus, so its subscribers
            // can refresh.
            EventBus.getDefault().post(personalCenterEvent);
        }

        @Override
        public void onProtocolNoData(
                APIProtocolFrame<UploadHeadInfo> data) {
        }

        @Override
        public void onProtocolErrorData(
                APIProtocolFrame<UploadHeadInfo> data) {
            // Shows the error message carried by the server frame.
            ToastUtil.showToast(data.getErrMessage());
        }
    };

    private static Bitmap getRoundedCornerBitmap( Bitmap bitmap , int pixels) {
        Bitmap output =  Bitmap.createBitmap(bitmap.getWidth() , bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas =  new Canvas(output);
        final Paint paint =  new Paint();
        final Rect rect =  new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF =  new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias( true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor( 0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 跳转登陆
     */
    private void goLogin() {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        startActivity(loginIntent);
    }

    private void exitAndClearUser() {
    }

    private void resetContact() {
    }

    /**
     * 关闭推送服务
     */
    private void unRegistJPushAndExitApp() {
        AppInitUtil.unInitJpush(); //关闭推送服务
    }

    /**
     * 显示个人中心界面控件数据
     */
    private void displayView() {
        // With no session user, every field keeps the text from the layout.
        if (user != null) {
            DBGroupInfo dbGroupInfo = null;
            try {
                dbGroupInfo = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(activity, user.getGroupId());
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The head picture is loaded only for a positive user id.
            if (user.getUserId() > 0) {
                displayHeadPicture();
            }
            tv_name.setText(user.getUserName());
            // The sex label is set only when a contact row exists, yet its value comes from the
            // session user. For example, getSex() returning 1 shows man and 0 shows woman.
            if (dbUserInfo != null) {
                sexIndex = user.getSex();
                String string = getResources().getString(R.string.man);
                String woman = getResources().getString(R.string.woman);
                tv_activity_person_sex.setText(sexIndex == 1 ? string : woman);
            }
            tv_comppanyName.setText(user.getCompanyName());
            // The group name is empty when the group lookup threw or found no row.
            tv_groupName.setText(dbGroupInfo == null ? "" : dbGroupInfo.getGroupName());
            tv_activity_person_phone.setText(user.getPhone());
            String string =  getResources().getString(R.string.none);
            // An empty job is shown as the "none" string.
            tv_job.setText(user.getJob().equals("")?string:user.getJob());
            tv_slogan.setText(signName);
        }
    }

    /**
     * 注册个人中心界面监听器
     */
    private void registerListener() {
        btn_back.setOnClickListener(this);
        rl_activity_person_head.setOnClickListener(this);
        rl_sex_select.setOnClickListener(this);
        rl_person_center_qm.setOnClickListener(this);
    }

    /**
     * 显示头像
     */
    private void displayHeadPicture() {
        try {
            if(dbUserInfo != null){
                // With a non-empty photo path, the URL is the session head base URL followed by
                // the path. Otherwise a picture drawn from the user's name is loaded instead.
                if (dbUserInfo != null && dbUserInfo.getPhoto() != null && dbUserInfo.getPhoto().length()>0) {
                    String userPhoto = dbUserInfo.getPhoto();
                    String headPictureViewUrl = SessionUserBis.getSessionUserHeadBaseUrl() + userPhoto;
                    PhotoUtil.loadUserPhoto(getActivity(),iv_activity_person_head,dbUserInfo.getUserName(),headPictureViewUrl);
                }else{
                    //判断头像是否为空
                    PhotoUtil.loadNamePhoto(getActivity(),iv_activity_person_head,dbUserInfo.getUserName());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Description: 关闭dailog
     * @param adialog
     */
    private void dimisDialog(Dialog adialog) {
        // Dismisses only a dialog that is present and showing, so a repeated cancel does nothing.
        if (adialog != null && adialog.isShowing()) {
            adialog.dismiss();
        }
    }

    @SuppressLint("InflateParams")
    private void initSexDialog() {
        String title = getActivity().getResources().getString(R.string.app_select_sex);
        // Both choices are passed as one string, man then woman, separated by "#"; positions 0 and
        // 1 in onSelect follow that order.
        String items = getActivity().getResources().getString(R.string.man)+"#"+getActivity().getResources().getString(R.string.woman);
        sexDialog = new QYUI_DialogSelectView(getActivity(),title,items,null);
        // Turns sexIndex into a list position: 1 gives (1+1)%2 = 0, which is man, and 0 gives 1,
        // which is woman.
        sexDialog.setDefaultChecked((sexIndex+1)%2);
        sexDialog.setOnSelectListener(new QYUI_DialogSelectView.OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                // Position 0 sets sexIndex to 1. Another position changes it to 0 only if it was
                // 1, so a current 0 stays 0. For example, a man (1) choosing woman becomes 0.
                if(position == 0){
                    sexIndex = 1;
                }else{
                    if(sexIndex == 1){
                        sexIndex = 0;
                    }
                }
                DialogLoadingView2 dialogLoadingView2 = new DialogLoadingView2(getActivity());
                dialogLoadingView2.settext(getActivity().getResources().getString(R.string.app_change_sex));
                dialogLoadingView2.setCanceledOnTouchOutside(false);
                // sexIndex is changed before the server answers. The loading dialog cannot be
                // closed by touching outside it while the request runs.
                new PercenterManager().updateSex(getActivity(),dialogLoadingView2,updateUserSexApiCallBack,user,sexIndex);

            }

            @Override
            public void onSelectMore(List pos, List text) {

            }
        });
    }

    /**
     * Description: 展示dialog
     * @param adialog
     */
    @SuppressLint("InflateParams")
    private void showDialog(Dialog adialog) {
        if (adialog != null && !adialog.isShowing()) {
            adialog.show();
        }
    }

    /**
     * 回调
     */
    ApiCallBack<APIProtocolFrame<String>> updateUserSexApiCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException error, String errorMessage) {
            ToastUtil.showToast(errorMessage);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            // Success reruns initData, which reloads the user and contact row, redraws the screen
            // and rebuilds the sex dialog with the new default.
            initData();
            ToastUtil.showToast(data.getRetValue());
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {

        }
    };

}
