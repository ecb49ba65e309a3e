package cn.com.pellaro.workmatezone;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.workmatezone.avc.activity.ZoneListActivity;
import cn.com.pellaro.workmatezone.avc.adapter.ZoneListAdapter;
import cn.com.pellaro.workmatezone.basic.datatype.FriendsInfo;

import com.lidroid.xutils.exception.HttpException;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** Log in (as the app leaves it: the session user, the company's users in the contacts database) on a fresh server. */
final class ZoneTestSupport {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void logIn(int userId, int companyId, String name) throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(companyId);
        user.setUserName(name);
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        ContactCbbDBHelper.getSingle().initDB();
        String[] names = {"张伟", "李娜"};
        for (int i = 0; i < names.length; i++) {
            DBUserInfo u = new DBUserInfo();
            u.setUserId(i + 1);
            u.setUserName(names[i]);
            ContactCbbDBHelper.getSingle().addLoaclUser(app(), u);
        }
    }

    /** Stops the server and empties the contacts database, which outlives the test (its path is fixed). */
    static void logOut() throws Exception {
        CompanyServer.stop();
        ContactCbbDBHelper.getSingle().getDbInstance(app()).deleteAll(DBUserInfo.class);
        ContactCbbDBHelper.getSingle().initDB();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static XListView list(ZoneListActivity activity) {
        return (XListView) activity.findViewById(R.id.listView);
    }

    static ZoneListAdapter adapter(ZoneListActivity activity) {
        return (ZoneListAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
    }

    static FriendsInfo post(ZoneListActivity activity, int position) {
        return (FriendsInfo) adapter(activity).getItem(position);
    }

    /** The row of the post at position, as the list shows it. */
    static View row(ZoneListActivity activity, int position) {
        return adapter(activity).getView(position, null, list(activity));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Keeps how the app's protocol layer answered one request. */
    static final class Answer<T> implements ApiCallBack<APIProtocolFrame<T>> {
        volatile APIProtocolFrame<T> success, error;

        boolean done() {
            return success != null || error != null;
        }

        public void onStart() {
        }

        public void onProtocolSuccessData(APIProtocolFrame<T> data) {
            success = data;
        }

        public void onProtocolNoData(APIProtocolFrame<T> data) {
            error = data;
        }

        public void onProtocolErrorData(APIProtocolFrame<T> data) {
            error = data;
        }

        public void onFailure(HttpException e, String msg) {
            error = new APIProtocolFrame<T>();
            error.setErrMessage(msg);
        }

        public void onCancelled() {
        }
    }
}
