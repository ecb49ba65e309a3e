/*
 * Formats a phone number typed into this field as digit groups of three, four and four separated
 * by spaces. It also converts between that spaced form and plain digits when code sets or reads
 * the whole string. A text watcher compares the length saved before each edit with the length
 * after it, and adds or strips a space at the end of the text.
 */
package cn.com.pellaro.cbb.meeting.acv.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPhoneNumberView extends EditText {
    // 记录变化前的长度
    private int befour;
    // 需要将edittext的最大允许长度
    private int maxlength = 13;
    public EditTextPhoneNumberView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the phone input type, the length filter and the formatting
     * watcher; the one-argument constructor leaves the field plain.
     */
    public EditTextPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置电话输入类型和最大长度
        this.setInputType(InputType.TYPE_CLASS_PHONE);
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        // 增加监听器
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            //开始时 先记录长度
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                befour = s.length();
            }

            // setText here fires the watcher again. For example, after "138" becomes "138 ", the
            // nested pass stores 3 and sees length 4, but index 3 is a space, so no branch runs.
            @Override
            public void afterTextChanged(Editable s) {
                // 这里真正去判断  当输入到 3 4  8 9 的时候加空格   需要去判断下是否次数在后面  避免出现中间增加空格
                String str = getText().toString();
                if (str.length() == 3 && befour == 2) {
                    str = str + " ";
                    setText(str);
                    setSelection(str.length());
                } else if (str.length() == 4 && befour == 3 && str.charAt(3) != " ".charAt(0)) {
                    // Covers a fourth digit arriving without the space, e.g. "1381" becomes "138
                    // 1".
                    str = str.substring(0, 3) + " " + str.charAt(3);
                    setText(str);
                    setSelection(str.length());
                } else if (str.length() == 9 && befour == 8 && str.charAt(8) != " ".charAt(0)) {
                    str = str.substring(0, 8) + " " + str.charAt(8);
                    setText(str);
                    setSelection(str.length());
                } else if (str.length() == 8 && befour == 7) {
                    str = str + " ";
                    setText(str);
                    setSelection(str.length());
                }

                // 删除时 去掉末尾多余的字符
                else if (str.length() == 4 && befour == 5) {
                    // Deleting the digit after a space, e.g. "138 1" to "138 ", also drops the
                    // trailing space, leaving "138".
                    str = str.substring(0, str.length() - 1);
                    setText(str);
                    setSelection(str.length());
                } else if (str.length() == 9 && befour == 10) {
                    str = str.substring(0, str.length() - 1);
                    setText(str);
                    setSelection(str.length());
                }
            }
        });

    }

    /**
     * 将字符串转换成界面需要的格式
     * @param str
     */
    public void setTextString(String str) {
        String no = str.toString();
        String nonum = str.toString();
        // Strings of 11 or more characters are split 3, 4 and the rest, e.g. "13812345678" becomes
        // "138 1234 5678"; shorter strings are set unchanged.
        if (str.length() >= 11) {
            no = nonum.substring(0, 3) + " ";
            no += nonum.substring(3, 7) + " ";
            no += nonum.substring(7);
        }
        setText(no);
    }

    /**
     * 传入改EditText的最大限制长度
     * @param maxlength
     */
    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
        // The field is only read when a filter is built, so the filter must be replaced for the
        // new limit to apply.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
    }

    /**
     * 获取字符串 剔除空格 纯数字
     * @return
     */
    public String getTextString() {
        String no = getText().toString();
        String nonum = getText().toString();
        // Expects spaces at indexes 3 and 8 as the watcher inserts them, e.g. "138 1234 5678"
        // gives "13812345678".
        if (nonum.length() >= 13) {
            no = nonum.substring(0, 3);
            no += nonum.substring(4, 8);
            no += nonum.substring(9);
        }
        return no.trim();
    }
}
