/*
 * Lists the app's function modules as enum constants. Each constant carries the metadata other
 * code uses to label it and track its badge: a display name, a red-count key for unread counts, a
 * notify key, a module key and an alwaysShow flag. The constructor fills these by matching each
 * constant's name against a chain of string checks, and any field a branch does not set keeps its
 * default. Most display names are read from string resources through BaseApplication.context()
 * when the enum class is first initialized, so that call must succeed by the first use of any
 * constant.
 */
package cn.com.pellaro.app.zqcy.app.avc.support;

import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

public enum CbbName {
    notifyView,
    approve,
    meeting,
    logmui,
    attendance,
    exam,
    question,
    tzt,
    crm,
    commonNumber,
    schedule,
    task,
    businessmeeting,
    news,
    notifyManger,
    sms,
    ydzj,
    salary,
    vQuick,
    renGongZhuanjie,
    cantactManager,
    didi,
    didiReplay,
    approve2,
    im,
    speaking,
    appCenter,
    setting,
    find,
    update,
    macrovideocbb,
    zone,
    mobilenews;

    /**
     * Null unless set below. crm, macrovideocbb and zone use string literals; the others that set
     * it read string resources.
     */
    private String chineseName;
    /**
     * Defaults to the four-character string "null", not a null reference, for constants without an
     * unread counter. MainActivitySupport reads update's key to write the update badge.
     */
    private String redCountKey = "null";
    /**
     * Empty by default. Only approve, approve2, news, im and mobilenews set it, and approve and
     * approve2 share the same value.
     */
    private String notifyKey = "";

    /**
     * Null for constants that get no key below. approve and approve2 map to the same module key
     * and the same red-count key, so they share one counter.
     */
    private String cbbKey;
    /**
     * False unless a branch sets it true. cantactManager's branch never sets it.
     */
    private boolean alwaysShow;

    /**
     * Enum's own constructor stores the name before this body runs, so toString here returns the
     * declared constant name that each string in the chain is compared with. A new constant needs
     * its own branch, or it keeps only the defaults.
     */
    CbbName() {
        if ("notifyView".equals(this.toString())) {
            redCountKey = "notifyUnReadCount";
            cbbKey = "NotifyView";
            alwaysShow = false;
        } else if ("approve".equals(this.toString())) {
            notifyKey = "addWait";
            redCountKey = "workflowApproveCount";
            cbbKey = "Approve";
            alwaysShow = false;
        } else if ("meeting".equals(this.toString())) {
            alwaysShow = false;
        } else if ("logmui".equals(this.toString())) {
            alwaysShow = false;
        } else if ("attendance".equals(this.toString())) {
            alwaysShow = false;
        } else if ("exam".equals(this.toString())) {
            alwaysShow = false;
        } else if ("question".equals(this.toString())) {
            redCountKey = "questionUnDoneCount";
            cbbKey = "Question";
            alwaysShow = true;
        } else if ("tzt".equals(this.toString())) {
            alwaysShow = false;
        } else if ("crm".equals(this.toString())) {
            chineseName = "CRM";
            redCountKey = "crmUnReadCount";
            cbbKey = "crm";
            alwaysShow = true;
        } else if ("commonNumber".equals(this.toString())) {
            alwaysShow = true;
        } else if ("schedule".equals(this.toString())) {
            redCountKey = "scheduleUnReadCount";
            cbbKey = "schedule";
            alwaysShow = true;
        } else if ("task".equals(this.toString())) {
            redCountKey = "taskUnReadCount";
            cbbKey = "task";
            alwaysShow = true;
        } else if ("businessmeeting".equals(this.toString())) {
            // Resource strings are read once, at enum initialization, so later changes to the
            // app's locale do not update them.
            chineseName = BaseApplication.context().getResources().getString(R.string.app_hui_wu_tong);
            alwaysShow = false;
        } else if ("news".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_share);
            redCountKey = "newsUnReadCount";
            notifyKey = "columnNews";
            cbbKey = "News";
            alwaysShow = true;
        } else if ("notifyManger".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_notice_manager);
            alwaysShow = false;
        } else if ("sms".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_msg);
            alwaysShow = false;
        } else if ("ydzj".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_mobile_all);
            alwaysShow = false;
        } else if ("salary".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_Wage_strip);
            alwaysShow = false;
        } else if ("vQuick".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_v_line);
            alwaysShow = true;
        } else if ("renGongZhuanjie".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.mobile_switch_title);
            alwaysShow = true;
        } else if ("cantactManager".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_contact_manager);
        } else if ("didi".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.tab_didi);
            redCountKey = "didiUnConfirmCount";
            cbbKey = "DiDi";
            alwaysShow = true;
        } else if ("didiReplay".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_didi_reply);
            redCountKey = "didiReplyUnReadCount";
            cbbKey = "DiDiReplay";
            alwaysShow = false;
        } else if ("approve2".equals(this.toString())) {
            notifyKey = "addWait";
            redCountKey = "workflowApproveCount";
            cbbKey = "Approve";
            chineseName = BaseApplication.context().getResources().getString(R.string.app_approve);
            alwaysShow = true;
        } else if ("im".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_message);
            redCountKey = "imMessageUnReadCount";
            cbbKey = "Im";
            // im is the only constant whose notify key is a numeric string instead of a word.
            notifyKey = "99";
            alwaysShow = true;
        } else if ("speaking".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_start);
            redCountKey = "speakUnReadCount";
            cbbKey = "Speaking";
            alwaysShow = true;
        } else if ("appCenter".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_app);
            redCountKey = "appCenterUnReadCount";
            cbbKey = "AppCenter";
            alwaysShow = true;
        } else if ("setting".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.menu_setting);
            redCountKey = "settingUnReadCount";
            cbbKey = "Setting";
            alwaysShow = true;
        } else if ("find".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.find);
            redCountKey = "findUnReadCount";
            cbbKey = "Find";
            alwaysShow = true;
        } else if ("update".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_update);
            redCountKey = "updateUnReadCount";
            cbbKey = "Update";
            alwaysShow = true;
        } else if ("macrovideocbb".equals(this.toString())) {
            chineseName = "视频监控";
            alwaysShow = true;
        } else if ("zone".equals(this.toString())) {
            chineseName = "同事圈";
            cbbKey = "zone";
            redCountKey = "zoneUnReadCount";
            alwaysShow = true;
        } else if ("mobilenews".equals(this.toString())) {
            chineseName = BaseApplication.context().getResources().getString(R.string.app_mobilenews);
            redCountKey = "mobilenewsUnReadCount";
            notifyKey = "columnMobilenews";
            cbbKey = "Mobilenews";
            alwaysShow = true;
        }
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public String getChineseName() {
        return chineseName;
    }

    /**
     * The getters return the values fixed at construction; nothing in the enum changes them
     * afterwards.
     */
    public String getRedCountKey() {
        return redCountKey;
    }

    public String getCbbKey() {
        return cbbKey;
    }

    public String getNotifyKey() {
        return notifyKey;
    }
}
