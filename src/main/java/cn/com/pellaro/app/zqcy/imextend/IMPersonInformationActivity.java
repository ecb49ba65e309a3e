/*
 * Shows one contact's profile card: avatar, name, group and job, signature, and buttons for chat,
 * the didi screen and more contact methods. bindView reads the user id from the launching intent,
 * then loads the contact and its group name. Only when that lookup succeeds does it bind the views
 * and listeners. initData then loads the avatar, and onClick starts the other screens with the
 * contact's id under the extra key each one expects.
 */
package cn.com.pellaro.app.zqcy.imextend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.acv.activity.NewDidiActivitty;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import java.util.List;

public class IMPersonInformationActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout btn_back;
    private DBUserInfo dbuser;
    private UserInfo loginUser;
    private ImageView img_head_icon;
    private TextView tv_username,tv_groupAndJob,tv_sign;
    private LinearLayout ll_other_contact;
    private Button btn_oneAndOne,btn_didi,btn_notice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_im_person_information);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back){
            finish();
        }else if(v.getId() == R.id.ll_other_contact){
            Intent intent = new Intent(this, IMPersonInfoOtherActivity.class);
            // The receiving screen reads this back with getIntExtra("userId", 0), the same key
            // this screen reads.
            intent.putExtra("userId",dbuser.getUserId());
            startActivity(intent);
        }else if(v.getId() == R.id.btn_notice){

        }else if(v.getId() == R.id.btn_oneAndOne){
            Intent intent = new Intent();
            intent.setClass(this, ImChatTalkActivity.class);
            Bundle b = new Bundle();
            // from is set to 1, and the other user's id travels as a string under anotherUser.
            b.putInt("from", 1);
            b.putString("anotherUser",String.valueOf(dbuser.getUserId()));
            intent.putExtras(b);
            startActivity(intent);
        }else if(v.getId() == R.id.btn_didi){
            Intent intent = new Intent();
            intent.setClass(this, NewDidiActivitty.class);
            // The id is sent as a string, and From names this screen as the caller.
            intent.putExtra("selectedUserIds", dbuser.getUserId()+"");
            intent.putExtra("From", "IMPersonInformationActivity");
            startActivity(intent);
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    @Override
    public void bindView(View view) {
        loginUser = BaseApplication.getSessionUserManager().getUserInfo(this);
        int userId = getIntent().getIntExtra("userId", 0);
        TLog.e("slj","UserID"+userId);

        // 0 is the default of getIntExtra, so a launch without the extra shows a toast and closes
        // at once.
        if(userId == 0){
            ToastUtil.showToast(IMPersonInformationActivity.this.getResources().getString(R.string.app_user_inexistence));
            finish();
        }else{
            try {
                ContactCbbDBHelper.getSingle();
                // An empty result makes get(0) throw, and a missing group makes the group-name
                // call throw. The empty catch leaves dbuser null in the first case, and set but
                // without a group name in the second.
                List<DBUserInfo> userInfoById = ContactCbbDBHelper.getSingle().getUserInfoById(IMPersonInformationActivity.this ,userId + "");

                TLog.e("slj","userInfoById"+userInfoById.size());
                dbuser = userInfoById.get(0);
                dbuser.setGroupName(ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(IMPersonInformationActivity.this,dbuser.getGroupId()).getGroupName());
            } catch (Exception e) {
            }
            if(dbuser == null){
                ToastUtil.showToast(IMPersonInformationActivity.this.getResources().getString(R.string.app_user_inexistence));
                finish();
            }else{
                // Views are bound only for a found contact. After a failed lookup, img_head_icon
                // and dbuser both stay null.
                btn_back = (LinearLayout) findViewById(R.id.btn_back);
                img_head_icon = (ImageView)findViewById(R.id.img_head_icon);
                tv_username = (TextView)findViewById(R.id.tv_username);
                tv_groupAndJob = (TextView)findViewById(R.id.tv_groupAndJob);
                tv_sign = (TextView)findViewById(R.id.tv_sign);
                ll_other_contact = (LinearLayout)findViewById(R.id.ll_other_contact);
                btn_oneAndOne = (Button)findViewById(R.id.btn_oneAndOne);
                btn_didi = (Button)findViewById(R.id.btn_didi);
                btn_notice = (Button)findViewById(R.id.btn_notice);
                tv_username.setText(dbuser.getUserName());

                // State 1 hides the entry to the more-contacts screen; any other value shows it.
                if(dbuser.getUserState() == 1){
                    ll_other_contact.setVisibility(View.GONE);
                }else{
                    ll_other_contact.setVisibility(View.VISIBLE);
                }

                // Label is the group and the job joined by a slash, e.g. Sales and Manager give
                // "Sales/Manager". Without a group it is the job alone, and an empty job leaves
                // only the group.
                if(dbuser.getGroupName()!= null){
                    tv_groupAndJob.setText(dbuser.getGroupName());
                    if(dbuser.getJob()!=null && !dbuser.getJob().equals("")){
                        tv_groupAndJob.append("/"+dbuser.getJob());
                    }
                }else{
                    tv_groupAndJob.setText("");
                    if(dbuser.getJob()!=null && !dbuser.getJob().equals("")){
                        tv_groupAndJob.append(dbuser.getJob());
                    }
                }
                tv_sign.setText(dbuser.getSignName());

                // On the signed-in user's own card, the one-to-one chat button is hidden.
                if(loginUser.getUserId()==userId){
                    btn_oneAndOne.setVisibility(View.GONE);//设置按钮不可见
                }else{
                    btn_oneAndOne.setVisibility(View.VISIBLE);//设置按钮可见
                }
                btn_back.setOnClickListener(this);
                btn_notice.setOnClickListener(this);
                btn_oneAndOne.setOnClickListener(this);
                btn_didi.setOnClickListener(this);
                ll_other_contact.setOnClickListener(this);
            }
        }
    }

    @Override
    public void initData() {
        // If bindView found no contact, dbuser is null and showHeadPicture returns without
        // touching the unbound image view.
        showHeadPicture(img_head_icon,dbuser);
    }

    private void showHeadPicture(ImageView iv_icon,DBUserInfo dbUserInfo ){
        if (dbUserInfo != null) {

            // With a stored photo path, the URL is the session head base URL followed by that
            // path. Otherwise an avatar is drawn from the user name.
            if (dbUserInfo != null
                    && dbUserInfo.getPhoto() != null
                    && dbUserInfo.getPhoto().length() > 0) {
                String headPictureViewUrl = SessionUserBis.getSessionUserHeadBaseUrl()
                        +  dbUserInfo.getPhoto();
                PhotoUtil.loadUserPhoto(this, iv_icon, dbUserInfo.getUserName(),
                        headPictureViewUrl);
            } else {
                PhotoUtil.loadNamePhoto(this, iv_icon, dbUserInfo.getUserName());
            }


        }
    }
}
