package cn.com.pellaro.app.zqcy.imextend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pellaro.cbb.im.avc.widget.ChatListItemView;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.inter.ChatItemEventCallBackInterface;
import cn.com.pellaro.cbb.im.basic.inter.ChatListItemViewInterface;
import cn.com.pellaro.newscenter.app.NewsApplication;
import cn.com.pellaro.newscenter.manager.NewsChatInfoManager;

/**
 * 消息列表中模块会话（信息、手机报、系统消息）的行：用 IM 的会话行显示
 */
public class ChatListItemViewImpl implements ChatListItemViewInterface {
    private String where = "";

    @Override
    public View getView(Context context, ChatItemEventCallBackInterface callBack, Chat chat, int position,
                        View convertView, ViewGroup parent) {
        final boolean news = "news".equals(chat.getChatModuleType());
        final boolean mobileNews = "mobilenews".equals(chat.getChatModuleType());
        if (news || mobileNews) { // 新闻与手机报会话显示其最新一条（推送后由 ChatInfoChangedEvent 刷新），点击打开其列表
            Chat last = news ? NewsChatInfoManager.getNewsChatInfo(context)
                    : cn.com.pellaro.mobilenewscbb.manager.NewsChatInfoManager.getNewsChatInfo(context);
            chat.setTheLastContent(last.getTheLastContent());
            if (!last.getTheLastTime().isEmpty()) chat.setTheLastTime(last.getTheLastTime());
        }
        View view = ChatListItemView.getSingleInstance(context, where).getView(context, callBack, chat, position, convertView, parent);
        if (news || mobileNews) {
            final String title = chat.getChatName();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(news ? NewsApplication.getNewestColumnIntent(v.getContext(), title)
                            : new Intent(v.getContext(), cn.com.pellaro.mobilenewscbb.ui.NewsMainListActivity.class).putExtra("title", title));
                }
            });
        }
        return view;
    }

    @Override
    public void setWhere(String where) {
        this.where = where;
    }
}
