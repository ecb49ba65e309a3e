package cn.com.pellaro.app.zqcy.imextend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The IM person screens: a colleague's card and other contact ways, from the contacts store; an unknown colleague closes the screen with a message. */
@RunWith(RobolectricTestRunner.class)
public class IMPersonInfoOtherActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private IMPersonInfoOtherActivity open(int userId) {
        return Robolectric.buildActivity(IMPersonInfoOtherActivity.class,
                new Intent(context, IMPersonInfoOtherActivity.class).putExtra("userId", userId)).setup().get();
    }

    @Test
    public void showsTheColleaguesPhoneAndMailOrSaysTheUserIsUnknown() throws Exception {
        UserInfo me = new UserInfo();
        me.setUserId(1);
        me.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(context, me);
        DBUserInfo colleague = new DBUserInfo();
        colleague.setUserId(2);
        colleague.setUserName("李娜");
        colleague.setPhone("13800000002");
        colleague.setEmail("lina@example.com");
        ContactCbbDBHelper.getSingle().addDBuserInfo(context, colleague);

        IMPersonInfoOtherActivity info = open(2);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_unit_phone).getVisibility());
        assertEquals("13800000002", ((TextView) info.findViewById(R.id.tv_unit_phone_value)).getText().toString());
        assertEquals("lina@example.com", ((TextView) info.findViewById(R.id.tv_unit_mail_value)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.ll_unit_vnum).getVisibility());

        assertTrue(open(99).isFinishing());
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theColleaguesCardOpensTheOtherWaysAndTheChat() throws Exception {
        UserInfo me = new UserInfo();
        me.setUserId(1);
        me.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(context, me);
        DBUserInfo colleague = new DBUserInfo();
        colleague.setUserId(2);
        colleague.setUserName("李娜");
        ContactCbbDBHelper.getSingle().addDBuserInfo(context, colleague);

        IMPersonInformationActivity card = Robolectric.buildActivity(IMPersonInformationActivity.class,
                new Intent(context, IMPersonInformationActivity.class).putExtra("userId", 2)).setup().get();
        assertEquals("李娜", ((TextView) card.findViewById(R.id.tv_username)).getText().toString());
        card.findViewById(R.id.ll_other_contact).performClick();
        Intent other = shadowOf(card).getNextStartedActivity();
        assertEquals(IMPersonInfoOtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2, other.getIntExtra("userId", 0));
        card.findViewById(R.id.btn_oneAndOne).performClick();
        assertEquals(ImChatTalkActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
