package cn.com.pellaro.app.zqcy.personcenter.avc.activity;

import static cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivityTest.waitFor;
import static cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivityTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.x5html5.H5TestSupport;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** The personal center (sex, sign, head photo) and changing the password, as 张伟 of company 1001, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        user.setUserName("张伟");
        user.setCompanyName("北京示例科技有限公司");
        user.setPhone("13800000001");
        user.setJob("总经理");
        user.setSex(1);
        user.setRealPwd("123456");
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
    }

    @Test
    public void thePersonalCenterShowsTheUserAndChangesTheSexAndTheSign() throws Exception {
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("张伟", ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("北京示例科技有限公司", ((TextView) center.findViewById(R.id.tv_comppanyName)).getText().toString());
        assertEquals("13800000001", ((TextView) center.findViewById(R.id.tv_activity_person_phone)).getText().toString());

        center.findViewById(R.id.rl_sex_select).performClick();
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        sexes.getAdapter().getView(1, null, sexes).performClick();
        waitFor(() -> "性别已修改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, BaseApplication.getSessionUserManager().getUserInfo(context).getSex());

        center.findViewById(R.id.rl_person_center_qm).performClick();
        Intent signIntent = shadowOf(center).getNextStartedActivityForResult().intent;
        SignNameActivity sign = Robolectric.buildActivity(SignNameActivity.class, signIntent).setup().get();
        ((EditText) sign.findViewById(R.id.txt_sign)).setText("沟通无限");
        sign.findViewById(R.id.btn_submit).performClick();
        waitFor(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertEquals("沟通无限", shadowOf(sign).getResultIntent().getStringExtra("newSignName"));
        String colleagues = H5TestSupport.get(ServerInterfaceAddrManager.getInstance().getInterfaceURL("org", "service")
                + "method=getBasicInfo&userId=2&companyId=1001"); // what a colleague's client loads of the organisation
        assertTrue(colleagues, colleagues.contains("\"signName\":\"沟通无限\""));
    }

    @Test
    public void aHeadPhotoFromTheAlbumIsUploaded() throws Exception {
        DBUserInfo me = new DBUserInfo();
        me.setUserId(1);
        me.setUserName("张伟");
        me.setPhone("13800000001");
        ContactCbbDBHelper.getSingle().addDBuserInfo(context, me);
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.rl_activity_person_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fromCamera).performClick();
        Intent album = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("head/1/photo_get.jpg", BaseApplication.getSessionUserManager().getUserInfo(context).getPhoto());
        assertEquals("head/1/photo_get.jpg", ContactCbbDBHelper.getSingle().getUserInfoOneById(context, "1").getPhoto());
    }

    private ChangePasswordActivity change(String old, String fresh, String again) {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.txt_oldPwd)).setText(old);
        ((EditText) change.findViewById(R.id.txt_newPwd)).setText(fresh);
        ((EditText) change.findViewById(R.id.txt_surePwd)).setText(again);
        change.findViewById(R.id.btn_submit).performClick();
        return change;
    }

    @Test
    public void changingThePasswordChecksTheFieldsAndGoesBackToLogIn() throws Exception {
        change("", "abcdef", "abcdef");
        assertEquals("请输入当前密码", ShadowToast.getTextOfLatestToast());
        change("123456", "abcdef", "abcdeg");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        change("123456", "abc", "abc");
        assertEquals("密码长度为6到16位", ShadowToast.getTextOfLatestToast());
        change("bad-old", "abcdef", "abcdef");
        waitFor(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));

        Intent login = waitForStart(change("123456", "abcdef", "abcdef"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000001", login.getStringExtra("Phone"));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", BaseApplication.getSessionUserManager().getUserInfo(context).getRealPwd());
        assertTrue(waitForStart(change("abcdef", "123456", "123456")) != null);
    }
}
