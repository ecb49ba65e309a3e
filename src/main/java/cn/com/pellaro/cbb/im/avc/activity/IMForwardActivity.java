/*
 * Lets the user choose a chat to forward a chat record to. Chats are listed from IMForwardVModel,
 * and tapping one opens a confirmation dialog whose yes button calls chatRecordForward and closes
 * the screen. Choosing "new" starts a user picker through the app interface object. Its result
 * returns as a SelectResultEvent on EventBus, and from that result a chat is created. When the
 * view model reports success through imMainVModelListener, the record is forwarded to that chat at
 * once. The view model drives the loading dialog, empty placeholder, title and network banner
 * through the same listener.
 */
package cn.com.pellaro.cbb.im.avc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.download.inter.EventCallBack;
import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.listener.IMMainVModelListener;
import cn.com.pellaro.cbb.im.avc.vmodel.IMForwardVModel;
import cn.com.pellaro.cbb.im.avc.vmodel.IMVModel;
import cn.com.pellaro.cbb.im.avc.widget.IMSelectDialog;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.inter.ChatItemEventCallBackInterface;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IMForwardActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, EventCallBack {
    public LinearLayout ll_nonet;
    public DialogLoadingView progressDialog;
    private LinearLayout iv_back;
    private TextView iv_null_im, tv_title;
    private ImageView btn_new;
    private ListView lv_im_main;
    /**
     * Created in initData; item clicks, the picker result and the listener callbacks all use it
     * after that.
     */
    private IMForwardVModel vModel = null;
    public IMSelectDialog newdialog;
    /**
     * Starts true. In this mode the title reads "send to", the new button is hidden, back finishes
     * and doSetTitle ignores unread counts.
     */
    public boolean isForTransmitSelect = true;
    private Chat chatInfo;
    /**
     * Passed to the user picker as a tag and compared with SelectResultEvent.getAppName, so only
     * results of this screen's own request are handled.
     */
    public String appName = "IMForwardActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.im_activity_main);
        // Registered here and unregistered in onDestroy, so SelectResultEvent reaches this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        btn_new = (ImageView) findViewById(R.id.btn_new);
        tv_title = (TextView) findViewById(R.id.tv_biaoti);
        lv_im_main = (ListView) findViewById(R.id.lv_im_main);

        ll_nonet = (LinearLayout) findViewById(R.id.ll_nonet);
        lv_im_main.setOnItemClickListener(this);
        iv_null_im = (TextView) findViewById(R.id.iv_null_im);

        iv_back = (LinearLayout) findViewById(R.id.btn_fanhui);
        iv_back.setOnClickListener(this);

        btn_new.setOnClickListener(this);
        progressDialog = new DialogLoadingView(this);
    }

    @Override
    public void initData() {
        // The listener must be in place before the view model loads chats, because it reports list
        // state and dialogs through it.
        vModel = new IMForwardVModel(imMainVModelListener);
        iv_null_im.setVisibility(View.GONE);
        vModel.InitImOnChatListLoad();
        iv_back.setVisibility(View.VISIBLE);
        // The adapter comes from the view model, so the list positions match
        // vModel.getChat(position) in onItemClick.
        lv_im_main.setAdapter(vModel.chatListAdapter);
        if (this.isForTransmitSelect) {
            btn_new.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.im_send_to));
            this.showForSelect();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the header button and tv_new (made visible by showForSelect) open the picker. The
        // call passes this activity, a fixed request code, appName and the logged-in user id as a
        // string.
        if (id == R.id.btn_new || id == R.id.tv_new) {
            ImApplication.getInstance().getImAppInterfaceObject().doSelectUser(this, 10011, appName, "" + ImApplication.getInstance().getLoginUserID());
        } else if (id == R.id.btn_fanhui) {
            // Outside select mode the back header does nothing.
            if (this.isForTransmitSelect)
                finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any exception from the chat lookup or from building the dialog is printed and the tap is
        // ignored.
        try {
            chatInfo = vModel.getChat(position);

            openTransmitConfirmDialog(chatInfo, view);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds the confirm dialog from the tapped row, copying the row's head icon drawable and name
     * text rather than reading them from chatInfo. The count shows only for a non-empty user id
     * list; for example, 3 ids gives "(3)".
     */
    private void openTransmitConfirmDialog(final Chat chatInfo, View itemView) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(
                R.layout.activity_im_dialog_forward_toother_pop, null);
        newdialog = new IMSelectDialog(this, layout1);

        ImageView iv_head_icon = (ImageView) layout1
                .findViewById(R.id.iv_head_icon);
        TextView tv_name = (TextView) layout1.findViewById(R.id.tv_name);
        TextView tv_count = (TextView) layout1.findViewById(R.id.tv_count);


        ImageView head_icon = (ImageView) itemView
                .findViewById(R.id.iv_head_icon);
        TextView item_name = (TextView) itemView.findViewById(R.id.tv_name);
        try {
            if (chatInfo.getUserIdList() != null
                    && chatInfo.getUserIdList().size() > 0) {
                tv_count.setText("("
                        + (chatInfo.getUserIdList() == null ? "" : chatInfo
                        .getUserIdList().size()) + ")");
            }

            // If copying fails, the exception is caught below and the dialog still shows with
            // whatever fields were set.
            iv_head_icon.setBackgroundDrawable(head_icon.getDrawable());
            tv_name.setText(item_name.getText());
        } catch (Exception ex) {
            ex.printStackTrace();

        }


        TextView tv_no = (TextView) layout1.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newdialog.dismiss();

            }
        });

        TextView tv_yes = (TextView) layout1
                .findViewById(R.id.tv_yes);

        tv_yes.setTag(newdialog);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming forwards the record to the chosen chat and closes the whole screen,
                // not just the dialog.
                vModel.chatRecordForward(chatInfo);
                finish();
            }
        });


        newdialog.show();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The isShowing checks keep the loading dialog from being shown twice or dismissed while
     * hidden.
     */
    public void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * For a title "X" and 5 unread this sets "X(5)", while zero or negative counts leave "X". In
     * select mode it returns first, so the "send to" title stays.
     */
    public void doSetTitle(int unreadCount) {
        try {
            if (this.isForTransmitSelect) return;
            String strTitle = ImApplication.getInstance().getImTitle();
            if (unreadCount > 0) {
                strTitle += "(" + unreadCount + ")";
            }
            tv_title.setText(strTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the new-chat text and the recent label. tvNew goes through onClick just like btn_new.
     */
    private void showForSelect() {

        TextView tvNew = (TextView) findViewById(R.id.tv_new);
        TextView zuijin = (TextView) findViewById(R.id.tv_zuijin);
        tvNew.setVisibility(View.VISIBLE);
        tvNew.setOnClickListener(this);
        zuijin.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus calls this on the main thread. A new chat is created from the selected users, and
     * successCreateNewChat then completes the forward.
     */
    public void onEventMainThread(SelectResultEvent rs) {
        if (appName.equals(rs.getAppName())) {
            @SuppressWarnings("unchecked")
            List<ChatUser> newUserList = IMVModel.doSelectedUser(rs.getResult());
            vModel.createNewChat(newUserList);
        }
    }


    private IMMainVModelListener imMainVModelListener = new IMMainVModelListener() {

        @Override
        public void openActivity(Chat chat) {
        }

        // A chat made from the picker is forwarded to at once in select mode, and the screen
        // closes. Outside select mode nothing happens.
        @Override
        public void successCreateNewChat(Chat chat) {
            if (IMForwardActivity.this.isForTransmitSelect) {
                vModel.chatRecordForward(chat);
                finish();
                return;
            }
        }

        @Override
        public void notifyRefreshedChatList(boolean isHaveChatList) {
            // The empty-list placeholder is visible only when the view model reports no chats.
            if (isHaveChatList) {
                iv_null_im.setVisibility(View.GONE);
            } else {
                iv_null_im.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void setUnreadCount(int unreadCount) {
            IMForwardActivity.this.doSetTitle(unreadCount);

        }

        @Override
        public void dismissProcessDialog() {
            IMForwardActivity.this.dismissDialog();
        }

        @Override
        public void showProcessDialog() {
            IMForwardActivity.this.showDialog();
        }

        @Override
        public BaseActivity getContext() {
            return IMForwardActivity.this;

        }

        @Override
        public boolean IsForTransmitSelect() {
            return IMForwardActivity.this.isForTransmitSelect;
        }

        @Override
        public ChatItemEventCallBackInterface getChatItemEventCallBackInterface() {
            // This screen supplies no per-item event callback.
            return null;
        }

        @Override
        public void onNetChangeToNetAvailable() {
            // The no-network banner follows the view model's network change reports.
            ll_nonet.setVisibility(View.GONE);
        }

        @Override
        public void onNetChangeToNetUnAvailable() {
            ll_nonet.setVisibility(View.VISIBLE);
        }

    };
}
