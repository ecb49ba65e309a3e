/*
 * Keeps one process-wide DisplayMetrics instance, shared with callers through a static getter.
 */
package cn.com.pellaro.cbb.localphotoselect.application;

import android.util.DisplayMetrics;

public class MyApplication
{
    private static DisplayMetrics dm = new DisplayMetrics();

    public static DisplayMetrics getDisplayMetrics()
    {

        return dm;
    }
}
