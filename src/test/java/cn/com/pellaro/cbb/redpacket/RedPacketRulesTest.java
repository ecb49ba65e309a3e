package cn.com.pellaro.cbb.redpacket;

import static cn.com.pellaro.cbb.redpacket.RedPacketTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.com.pellaro.cbb.readpacket.api.RedPacketApi;
import cn.com.pellaro.cbb.readpacket.datatype.FlushUser;
import cn.com.pellaro.cbb.readpacket.datatype.RedPackageDetails;
import cn.com.pellaro.cbb.redpacket.activity.RedPacketDetailsActivity;
import cn.com.pellaro.cbb.redpacket.activity.SendRedPacketActivity;
import cn.com.pellaro.cbb.redpacket.bis.event.RedpacketEvent;
import cn.com.pellaro.cbb.redpacket.bis.manager.FlushManager;
import cn.com.pellaro.cbb.redpacket.bis.manager.SendManager;
import cn.com.pellaro.cbb.redpacket.datatype.RedpacketConstant;
import cn.com.pellaro.cbb.redpacket.support.SendRedPacketSupport;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the red-packet jobs: the client's checks, the server's split, who may grab, paying from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRulesTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void clientChecksCountTotalAndPartsOfAGroupPacket() {
        Object[][] cases = {{"0", 5.0, "红包个数至少为1个"}, {"1", 5000.5, "红包总金额不能超过5000元"}, {"2", 0.01, "单个红包金额不能少于0.01元"}};
        for (Object[] c : cases) {
            assertFalse(SendRedPacketSupport.checkRedPackett(app(), RedpacketConstant.MULTI_CHAT, (Double) c[1], 2, "", (String) c[0]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(SendRedPacketSupport.checkRedPackett(app(), RedpacketConstant.MULTI_CHAT, 400.0, 2, "", "2"));
        assertTrue(SendRedPacketSupport.checkRedPackett(app(), RedpacketConstant.SINGLE_CHAT, 0, 0, "5000", ""));
    }

    @Test
    public void randomPacketSplitsTheWholeSumOnceEach() throws Exception {
        int luckyId = send(1, "0.05", 2, 0);
        JSONObject first = grab(2, luckyId), last = grab(1, luckyId);
        assertEquals(1, first.getIntValue("result"));
        assertEquals(0, first.getIntValue("isLast"));
        assertEquals(1, last.getIntValue("isLast"));
        assertEquals("你已经领取过这个红包了", grab(2, luckyId).getString("msg"));
        logIn(1);
        RedPackageDetails details = details(luckyId);
        assertEquals(2, details.getPickedCount());
        double sum = 0;
        int tops = 0;
        for (FlushUser u : details.getData()) {
            assertTrue(u.getMoney() >= 0.01);
            sum += u.getMoney();
            tops += u.getIsTop();
        }
        assertEquals(0.05, sum, 1e-9);
        assertEquals(1, tops);
        assertEquals(0.05, details.getTotalMoney(), 1e-9);
    }

    @Test
    public void aSingleChatPacketIsForItsTargetOnly() throws Exception {
        String answer = call("sendLuckyMoney", "userId=1&totalMoney=3&count=1&strategy=1&target=2&targetType=2&description=x");
        int luckyId = JSONObject.parseObject(answer.substring(5)).getIntValue("luckyId");
        assertEquals("102||这不是给你的红包", call("getLuckyMoney", "userId=1&luckyId=" + luckyId));
        assertTrue(call("getLuckyMoney", "userId=2&luckyId=" + luckyId).contains("\"status\":1"));
        logIn(1); // 单聊里发红包的人点开自己的红包：直接看详情
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        FlushManager.getInstance().flush(chat, 1, luckyId, RedpacketConstant.SINGLE_CHAT, "x");
        assertEquals(RedPacketDetailsActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendingNeedsTheMoneyInTheWallet() throws Exception {
        assertEquals("102||余额不足", call("sendLuckyMoney", "userId=2&totalMoney=150&count=1&strategy=1&target=1&targetType=2"));
        assertEquals("102||红包个数不能超过群成员人数", call("sendLuckyMoney", "userId=1&totalMoney=3&count=3&strategy=0&target=500&targetType=1"));
        logIn(2);
        List<RedpacketEvent> events = new ArrayList<>();
        SendManager.getInstance().registCallback(events::add);
        Intent intent = new Intent(app(), SendRedPacketActivity.class).putExtra("chatType", 2).putExtra("targetId", 1);
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.et_single_chat_num)).setText("150");
        send.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()); // 服务器已答复
        assertEquals("100||100.00", call("getBalance", "userId=2"));
        assertTrue(events.isEmpty());
        assertFalse(send.isFinishing());
    }

    private static RedPackageDetails details(int luckyId) throws Exception {
        Object[] got = new Object[1];
        RedPacketApi.getLuckyMoneyRecord(app(), null, new ApiCallBack<APIProtocolFrame<RedPackageDetails>>() {
            public void onStart() {
            }

            public void onProtocolSuccessData(APIProtocolFrame<RedPackageDetails> data) {
                got[0] = data.getRetValue();
            }

            public void onProtocolNoData(APIProtocolFrame<RedPackageDetails> data) {
                got[0] = data;
            }

            public void onProtocolErrorData(APIProtocolFrame<RedPackageDetails> data) {
                got[0] = data;
            }

            public void onFailure(HttpException e, String msg) {
                got[0] = msg;
            }

            public void onCancelled() {
            }
        }, 1, 1001, luckyId);
        waitFor(() -> got[0] != null);
        return (RedPackageDetails) got[0];
    }
}
