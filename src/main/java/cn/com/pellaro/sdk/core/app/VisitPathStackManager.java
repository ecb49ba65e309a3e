/*
 * Tracks open activities in a static Stack shared by every caller, together with an optional
 * static list of class names that are exempt from bulk finishing. Activities are pushed through
 * checkAddActivity and taken out by removeActivity or by the finish methods, which call finish()
 * and then drop them from the stack. Exempt names change how checkAddActivity,
 * finishAllActivity(String) and finishNonExceptiveActitity behave, while finishAllActivity() and
 * finishNonBaseloadActivity ignore them.
 */
package cn.com.pellaro.sdk.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.ui.base.BaseLoadActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class VisitPathStackManager {
    private VisitPathStackManager() {
    }

    private final String tag = "VisitPathStackManager";

    /**
     * Insertion order is kept, so lastElement is the most recently added activity and index 0 is
     * the oldest.
     */
    private static Stack<Activity> activityStack;

    private static VisitPathStackManager instance;

    public static VisitPathStackManager getInstance() {
        if (instance == null) {
            instance = new VisitPathStackManager();
        }
        return instance;
    }

    public void checkAddActivity(Activity checkAddActivity) {

        try {
            if (activityStack == null) {
                activityStack = new Stack<Activity>();
            }

            // For an exempt class, older instances are finished and removed before the new one is
            // pushed, so only one instance stays. Example: stack [A1, B] with A exempt; adding A2
            // finishes A1 and leaves [B, A2].
            if (exceptiveActivityList != null) {
                String checkActivityName = checkAddActivity.getClass().getName();
                if (exceptiveActivityList.contains(checkActivityName)) {
                    List<Activity> needRemoveActivity = new ArrayList<>();

                    // Matches are collected and removed after the loop, because removing from the
                    // Stack while iterating it would throw ConcurrentModificationException.
                    for (Activity activity : activityStack) {
                        if (activity.getClass().getName().equals(checkActivityName)) {
                            needRemoveActivity.add(activity);
                            activity.finish();
                        }
                    }
                    activityStack.removeAll(needRemoveActivity);
                    activityStack.add(checkAddActivity);
                } else {
                    activityStack.add(checkAddActivity);
                }
            } else {
                activityStack.add(checkAddActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity currentActivity() {
        Activity activity = null;
        try {

            if (activityStack != null) {
                // lastElement throws NoSuchElementException on an empty stack; the catch below
                // turns that into a null return.
                activity = activityStack.lastElement();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    public void finishActivity() {
        try {
            if (activityStack != null) {
                Activity activity = activityStack.lastElement();
                finishActivity(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity(Activity activity) {
        // An activity that is already finishing is left in the stack by this call; removeActivity
        // takes it out later.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            if (activityStack != null) {
                activityStack.remove(activity);
            }
        }

    }

    /** 界面销毁时移出访问路径栈 */
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    public void finishActivity(Class<?> cls) {
        try {
            if (activityStack != null) {
                // Only the first, oldest instance of exactly this class is finished; the break
                // also stops the iteration right after finishActivity has changed the stack.
                for (Activity activity : activityStack) {
                    if (activity.getClass().equals(cls)) {
                        finishActivity(activity);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAllActivity() {
        try {
            if (activityStack != null) {

                // The size is read once and each activity is handled in its own try, so an
                // exception from one activity does not stop the rest; BaseActivity and
                // BaseLoadActivity instances close through finishWithoutAnim.
                int size = activityStack.size();
                for (int i = 0; i < size; i++) {

                    Activity activity = activityStack.get(i);
                    try {
                        if (activity != null) {

                            TLog.i(tag, "finishAllActivity:" + activity.getClass().getName());
                            if (activity != null && !activity.isFinishing()) {
                                if (activity instanceof BaseActivity) {

                                    ((BaseActivity) activity).finishWithoutAnim();
                                } else if (activity instanceof BaseLoadActivity) {

                                    ((BaseLoadActivity) activity).finishWithoutAnim();
                                } else {

                                    activity.finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The stack is cleared even for activities whose finish threw.
                activityStack.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void finishAllActivity(String exceptiveActivity) {
        try {
            if (activityStack == null || activityStack.size() == 0) {
                return;
            }
            List<Activity> removeList = new ArrayList<>();
            for (Activity activity : activityStack) {
                if (activity == null || activity.isFinishing()) {
                    continue;
                }

                // 形参中的activiyt对应的类名相同，或者当前类名含在排除栈列表中都跳过此activity
                if ((exceptiveActivityList != null && exceptiveActivityList.contains(activity.getClass().getName())) || activity.getClass().getName().equals(exceptiveActivity)) {
                    continue;
                }
                // Example: with "X" passed in and "Y" exempt, the stack [X, Y, Z] keeps X and Y,
                // and only Z is finished and removed.
                removeList.add(activity);
                activity.finish();
            }
            activityStack.removeAll(removeList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void finishNonBaseloadActivity() {
        try {
            if (activityStack == null || activityStack.size() == 0) {
                return;
            }
            List<Activity> removeList = new ArrayList<>();
            for (Activity activity : activityStack) {
                TLog.e(tag, activity.getClass().getName() +
                        "is finishing：" + activity.isFinishing());
                if (activity == null || activity.isFinishing()) {
                    continue;
                }
                // 是否为BaseLoadActivity或其子类
                boolean assignableFrom = BaseLoadActivity.class.isAssignableFrom(activity.getClass());
                if (!assignableFrom) {
                    TLog.e(tag, activity.getClass().getName() +
                            " finished .");
                    removeList.add(activity);
                    activity.finish();
                } else {
                    TLog.e(tag, activity.getClass().getName() +
                            "isAssignableFrom(BaseLoadActivity.class)");
                }
            }
            activityStack.removeAll(removeList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static List<String> exceptiveActivityList = null;

    /**
     * Names are appended without a duplicate check. A null argument still creates an empty list,
     * which makes finishNonExceptiveActitity take its list branch and finish every activity with a
     * plain finish().
     */
    public void addExceptiveActitityList(List<String> exceptiveActivityList) {
        if (VisitPathStackManager.exceptiveActivityList == null) {
            VisitPathStackManager.exceptiveActivityList = new ArrayList<String>();
        }
        if (exceptiveActivityList != null) {
            VisitPathStackManager.exceptiveActivityList.addAll(exceptiveActivityList);
        }
    }

    /**
     * 添加不需要关闭的activity名称
     *
     * @param className activity名称
     */
    public void checkAddExceptiveActitity(String className) {
        // Null or empty names are ignored, and a name already in the list is not added again.
        if (StringUtils.isNullOrEmpty(className)) {
            return;
        }
        if (exceptiveActivityList == null) {
            exceptiveActivityList = new ArrayList<String>();
        }
        if (!exceptiveActivityList.contains(className)) {
            exceptiveActivityList.add(className);
        }
    }

    /**
     * finish除去不需要关闭的界面
     */
    public void finishNonExceptiveActitity() {
        if (activityStack != null) {
            List<Activity> needFinishActivityList = new ArrayList<Activity>();
            // Without any exempt list this falls back to finishAllActivity, which also clears the
            // stack; with a list, even an empty one, every non-exempt activity is closed by a
            // plain finish().
            if (exceptiveActivityList != null) {
                for (Activity activity : activityStack) {
                    if (!exceptiveActivityList.contains(activity.getClass().getName())) {
                        activity.finish();
                        needFinishActivityList.add(activity);
                    }
                }
                activityStack.removeAll(needFinishActivityList);
            } else {
                finishAllActivity();
            }
        }
    }

    /**
     * Static lookup that returns the oldest instance whose class equals cls exactly, so a subclass
     * instance does not match; it returns null when nothing matches or no stack exists yet.
     */
    public static Activity getActivity(Class<?> cls) {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }


    public void AppExit(Context context) {
        try {
            // Exiting here means finishing every tracked activity through finishAllActivity; any
            // exception it throws is discarded.
            finishAllActivity();
        } catch (Exception e) {

        }
    }

    public void exit(Context c) {
        AppExit(c);
    }

    private static final long defaultDelayTime = 5000;
    private static Runnable delayExitRunnable = null;
    private static Handler delay_handler = null;

    /**
     * 取消退出线程
     */
    public void cancleDelayExit() {
        try {
            // Removal happens only when both delay_handler and delayExitRunnable are already set;
            // otherwise this does nothing.
            if (delay_handler != null && delayExitRunnable != null) {
                delay_handler.removeCallbacks(delayExitRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delayExit(final Context context, long delay) {
        RuntimeManager.backProcess(context);
    }

    public void printStack() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                // Names are logged at error level from the oldest activity to the newest.
                Log.e(tag, activity.getClass().getName());
            }
        }
    }
}
