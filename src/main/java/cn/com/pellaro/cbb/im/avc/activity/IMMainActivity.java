package cn.com.pellaro.cbb.im.avc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;
import cn.com.pellaro.cbb.im.avc.event.ChatPotoRefrashEvent;
import cn.com.pellaro.cbb.im.avc.listener.IMMainVModelListener;
import cn.com.pellaro.cbb.im.avc.vmodel.IMVModel;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.cbb.im.basic.event.ImNewMessageEvent;
import cn.com.pellaro.cbb.im.basic.inter.ChatItemEventCallBackInterface;
import cn.com.pellaro.cbb.im.bis.core.ChatManager;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import com.lidroid.xutils.exception.HttpException;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * 消息页:会话列表(本地会话与各模块会话),标题显示未读消息数,可发起新聊天
 */
public class IMMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_title, iv_null_im;
    private ListView lv_im_main;
    private IMVModel vModel;
    public String appName = "IMMainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.im_activity_main);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseBundle(Bundle bundle) {
    }

    @Override
    public void bindView(View view) {
        tv_title = (TextView) findViewById(R.id.tv_biaoti);
        iv_null_im = (TextView) findViewById(R.id.iv_null_im);
        lv_im_main = (ListView) findViewById(R.id.lv_im_main);
        lv_im_main.setOnItemClickListener(this);
        ((ImageView) findViewById(R.id.btn_new)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_fanhui)).setVisibility(ImApplication.getInstance().isShowBackButton ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_fanhui).setOnClickListener(this);
    }

    @Override
    public void initData() {
        vModel = new IMVModel(listener);
        lv_im_main.setAdapter(vModel.chatListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        vModel.refreshChatList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_new) {
            ImApplication.getInstance().getImAppInterfaceObject().doSelectUser(this, 10011, appName, "" + ImApplication.getInstance().getLoginUserID());
        } else if (v.getId() == R.id.btn_fanhui) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Chat chat = vModel.getChat(position);
        if (TextUtils.isEmpty(chat.getChatModuleType()) || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_6_SYS.getValue()) {
            listener.openActivity(chat);
        }
    }

    public void onEventMainThread(ImNewMessageEvent event) {
        vModel.refreshChatList();
    }

    public void onEventMainThread(ChatInfoChangedEvent event) {
        vModel.refreshChatList();
    }

    public void onEventMainThread(ChatPotoRefrashEvent event) {
        vModel.chatListAdapter.notifyDataSetChanged();
    }

    /** 选人后新建聊天:一人为单聊,多人先在服务器建群 */
    public void onEventMainThread(SelectResultEvent event) {
        if (!appName.equals(event.getAppName())) {
            return;
        }
        List<ChatUser> users = IMVModel.doSelectedUser(event.getResult());
        int state = new ChatManager().createNewChat(this, ImApplication.getInstance().getLoginUserID(), users, new ApiCallBack<Chat>() {
            public void onStart() {
            }

            public void onCancelled() {
            }

            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(R.string.cbb_im_operation_fail);
            }

            public void onProtocolSuccessData(Chat chat) {
                listener.openActivity(chat);
            }

            public void onProtocolNoData(Chat chat) {
                listener.openActivity(chat);
            }

            public void onProtocolErrorData(Chat chat) {
                ToastUtil.showToast(R.string.cbb_im_operation_fail);
            }
        });
        if (state == 2) {
            ToastUtil.showToast(R.string.cbb_im_not_chat_myself);
        }
    }

    private final IMMainVModelListener listener = new IMMainVModelListener() {
        @Override
        public boolean IsForTransmitSelect() {
            return false;
        }

        @Override
        public void showProcessDialog() {
        }

        @Override
        public void dismissProcessDialog() {
        }

        @Override
        public void notifyRefreshedChatList(boolean isScrollBottom) {
            iv_null_im.setVisibility(vModel.chatListData.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setUnreadCount(int count) {
            String title = ImApplication.getInstance().getImTitle();
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.im_title);
            }
            tv_title.setText(count > 0 ? title + "(" + count + ")" : title);
        }

        @Override
        public void openActivity(Chat chat) {
            Intent intent = new Intent(IMMainActivity.this, ImChatTalkActivity.class);
            intent.putExtra("chatId", "" + chat.getChatId());
            intent.putExtra("chatGroupType", chat.getChatGroupType());
            intent.putExtra("anotherUser", chat.getAnotherUser());
            intent.putExtra("chatRank", chat.getChatRank());
            startActivity(intent);
        }

        @Override
        public Context getContext() {
            return IMMainActivity.this;
        }

        @Override
        public ChatItemEventCallBackInterface getChatItemEventCallBackInterface() {
            return null;
        }

        @Override
        public void successCreateNewChat(Chat chat) {
            openActivity(chat);
        }

        @Override
        public void onNetChangeToNetAvailable() {
        }

        @Override
        public void onNetChangeToNetUnAvailable() {
        }
    };
}
