/*
 * Lets the user fill in and send a red packet from a chat. Intent extras pick the layout: chatType
 * 2 shows one amount field, and any other type shows a count plus either a total (lucky,
 * packetType 0) or a per-packet amount (normal, packetType 1), switched by changeType. One
 * TextWatcher on every field calls isSinglePacket, which recomputes the shared sum field, the ￥
 * total label and whether the send button is enabled. On send, sendRedPackage validates through
 * SendRedPacketSupport and passes the data to SendManager. apiCallBack turns a success response
 * into a RedpacketEvent for SendManager's registered callback and then closes the screen.
 */
package cn.com.pellaro.cbb.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.bis.event.RedpacketEvent;
import cn.com.pellaro.cbb.redpacket.bis.manager.SendManager;
import cn.com.pellaro.cbb.redpacket.support.SendRedPacketSupport;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.KeyBordUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

public class SendRedPacketActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    //标题左侧控件
    private LinearLayout ll_back;

    //单聊独有控件
    private LinearLayout ll_single_chat;
    private EditText et_single_chat_num;

    //单聊跟多人
    private LinearLayout ll_hide;
    private EditText et_number;
    private TextView tv_sum;
    private LinearLayout ll_sum;
    //多人红包控件
    private LinearLayout ll_common;
    private EditText et_sum,et_common_sum;
    private TextView tv_change1,tv_change;
    /**
     * 当前是否是拼手气红包
     */
    private boolean isCommon = true;

    //单个红包最小金额
    private final double singleChatMinMany =0.01;
    //单个红包最大金额
    private final int singleChatMaxMany =5000;

    //单个红包最小金额
    private final double muchChatOneMinMany =0.01;
    //单个红包最大金额
    private final int muchChatOneMaxMany =200;

    //总红包的最大金额
    private final int muchChatTotalMaxMany =5000;

    /**红包发送内容**/
    private EditText et_content;

    private Button btn_send;

    /**
     * 会话类型
     */
    private int chatType;
    /**
     * 聊天用户的数量
     */
    private int chatUserCount;

    /**
     * 目标id
     */
    private int targetId;


    /**
     * 总支付金额
     */
    private TextView tv_all_sum;

    /**
     * 发送的红包类型，是拼手气还是普通的
     * 普通则为1
     * 拼手气为0
     */
    private int packetType =0;

    /**
     * 红包总金额
     */
    private double sum;


    /**
     * Assigned by sendRedPackage and read later in the success callback as the event description,
     * so it must be set before a request goes out.
     */
    private String content;


    /**
     * Session user loaded in parseBundle; its id becomes the event creator on success.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbb_redpacket_ac_send_redpacket);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Reads from getIntent() rather than the bundle argument; a missing extra leaves its field
        // at 0.
        Intent intent = getIntent();
        chatType = intent.getIntExtra("chatType", 0);
        chatUserCount = intent.getIntExtra("chatUserCount", 0);
        targetId = intent.getIntExtra("targetId",0);
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
    }

    @Override
    public void bindView(View view) {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ll_single_chat = (LinearLayout) findViewById(R.id.ll_single_chat);
        et_single_chat_num = (EditText) findViewById(R.id.et_single_chat_num);
        et_single_chat_num.addTextChangedListener(this);
        //和多人聊天共用的
        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        et_number = (EditText) findViewById(R.id.et_number);
        et_number.addTextChangedListener(this);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        ll_sum = (LinearLayout)findViewById(R.id.ll_sum);

        //多人红包部分
        ll_common =(LinearLayout) findViewById(R.id.ll_common);
        et_sum = (EditText)findViewById(R.id.et_sum);
        et_sum.addTextChangedListener(this);
        et_common_sum = (EditText)findViewById(R.id.et_common_sum);
        et_common_sum.addTextChangedListener(this);
        tv_change1 = (TextView) findViewById(R.id.tv_change1);
        tv_change = (TextView)findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);
        et_content = (EditText)findViewById(R.id.et_content);
        tv_all_sum = (TextView)findViewById(R.id.tv_all_sum);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        et_content.addTextChangedListener(this);
    }

    @Override
    public void initData() {

        // Needs chatType from parseBundle and the views from bindView to be set already.
        if(chatType == 2){
            //单聊是单个红包，隐藏部分的多人布局隐藏
            ll_single_chat.setVisibility(View.VISIBLE);
            ll_hide.setVisibility(View.GONE);
        }else{
            //非单聊时要隐藏单个红包的编辑框
            ll_single_chat.setVisibility(View.GONE);
            ll_hide.setVisibility(View.VISIBLE);
        }
        tv_change1.setText(getResources().getString(R.string.current_pinshouqi));
        tv_change.setText(getResources().getString(R.string.to_normal));
        tv_sum.setText(String.format(getResources().getString(R.string.chat_person_count),chatUserCount));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            KeyBordUtil.hideKeyBord(this, getCurrentFocus());
            finish();
        } else if (id == R.id.tv_change) {
            changeType();
        } else if (id == R.id.btn_send) {
            sendRedPackage();
        }
    }

    /**
     * 切换红包类型的方法
     */
    public void changeType(){
        if(isCommon) {
            ll_common.setVisibility(View.VISIBLE);
            ll_sum.setVisibility(View.GONE);
            // Copies the shown total without its ￥ sign. This setText fires the watcher while
            // packetType is still 0, so sum is recomputed from the copied value before the mode
            // flips.
            et_sum.setText(tv_all_sum.getText().toString().replace("￥", ""));
            tv_change1.setText(getResources().getString(R.string.current_normal));
            tv_change.setText(getResources().getString(R.string.to_pinshouqi));
            packetType = 1;
            isCommon = false;
        }else{
            ll_common.setVisibility(View.GONE);
            ll_sum.setVisibility(View.VISIBLE);
            // Double.valueOf also accepts the placeholder labels "￥0." and "￥0.00" once the sign
            // is stripped, giving 0.
            double all_sum = Double.valueOf(tv_all_sum.getText().toString().replace("￥", ""));
            int num = 0;
            try {
                num = Integer.parseInt(et_number.getText().toString());
            } catch (Exception e) {
                //捕捉这个异常，主要是为了防止获取到空字符串，然后转换为 int类型报错
            }
            // Splits the total evenly, e.g. 10.00 over 3 packets gives 3.33. The setText fires the
            // watcher while packetType is still 1, so sum becomes 3.33 × 3 = 9.99. With no valid
            // count the per-packet field is cleared.
            if (num > 0) {
                et_common_sum.setText(String.format("%1$.2f", all_sum / num));
            } else {
                et_common_sum.setText("");
            }
            tv_change1.setText(getResources().getString(R.string.current_pinshouqi));
            tv_change.setText(getResources().getString(R.string.to_normal));
            packetType = 0;
            isCommon = true;
        }
    }

    /**
     * 校验后发送红包
     */
    private void sendRedPackage(){
        content = et_content.getText().toString();
        // An empty message falls back to the default blessing string, which is not written back
        // into the field.
        if(content.length()==0){
            content = getResources().getString(R.string.blessing);
        }
        boolean isCheckOk = SendRedPacketSupport.checkRedPackett(this,chatType,sum, chatUserCount,et_single_chat_num.getText().toString(),et_number.getText().toString());
        // A false result ends the send here without any request.
        if(!isCheckOk){
            return;
        }
        if(chatType==2){
            // Single chat sends the entered amount as one packet of type 1. parseDouble has no
            // guard here, so it relies on the check having accepted this text.
            double single_num= Double.parseDouble(et_single_chat_num.getText().toString());
            int number=1;
            if(isCheckOk) {
                SendManager.getInstance().sendRedPackage(this, apiCallBack, single_num, number, 1, targetId, content,chatType);
            }
        }else{
            // Multi-person chat sends the running sum as the total with the current packetType;
            // for normal packets that sum is already per-packet amount × count.
            int number=Integer.parseInt(et_number.getText().toString());
            if(isCheckOk) {
                SendManager.getInstance().sendRedPackage(this, apiCallBack, sum, number, packetType, targetId, content,chatType);
            }
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs for every watched field, including the message field, so each keystroke recomputes the
     * total and the button state.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //根据不同的红包类型，来动态修改尾部金额的显示
        isSinglePacket();
    }


    //用于将输入框的首位多个的空格去掉
    @Override
    public void afterTextChanged(Editable s) {
        // Strips leading half-width spaces, e.g. "  hi" becomes "hi", and writes the result into
        // et_content only when something was removed. That setText re-enters this method, but the
        // text then has no leading space, so it stops.
        String   editable = s.toString();
        String str = editable;
        while(str.startsWith(" ")){  //注管这里是半角的空格
            str = str.replaceFirst(" ","");
        }
        if(!editable.equals(str)){
            et_content.setText(str);
        }
    }


    /**
     * 判断是否是单聊或拼手气红包,来动态的修改总金额的显示
     */
    public void isSinglePacket() {
        //单聊
        if(chatType== 2){
            // The button is enabled as soon as the field is non-empty, even if the text does not
            // parse; text that doesn't parse shows "￥0.".
            if(et_single_chat_num.getText().toString().length()>0){
                try{
                    sum=Double.parseDouble(et_single_chat_num.getText().toString().trim());
                    tv_all_sum.setText("￥"+String.format("%1$.2f", sum));
                }catch (Exception e){
                    tv_all_sum.setText("￥0.");
                }

                btn_send.setEnabled(true);
            }else{
                tv_all_sum.setText("￥0.00");
                btn_send.setEnabled(false);
            }
        }else{  //多人
            /**
             * 多人拼手气红包，直接输入总金额
             */
            if(packetType==0){
                // Lucky mode enables sending only when both count and total are filled in; sum is
                // the typed total, reset to 0 if parsing fails.
                if(et_number.getText().toString().length()>0&&et_sum.getText().toString().length()>0){
                    btn_send.setEnabled(true);
                }else{
                    btn_send.setEnabled(false);
                }
                if(et_sum.getText().toString().length()>0){
                    try {
                        sum=Double.parseDouble(et_sum.getText().toString().trim());
                        tv_all_sum.setText("￥"+String.format("%1$.2f", sum));
                    }
                    catch (Exception e){
                        sum=0;
                        tv_all_sum.setText("￥0.");
                    }

                }else{
                    tv_all_sum.setText("￥0.00");
                }

            }else{
                //普通红包部分，总金额为单个金额乘以个数
                if(et_number.getText().toString().length()>0&&et_common_sum.getText().toString().length()>0) {
                    float common_sum = 0;
                    float number = 0;
                    try {
                        common_sum = Float.parseFloat(et_common_sum.getText().toString());
                        number = Float.parseFloat(et_number.getText().toString());
                    } catch (Exception e) {
                        common_sum = 0;
                    }
                    if(common_sum*number!=0) {
                        sum=common_sum*number;
                        tv_all_sum.setText("￥" + String.format("%1$.2f",sum));
                    }else{
                        sum=0;
                        tv_all_sum.setText("￥0.00");
                    }
                    btn_send.setEnabled(true);
                }else{
                    sum=0;
                    tv_all_sum.setText("￥0.00");
                    btn_send.setEnabled(false);
                }
            }
        }
    }

    /**
     * 发送后的请求回调
     */
    ApiCallBack<APIProtocolFrame<String>> apiCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(SendRedPacketActivity.this,msg,Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            // Expects retValue to be JSON whose "luckyId" entry is a string holding an integer;
            // the cast and Integer.valueOf throw otherwise.
            Map retMap = JSON.parseObject(data.getRetValue(), Map.class);
            String luckId = (String) retMap.get("luckyId");
            RedpacketEvent redpacketEvent = new RedpacketEvent();
            redpacketEvent.setLuckId(Integer.valueOf(luckId));
            redpacketEvent.setCreatUerId(userInfo.getUserId());
            redpacketEvent.setDescription(content);
            redpacketEvent.setRedPackageState(1);

            // Hands the event to the callback registered on SendManager before closing, so
            // getCallBack must not return null here.
            SendManager.getInstance().getCallBack().opreatSuccess(redpacketEvent);
            finish();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getExtraData());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getErrMessage());
        }
    };
}
