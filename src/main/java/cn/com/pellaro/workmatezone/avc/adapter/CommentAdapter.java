/*
 * Lists comments as "name：content" rows and lets the signed-in user delete their own. A row click
 * opens a one-option dialog when the comment's creator id matches the session user's id. Choosing
 * the option sends a delete request with both ids. The info field carries the clicked comment to
 * deleteCallBack. On success, deleteCallBack removes it from the shared list and refreshes this
 * adapter, plus the activity when the host is ZoneListActivity.
 */
package cn.com.pellaro.workmatezone.avc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.widget.dialog.DialogSelectView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.workmatezone.R;
import cn.com.pellaro.workmatezone.api.FriendsServicesApi;
import cn.com.pellaro.workmatezone.avc.activity.ZoneListActivity;
import cn.com.pellaro.workmatezone.basic.datatype.CommentInfo;

import com.lidroid.xutils.exception.HttpException;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private List<CommentInfo> commentInfos;
	private UserInfo userInfo;
	CommentInfo info;
	private String[] str = { "删除" };

	public CommentAdapter(Context context, List<CommentInfo> commentInfos) {
		this.context = context;
		this.commentInfos = commentInfos;
		inflater = LayoutInflater.from(context);
		// Fetched once at construction; every later ownership check compares against this object.
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
	}

	@Override
	public int getCount() {
		return commentInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return commentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View v = inflater.inflate(R.layout.item_comment, null);
		TextView tv_comment_name = (TextView) v
				.findViewById(R.id.tv_comment_name);
		TextView tv_comment_content = (TextView) v
				.findViewById(R.id.tv_comment_content);
		final CommentInfo commentInfo = commentInfos.get(position);
		tv_comment_name.setText(commentInfo.getCreateUserName() + "：");
		tv_comment_content.setText(commentInfo.getCommentContent());
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tag is the row's CommentInfo, set below, so info becomes the same object as
				// commentInfo.
				info = (CommentInfo) arg0.getTag();
				if (userInfo.getUserId() == commentInfo.getCreateUserId()) {
					DialogSelectView dlg = new DialogSelectView(context, "无标题", str, true, new DialogSelectView.OnSelectListener() {
						@Override
						public void onselect(int i) {
							FriendsServicesApi.deleteComment(context, null, deleteCallBack, userInfo.getUserId(),info.getCommentId());
						}
					});
					dlg.show();

				}
			}
		});
		// Set after the listener is attached, but the listener reads it only on a click, by which
		// time it is in place.
		v.setTag(commentInfo);

		return v;
	}

	ApiCallBack<APIProtocolFrame<String>> deleteCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.showToast(msg);
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> apiProtocolFrame) {

		}

		@Override
		public void onProtocolSuccessData(
				APIProtocolFrame<String> apiProtocolFrame) {
			ToastUtil.showToast(apiProtocolFrame.getRetValue());
			// Removes whatever info holds when the response arrives, which is the comment clicked
			// most recently.
			commentInfos.remove(info);
			CommentAdapter.this.notifyDataSetChanged();
			// Only a ZoneListActivity host is refreshed; other hosts see just this adapter update.
			if (context instanceof ZoneListActivity) {
				((ZoneListActivity) context).notifyDataSetChanged();
			}
		}

		@Override
		public void onProtocolErrorData(
				APIProtocolFrame<String> apiProtocolFrame) {

		}
	};
}
