package cn.com.pellaro.backlog.mobilepunch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pellaro.backlog.mobilepunch.R;
import cn.com.pellaro.backlog.mobilepunch.listener.BeizhuListener;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 打卡的对话框：备注（填写或查看）、打卡成功
 */
public class ShowDialogManage {
    private static ShowDialogManage showDialogManage;

    public static synchronized ShowDialogManage getShowDialogManage() {
        if (showDialogManage == null) {
            showDialogManage = new ShowDialogManage();
        }
        return showDialogManage;
    }

    /**
     * 备注对话框
     *
     * @param edit true：填写备注，确定后交给 listener；false：只查看
     */
    public void showDialogBeizhu(Context context, String title, String time, String position, String memo,
                                 final BeizhuListener listener, boolean edit) {
        final Dialog dialog = new Dialog(context, R.style.sdk_base_dialog_style);
        dialog.setContentView(R.layout.cbb_punch_dlg_beizhu);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_time)).setText(time);
        ((TextView) dialog.findViewById(R.id.tv_position)).setText(position);
        final EditText et_memo = (EditText) dialog.findViewById(R.id.et_memo);
        et_memo.setText(memo);
        et_memo.setEnabled(edit);
        View tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_cancle.setVisibility(edit ? View.VISIBLE : View.GONE);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = et_memo.getText().toString().trim();
                if (listener != null) {
                    if (StringUtils.isNullOrEmpty(value)) {
                        ToastUtil.showToast("请填写备注");
                        return;
                    }
                    listener.returnValue(value);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 打卡成功对话框
     */
    public void showDialogPunchSuccess(Context context, Date time, String prompt) {
        final Dialog dialog = new Dialog(context, R.style.sdk_base_dialog_style);
        dialog.setContentView(R.layout.cbb_punch_dlg_punch_success);
        ((TextView) dialog.findViewById(R.id.tv_time)).setText(new SimpleDateFormat("HH:mm").format(time));
        ((TextView) dialog.findViewById(R.id.tv_prompt)).setText(prompt);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
