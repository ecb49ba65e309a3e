/*
 * Checks red packet input before sending and returns true only when every check for the chosen
 * type passes. Otherwise it shows one toast for the first broken rule and returns false. A
 * SINGLE_CHAT packet is checked by its single amount string, while every other type is checked by
 * its count string, the recipient count and the total amount.
 */
package cn.com.pellaro.cbb.redpacket.support;

import android.content.Context;

import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.datatype.RedpacketConstant;
import cn.com.pellaro.sdk.core.util.ToastUtil;

public class SendRedPacketSupport {
    /* *
     * @Description 校验红包金额和个数，不合法时提示并返回false
     */
    public static boolean checkRedPackett(Context context,int redPaketType, double totalcount, int userNum, String singleNum, String redPacketNum) {
        boolean ret = false;
        // Any type other than SINGLE_CHAT, including MULTI_CHAT, takes the group branch below.
        if (redPaketType == RedpacketConstant.SINGLE_CHAT) {
            double singleNumD = 0;
            try {
                // Text that is not a number, such as an empty string, leaves the amount at 0, so
                // the minimum amount message is shown.
                singleNumD = Double.parseDouble(singleNum);
            } catch (NumberFormatException e) {
                //只输入了小数点时按0处理,提示最小金额
            }
            if (singleNumD < 0.01) {
                ToastUtil.showToast(String.format(context.getResources().getString(R.string.single_chat_one_packet_min_many), 0.01));
            } else if (singleNumD > 5000.0) {
                ToastUtil.showToast(String.format(context.getResources().getString(R.string.single_chat_one_packet_max_many), 5000));
            } else {
                ret = true;
            }
        } else {
            // Checks run in order and stop at the first failure. For example, a total of 10 over 3
            // packets gives about 3.33 each and passes, while a total of 1000 over 3 gives about
            // 333 each and fails the 200 per-packet cap.
            int redPacketNumD = Integer.parseInt(redPacketNum);
            if (redPacketNumD < 1) {
                ToastUtil.showToast(context.getResources().getString(R.string.min_packet_count));
            } else if (redPacketNumD > userNum) {
                ToastUtil.showToast(context.getResources().getString(R.string.max_packet_count));
            } else if (totalcount > 5000.0) {
                ToastUtil.showToast(String.format(context.getResources().getString(R.string.much_chat_total_max_many), 5000));
            } else if (totalcount / redPacketNumD < 0.01) {
                ToastUtil.showToast(String.format(context.getResources().getString(R.string.much_chat_one_packet_min_many), 0.01));
            } else if (totalcount / redPacketNumD > 200.0) {
                ToastUtil.showToast(String.format(context.getResources().getString(R.string.much_chat_one_packet_max_many), 200));
            } else {
                ret = true;
            }
        }
        return ret;
    }

}
