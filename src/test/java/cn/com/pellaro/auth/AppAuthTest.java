package cn.com.pellaro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.pellaro.auth.core.AppAuth;
import cn.com.pellaro.auth.database.AppDBHelper;
import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.auth.module.MODULE_AUTH;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app modules' switches, kept in SQLite through AppDBHelper. */
@RunWith(RobolectricTestRunner.class)
public class AppAuthTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ApkInfo apk(String nameKey, int companyOpen, int userOpen) {
        ApkInfo apk = new ApkInfo();
        apk.setNameKey(nameKey);
        apk.setApkname(nameKey);
        apk.setcOpen(companyOpen);
        apk.setuOpen(userOpen);
        apk.setShowType(1);
        return apk;
    }

    @Test
    public void savedModulesAreFoundUpdatedAndDeleted() throws Exception {
        AppDBHelper db = AppDBHelper.getInstance(context);
        db.saveApkInfo(apk("news", 1, 1));
        db.saveApkInfo(apk("didi", 1, 0));
        ApkInfo hidden = apk("crm", 0, 1);
        hidden.setShowType(0);
        db.saveApkInfo(hidden);

        assertEquals(2, AppAuth.getAllAPKInfo(context).size());
        ApkInfo didi = db.getApkInfoByName("didi").get(0);
        assertEquals(1, didi.getcOpen());

        didi.setuOpen(1);
        db.updateApkInfo(didi);
        assertEquals(MODULE_AUTH.MODULE_AUTH_SUCCESS, AppAuth.isAppHasAuth(context, "didi"));

        db.deleteApkInfoByWhere(context, WhereBuilder.b("nameKey", "=", "news"));
        assertTrue(db.getApkInfoByName("news").isEmpty());
        assertEquals(1, AppAuth.getAllAPKInfo(context).size());
    }

    @Test
    public void moduleSwitches() {
        AppDBHelper db = AppDBHelper.getInstance(context);
        try {
            db.saveApkInfo(apk("open", 1, 1));
            db.saveApkInfo(apk("userOff", 1, 0));
            db.saveApkInfo(apk("companyOff", 0, 1));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(MODULE_AUTH.MODULE_AUTH_SUCCESS, AppAuth.isAppHasAuth(context, "open"));
        assertEquals(MODULE_AUTH.MODULE_USER_AUTH_FAIL, AppAuth.isAppHasAuth(context, "userOff"));
        assertEquals(MODULE_AUTH.MODULE_COMPANY_AUTH_FAIL, AppAuth.isAppHasAuth(context, "companyOff"));
        // a module that is not in the table counts as switched off by the company
        assertEquals(MODULE_AUTH.MODULE_COMPANY_AUTH_FAIL, AppAuth.isAppHasAuth(context, "missing"));
    }
}
