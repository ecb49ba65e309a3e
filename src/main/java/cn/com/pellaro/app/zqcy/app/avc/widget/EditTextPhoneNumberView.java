package cn.com.pellaro.app.zqcy.app.avc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框：按 3-4-4 位加空格显示，getTextString() 取去掉空格的号码
 */
public class EditTextPhoneNumberView extends EditText {

    public EditTextPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = s.toString().replace(" ", "");
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        shown.append(' ');
                    }
                    shown.append(digits.charAt(i));
                }
                if (!shown.toString().equals(s.toString())) {
                    s.replace(0, s.length(), shown);
                }
            }
        });
    }

    public String getTextString() {
        return getText().toString().replace(" ", "");
    }
}
