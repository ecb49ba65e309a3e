/*
 * Module and method-name constants for looking up server endpoints, plus a request code for the
 * user-selection screen.
 */
package cn.com.pellaro.cbb.feedback_core.api;

public class Const {
    public static final String moduleName = "ydzjMobile";
    public static final int startActivityForSelectUser = 1011;

    public class FeedbackEntity {
        public static final String addGuest = "addGuest";
        public static final String addRecommend = "addRecommend";
    }
}
