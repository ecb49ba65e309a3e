package cn.com.pellaro.cbb.redpacket;

import static cn.com.pellaro.cbb.redpacket.RedPacketTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.redpacket.activity.GrabRedPacketActivity;
import cn.com.pellaro.cbb.redpacket.activity.RedPacketDetailsActivity;
import cn.com.pellaro.cbb.redpacket.activity.SendRedPacketActivity;
import cn.com.pellaro.cbb.redpacket.activity.TradingRecordActivity;
import cn.com.pellaro.cbb.redpacket.activity.WalletActivity;
import cn.com.pellaro.cbb.redpacket.bis.event.RedpacketEvent;
import cn.com.pellaro.cbb.redpacket.bis.manager.FlushManager;
import cn.com.pellaro.cbb.redpacket.bis.manager.SendManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The red-packet jobs on the server stand-in; the events go to the chat screen's callbacks (here a list). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {
    private final List<RedpacketEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startServer();
        SendManager.getInstance().registCallback(events::add);
        FlushManager.getInstance().registCallback(events::add);
    }

    @Test
    public void walletShowsTheBalance() throws Exception {
        logIn(1);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor(() -> "￥500.00".equals(text(wallet, R.id.tv_money)));
    }

    @Test
    public void sendToAGroupChecksCountAndAmountThenPays() throws Exception {
        logIn(1);
        Intent intent = new Intent(app(), SendRedPacketActivity.class).putExtra("chatType", 1).putExtra("chatUserCount", 2).putExtra("targetId", GROUP);
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
        assertEquals("本群共2人", text(send, R.id.tv_sum));
        type(send, R.id.et_number, "3");
        type(send, R.id.et_sum, "10");
        assertEquals("￥10.00", text(send, R.id.tv_all_sum));
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("红包个数不能超过群成员人数", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_number, "2");
        type(send, R.id.et_sum, "401");
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("单个红包金额不能超过200元", ShadowToast.getTextOfLatestToast());
        send.findViewById(R.id.tv_change).performClick(); // 改为普通红包：单个金额 × 个数
        assertEquals("当前为普通红包，", text(send, R.id.tv_change1));
        assertEquals(View.VISIBLE, send.findViewById(R.id.ll_common).getVisibility());
        type(send, R.id.et_common_sum, "3.5");
        assertEquals("￥7.00", text(send, R.id.tv_all_sum));
        send.findViewById(R.id.btn_send).performClick();
        waitFor(() -> events.size() == 1);
        RedpacketEvent event = events.get(0);
        assertEquals(1, event.getRedPackageState());
        assertEquals("恭喜发财，大吉大利！", event.getDescription());
        assertTrue(send.isFinishing());
        assertTrue(call("getBalance", "userId=1").endsWith("||493.00"));
        assertTrue(call("getLuckyMoneyRecord", "userId=1&luckyId=" + event.getLuckId()).contains("\"strategy\":1"));
    }

    @Test
    public void sendInASingleChatChecksTheAmount() throws Exception {
        logIn(1);
        Intent intent = new Intent(app(), SendRedPacketActivity.class).putExtra("chatType", 2).putExtra("targetId", 2);
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
        assertEquals(View.GONE, send.findViewById(R.id.ll_hide).getVisibility());
        type(send, R.id.et_single_chat_num, "5000.01");
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("红包金额不能超过5000元", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_single_chat_num, "0.001");
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("红包金额不能少于0.01元", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_single_chat_num, "8");
        send.findViewById(R.id.btn_send).performClick();
        waitFor(() -> events.size() == 1);
        assertEquals(1, grab(2, events.get(0).getLuckId()).getIntValue("result"));
        assertTrue(call("getBalance", "userId=2").endsWith("||108.00"));
    }

    @Test
    public void sendInASingleChatWithOnlyADotAsksForTheMinimum() throws Exception {
        logIn(1);
        Intent intent = new Intent(app(), SendRedPacketActivity.class).putExtra("chatType", 2).putExtra("targetId", 2);
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
        type(send, R.id.et_single_chat_num, ".");
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("红包金额不能少于0.01元", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void grabOpensThePacketOnceAndNotWhenEmpty() throws Exception {
        int luckyId = send(1, "10", 1, 1);
        logIn(2);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        FlushManager.getInstance().flush(chat, 1, luckyId, 1, "恭喜");
        Intent opened = waitForStart(chat);
        assertEquals(GrabRedPacketActivity.class.getName(), opened.getComponent().getClassName());
        GrabRedPacketActivity grab = Robolectric.buildActivity(GrabRedPacketActivity.class, opened).setup().get();
        assertEquals("张伟", text(grab, R.id.tv_name));
        assertEquals("给你发了一个红包", text(grab, R.id.tv_type));
        grab.findViewById(R.id.tv_open).performClick();
        waitFor(() -> events.size() == 1);
        assertEquals(2, events.get(0).getRedPackageState());
        assertEquals(1, events.get(0).getIsEnd());
        assertEquals(RedPacketDetailsActivity.class.getName(), shadowOf(grab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call("getBalance", "userId=2").endsWith("||110.00"));

        FlushManager.getInstance().flush(chat, 1, luckyId, 1, "恭喜"); // 已领取：直接看详情
        assertEquals(RedPacketDetailsActivity.class.getName(), waitForStart(chat).getComponent().getClassName());
        logIn(1);
        FlushManager.getInstance().flush(chat, 1, luckyId, 1, "恭喜"); // 已领完
        GrabRedPacketActivity empty = Robolectric.buildActivity(GrabRedPacketActivity.class, waitForStart(chat)).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_open).getVisibility());
    }

    @Test
    public void detailsShowWhoGotHowMuch() throws Exception {
        int luckyId = send(1, "10", 2, 1);
        grab(2, luckyId);
        logIn(1);
        RedPacketDetailsActivity sender = details(luckyId);
        waitFor(() -> "已领取1/2个，共10.00元".equals(text(sender, R.id.tv_packet_sum)));
        assertEquals("张伟的红包", text(sender, R.id.tv_who));
        assertEquals(View.GONE, sender.findViewById(R.id.rl_money).getVisibility());
        ListView list = sender.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5.00元", ((TextView) row.findViewById(R.id.tv_sum)).getText().toString());
        logIn(2);
        RedPacketDetailsActivity receiver = details(luckyId);
        waitFor(() -> "5.00".equals(text(receiver, R.id.tv_money)));
        assertEquals("2个红包，共10.00元", text(receiver, R.id.tv_packet_sum));
        receiver.findViewById(R.id.tv_go_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tradingRecordsListSentAndReceivedMoney() throws Exception {
        grab(2, send(1, "10", 2, 1));
        logIn(2);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals("交易记录", text(wallet, R.id.tv_right));
        wallet.findViewById(R.id.tv_right).performClick();
        Intent opened = shadowOf(wallet).getNextStartedActivity();
        assertEquals(TradingRecordActivity.class.getName(), opened.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(TradingRecordActivity.class, opened).setup().get().findViewById(R.id.lv_record);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("收到红包", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("+5.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        logIn(1);
        ListView sent = Robolectric.buildActivity(TradingRecordActivity.class).setup().get().findViewById(R.id.lv_record);
        waitFor(() -> sent.getAdapter().getCount() == 1);
        assertEquals("-10.00", ((TextView) sent.getAdapter().getView(0, null, sent).findViewById(R.id.tv_money)).getText().toString());
    }

    private static RedPacketDetailsActivity details(int luckyId) {
        return Robolectric.buildActivity(RedPacketDetailsActivity.class,
                new Intent(app(), RedPacketDetailsActivity.class).putExtra("luckId", luckyId)).setup().get();
    }

    private static Intent waitForStart(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
