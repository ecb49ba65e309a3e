package cn.com.pellaro.app.zqcy.app.bis.phonestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.app.zqcy.app.call.view.SuspendView;
import cn.com.pellaro.app.zqcy.app.receiver.AppBroadcastReceiver;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A call from a colleague shows the colleague's card over the screen until the call is taken; the setting turns it off. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void ring(int state) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        new AppBroadcastReceiver().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+86 138-0000-0002"));
    }

    private List<View> shown() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void addColleague() throws Exception {
        DBUserInfo colleague = new DBUserInfo();
        colleague.setUserId(2);
        colleague.setUserName("李娜");
        colleague.setPhone("13800000002");
        ContactCbbDBHelper.getSingle().addDBuserInfo(context, colleague);
    }

    @Test
    public void aColleaguesCallShowsTheCardUntilItIsTaken() throws Exception {
        addColleague();
        ring(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(SuspendView.iswmnull());
        assertEquals("李娜", ((TextView) shown().get(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) shown().get(0).findViewById(R.id.tv_phone)).getText().toString());
        ring(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(SuspendView.iswmnull());
        assertTrue(shown().isEmpty());
        ring(TelephonyManager.CALL_STATE_IDLE);

        SharedPreferencesUtil.setPreferenceData(context, "app_moreset_call", "{\"comeCallOpen\":false,\"outCallOpen\":true}");
        ring(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(SuspendView.iswmnull());
    }

    /** Dialling a colleague: the phone broadcasts the outgoing call to the receiver that the manifest declares. */
    @Test
    public void dialingAColleagueShowsHisCard() throws Exception {
        addColleague();
        context.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000002"), null);
        ShadowLooper.idleMainLooper();
        assertFalse(SuspendView.iswmnull());
        assertEquals("李娜", ((TextView) shown().get(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
