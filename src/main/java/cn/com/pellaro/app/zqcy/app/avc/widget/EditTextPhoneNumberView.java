package cn.com.pellaro.app.zqcy.app.avc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手机号输入框：按 3-4-4 位加空格显示，getTextString() 取去掉空格的号码(即会议模块的输入框)
 */
public class EditTextPhoneNumberView extends cn.com.pellaro.cbb.meeting.acv.widget.EditTextPhoneNumberView {

    public EditTextPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
