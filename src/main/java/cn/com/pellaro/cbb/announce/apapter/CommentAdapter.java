package cn.com.pellaro.cbb.announce.apapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.basic.datatype.Comment;
import cn.com.pellaro.cbb.announce.bis.util.FormatTime;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import java.util.List;

/**
 * 评论列表：自己的评论可删除(发消息100给handler，带commentId)
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> comments;
    private Handler handler;

    public CommentAdapter(Context context, List<Comment> comments, Handler handler) {
        this.context = context;
        this.comments = comments;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_ann_item_comment, null);
        }
        final Comment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(comment.getComment());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(FormatTime.getIntance().calTime(comment.getCreateTime()));
        View tv_delete = convertView.findViewById(R.id.tv_delete);
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        tv_delete.setVisibility(userInfo != null && userInfo.getUserId() == comment.getUserId() ? View.VISIBLE : View.GONE);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(100);
                Bundle data = new Bundle();
                data.putString("commentId", comment.getCommentId());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
