/*
 * Recolors an EditText after every edit so the first 70 characters show black and any beyond them
 * show red. afterTextChanged rebuilds the whole text as a SpannableString each time. It detaches
 * itself while calling setText, so its own change does not trigger it again, then restores the
 * cursor and reattaches.
 */
package cn.com.pellaro.cbb.didiremind.acv.listener;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import cn.com.pellaro.cbb.didiremind.R;

/**
 * 输入字数控制，超过70字的部分标红
 */
public class NewActivityEditextControlListener implements TextWatcher {


    EditText et_input_text;
    Context context;

    /**
     * Both colors are read once from resources when the watcher is built.
     */
    int colorblack;
    int colorred;
    public NewActivityEditextControlListener(EditText et_input_text, Context context){
        this.et_input_text = et_input_text;
        this.context = context;

        colorblack = context.getResources().getColor(R.color.sdk_base_text_black);
        colorred = context.getResources().getColor(R.color.sdk_base_text_red);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = et_input_text.getText().toString();
        if (input.length() > 70) {
            try{
                et_input_text.removeTextChangedListener(this);
                // Saved before setText, which would otherwise move the cursor away from where the
                // user was typing.
                int selectionStart = et_input_text.getSelectionStart();
                SpannableString spannable = new SpannableString(input);
                spannable.setSpan(new ForegroundColorSpan(colorblack), 0, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With 75 characters, indexes 0 to 69 stay black and 70 to 74 turn red.
                spannable.setSpan(new ForegroundColorSpan(colorred), 70, input.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                et_input_text.setText(spannable);
                et_input_text.setSelection(selectionStart);
                // Any exception in this block is silently ignored.
                et_input_text.addTextChangedListener(this);
            }catch (Exception e){
            }
        }else{
            try{
                et_input_text.removeTextChangedListener(this);
                int selectionStart = et_input_text.getSelectionStart();
                SpannableString spannable = new SpannableString(input);
                // At 70 characters or fewer the whole text is reset to black, which clears red
                // left over from an earlier, longer text.
                spannable.setSpan(new ForegroundColorSpan(colorblack), 0, input.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                et_input_text.setText(spannable);
                et_input_text.setSelection(selectionStart);
                et_input_text.addTextChangedListener(this);
            }catch (Exception e){
            }

        }
    }
}
