package cn.com.pellaro.sdk.core.app;

import android.content.Context;
import android.content.Intent;

/**
 * 运行状态管理
 */
public class RuntimeManager {
    /** 程序退到后台（回到桌面） */
    public static void backProcess(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
