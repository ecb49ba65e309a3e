package cn.com.pellaro.app.zqcy.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常：把堆栈写入 files/crash/ 下的日志文件，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        if (dir.exists() || dir.mkdirs()) {
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
                out.println(thread.getName());
                ex.printStackTrace(out);
            } catch (Exception e) {
                Log.e("CrashHandler", "crash log not saved", e);
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
