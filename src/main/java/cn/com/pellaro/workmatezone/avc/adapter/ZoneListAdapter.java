/*
 * Binds a list of FriendsInfo posts to list rows. Each row shows the author's name and avatar from
 * the local contact database, expandable text, one image or a three-column image grid, location,
 * time, liker names and comments. Tapping a row slides in an action bar. The like button flips
 * hasSupport locally, sends the new value to the server and rewrites the comma-separated liker
 * names. Delete asks for confirmation and removes the post from the list when the server reports
 * success. A post with id -1 is drawn as a fixed entry with no author actions.
 */
package cn.com.pellaro.workmatezone.avc.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.support.PicMessageSupport;
import cn.com.pellaro.cbb.im.bis.util.TimeUtil;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.widget.view.NoScrollGridView;
import cn.com.pellaro.cbb.widget.view.NoScrollListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.workmatezone.R;
import cn.com.pellaro.workmatezone.api.FriendsServicesApi;
import cn.com.pellaro.workmatezone.basic.datatype.CommentInfo;
import cn.com.pellaro.workmatezone.basic.datatype.FriendsInfo;
import cn.com.pellaro.workmatezone.view.expandabletextview.ExpandableTextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class ZoneListAdapter extends BaseAdapter
{
    private Context context;

    private List<FriendsInfo> list;

    private LayoutInflater inflater;
    /**
     * Expanded or collapsed state of each row's text, keyed by list position and handed to
     * ExpandableTextView so the state survives view recycling.
     */
    private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();
    /**
     * Listener supplied by the caller and shared by two views: the comment button, whose tags hold
     * the position and the holder, and the single content image, whose tag holds the full image
     * URL.
     */
    View.OnClickListener rl_commentClick;
    View.OnClickListener rl_zanClick;
    /**
     * URL prefix for attachments, built once in the constructor; an image id from imageIds is
     * appended to get the full download URL.
     */
    private String urlHead;
    /**
     * Overwritten on every bind of a normal row, so it holds only the comment list of the row
     * bound last.
     */
    private List<CommentInfo> commentInfos;
    private CommentAdapter adapter;
    /**
     * Holder of the row whose action bar was toggled last; lets a tap on another row close that
     * bar first.
     */
    public ViewHolder finalHolder;
    /**
     * Session user read once at construction; its id decides delete visibility and goes into like
     * and delete requests, and its name is used to edit the liker names.
     */
    private UserInfo userInfo;
    private TranslateAnimation mShowAction;
    /**
     * Post picked for deletion; set when delete is tapped and read by deleteCallBack to remove it
     * from the list on success.
     */
    private FriendsInfo removeFriendsInfo;

    public ZoneListAdapter(Context context, List<FriendsInfo> list,View.OnClickListener rl_commentClick)
    {
        this.context = context;
        this.rl_commentClick = rl_commentClick;
        this.list = list;
        inflater = LayoutInflater.from(context);
        commentInfos = new ArrayList<CommentInfo>();
        urlHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL("friends", "downfile")
                + "_clientType=wap" +
                "&attachmentId=";
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);


        // Horizontal slide from one full view width to the right back to the resting position,
        // lasting 150 ms; used to reveal a row's action bar.
        mShowAction = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0 );
        mShowAction.setDuration( 150 );

    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they shift when a post is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // kept in the view tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_zone_list, null);


            holder.iv_userIcon = (ImageView) convertView.findViewById(R.id.iv_userIcon);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_content = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.rl_click = (RelativeLayout) convertView.findViewById(R.id.rl_click);
            holder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            holder.rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
            holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
            holder.view = convertView.findViewById(R.id.view);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            holder.tv_zans = (TextView) convertView.findViewById(R.id.tv_zans);
            holder.lv_comment = (NoScrollListView) convertView.findViewById(R.id.lv_comment);
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.gv = (NoScrollGridView) convertView.findViewById(R.id.gv);
            holder.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final FriendsInfo friendsInfo = list.get(position);

        // Id -1 marks the fixed entry: fixed icon, name and text from a string resource, with
        // comments, location, images, delete, action bar and time hidden.
        if(friendsInfo.getId() == -1){
            holder.iv_userIcon.setImageResource(R.drawable.cbb_workmate_ic_v_logo);
            holder.tv_userName.setText("V网+团队");
            holder.tv_content.setConvertText(mConvertTextCollapsedStatus, position, context.getResources().getString(R.string.tv_content));
            holder.ll_comment.setVisibility(View.GONE);
            holder.ll_location.setVisibility(View.GONE);
            holder.iv_content.setVisibility(View.GONE);
            holder.gv.setVisibility(View.GONE);
            holder.tv_delete.setVisibility(View.GONE);
            holder.ll_layout.setVisibility(View.GONE);
            convertView.findViewById(R.id.timeLayout).setVisibility(View.GONE);
        }else{
            // Reshown here because a recycled row may have been the fixed entry before.
            convertView.findViewById(R.id.timeLayout).setVisibility(View.VISIBLE);
            // Location row is shown only for a non-null, non-empty location.
            if(friendsInfo.getLocation() == null || "".equals(friendsInfo.getLocation())){
                holder.ll_location.setVisibility(View.GONE);
            }else{
                holder.ll_location.setVisibility(View.VISIBLE);
                holder.tv_location.setText(friendsInfo.getLocation());
            }
            // The post is stored in the tags so the click listeners read it from the clicked view
            // rather than from the bound position.
            holder.rl_zan.setTag(friendsInfo);
            holder.tv_delete.setTag(friendsInfo);
            // Delete is offered only on posts whose author id matches the session user's id.
            if (userInfo.getUserId() == friendsInfo.getUserId()){
                holder.tv_delete.setVisibility(View.VISIBLE);
            }else{
                holder.tv_delete.setVisibility(View.GONE);
            }

            // hasSupport 1 means the session user already likes the post, so the button label
            // shows the undo action.
            if(friendsInfo.getHasSupport() == 1){
                holder.tv_zan.setText("取消");
            }else{
                holder.tv_zan.setText("赞");
            }
            holder.tv_delete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Recorded before the dialog so deleteCallBack knows which post to drop once
                    // the server confirms.
                    removeFriendsInfo = friendsInfo;
                    showDelete(friendsInfo);
                }
            });

            // The holder is put in the tag so the listener can compare rows by holder identity.
            holder.rl_click.setTag(holder);
            holder.rl_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    //再次点击同一条时切换操作栏的显示状态
                    if(finalHolder != null && finalHolder == holder){
                        if(finalHolder.ll_layout.getVisibility() == View.GONE){
                            holder.ll_layout.startAnimation(mShowAction);
                            finalHolder.ll_layout.setVisibility(View.VISIBLE);
                        }else{
                            finalHolder.ll_layout.setVisibility(View.GONE);
                        }
                    }else{
                        if(finalHolder != null){
                            finalHolder.ll_layout.setVisibility(View.GONE);
                        }
                        holder.ll_layout.startAnimation(mShowAction);
                        holder.ll_layout.setVisibility(View.VISIBLE);
                    }
                    finalHolder = holder;

                }
            });

            // Captured so the like listener can hide this row's action bar after updating.
            final ViewHolder finalHolder1 = holder;
            holder.rl_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendsInfo info = (FriendsInfo) v.getTag();
                    int isSur = info.getHasSupport();
                    String supportedUserNames = info.getSupportedUserNames();
                    String userName = userInfo.getUserName();
                    // The new like state is the opposite of the stored one: 1 becomes 0 and
                    // anything else becomes 1.
                    if(isSur == 1){
                        isSur = 0;
                    }else{
                        isSur = 1;
                    }

                    // The request goes out before the local update, and the UI does not wait for
                    // the reply; a failure only shows a toast and leaves the local change in
                    // place.
                    FriendsServicesApi.support(context, null, supportCallBack, userInfo.getUserId(),
                            info.getId(), isSur);

                    info.setHasSupport(isSur);
                    // Liker names change locally. Liking as "u3" turns "u1,u2" into "u3,u1,u2",
                    // and liking with an empty list gives "u3". Unliking as "u1" removes "u1," and
                    // then any remaining "u1", so "u1,u2" becomes "u2".
                    if(StringUtils.isNullOrEmpty(supportedUserNames)){
                        if(isSur == 1) {
                            supportedUserNames = userName;
                        }
                    }else{
                        if(isSur == 1){
                            supportedUserNames = userName + "," + supportedUserNames;
                        }else{
                            supportedUserNames = supportedUserNames.replace(userName + ",","").replace(userName,"");
                        }
                    }
                    info.setSupportedUserNames(supportedUserNames);
                    // Redraws the rows so the label and liker names show the new state.
                    notifyDataSetChanged();
                    finalHolder1.ll_layout.setVisibility(View.GONE);
                }
            });


            // Cleared first so a recycled row does not keep the previous author's name or icon
            // when the lookup fails or finds no user.
            DBUserInfo dbuser = null;
            holder.tv_userName.setText("");
            holder.iv_userIcon.setImageDrawable(null);
            try {
                dbuser = ContactCbbDBHelper.getSingle().getUserInfoOneById(context, friendsInfo.getUserId() + "");
                if(dbuser != null){
                    String nick = "";
                    // Display name is the user name when it is non-empty, otherwise the phone; it
                    // feeds the avatar, while the name view always gets getUserName.
                    if (dbuser!=null && dbuser.getUserName()!=null && dbuser.getUserName().length()>0)
                    {
                        nick = dbuser.getUserName();
                    }
                    else
                    {
                        nick = dbuser.getPhone();
                    }
                    //用户头像
                    String url = SessionUserBis.getSessionUserHeadBaseUrl() + dbuser.getPhoto();

                    // With no stored photo, an avatar is generated from the display name;
                    // otherwise the photo is loaded from the session head base URL plus the photo
                    // value.
                    if(StringUtils.isNullOrEmpty(dbuser.getPhoto())){
                        PhotoUtil.loadNamePhoto(context,holder.iv_userIcon,nick);
                    }else{
                        PhotoUtil.loadUserPhoto(context,holder.iv_userIcon, nick, url);
                    }
                    holder.tv_userName.setText(dbuser.getUserName());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            // imageIds is a comma-separated list. One id, as in "12", shows a single image sized
            // from the stored height and width. Two or more, as in "12,34", fill a three-column
            // grid with a new GridViewAdapter.
            if(friendsInfo.getImageIds().length() > 0){
                String[] imgs = friendsInfo.getImageIds().split(",");
                if(imgs.length == 1){
                    holder.iv_content.setVisibility(View.VISIBLE);
                    holder.gv.setVisibility(View.GONE);
                    setImageLayoutParamater(friendsInfo.getHeight(), friendsInfo.getWidth(), holder.iv_content);
                    // The full URL is stored in the tag so the shared click listener can tell
                    // which image was tapped.
                    holder.iv_content.setTag(urlHead + imgs[0]);
                    holder.iv_content.setOnClickListener(rl_commentClick);
                    ImageLoadUtil.getSingleTon().disPlay(urlHead + imgs[0], holder.iv_content, R.mipmap.cbb_workmate_ic_img_loading);
                }else{
                    holder.iv_content.setVisibility(View.GONE);
                    holder.gv.setVisibility(View.VISIBLE);
                    holder.gv.setNumColumns(3);
                    holder.gv.setAdapter(new GridViewAdapter(context, imgs));
                }
            }else{
                holder.gv.setVisibility(View.GONE);
                holder.iv_content.setVisibility(View.GONE);
            }
            // Empty content hides the text view, but setConvertText still runs so the view holds
            // this row's text and state.
            if(friendsInfo.getContent().length() > 0){
                holder.tv_content.setVisibility(View.VISIBLE);
            }else{
                holder.tv_content.setVisibility(View.GONE);
            }

            holder.tv_content.setConvertText(mConvertTextCollapsedStatus, position, friendsInfo.getContent());
            setTime(holder.tv_time, friendsInfo.getCreateTime());
            commentInfos = friendsInfo.getCommentList();

            // The comment block appears when there are likes or comments; the divider between
            // likers and comments appears only when both exist.
            if (friendsInfo.getSupportedUserNames().length() > 0 || commentInfos.size() > 0){
                holder.ll_comment.setVisibility(View.VISIBLE);
            }else{
                holder.ll_comment.setVisibility(View.GONE);
            }
            if (friendsInfo.getSupportedUserNames().length() > 0 && commentInfos.size() > 0){
                holder.v_line.setVisibility(View.VISIBLE);
            }else{
                holder.v_line.setVisibility(View.GONE);
            }

            if (friendsInfo.getSupportedUserNames().length() > 0){
                holder.ll_zan.setVisibility(View.VISIBLE);
                holder.tv_zans.setText(friendsInfo.getSupportedUserNames());
            }else{
                holder.ll_zan.setVisibility(View.GONE);
            }

            // A new CommentAdapter is created on every bind, so the comment list always reflects
            // the current post.
            if (commentInfos.size() > 0){
                holder.lv_comment.setVisibility(View.VISIBLE);
                adapter = new CommentAdapter(context, commentInfos);
                holder.lv_comment.setAdapter(adapter);
            }else{
                holder.lv_comment.setVisibility(View.GONE);
            }
        }


        // Set outside the id check, so the fixed entry also gets the comment listener. The default
        // tag holds the position and the keyed tag holds the holder.
        holder.rl_comment.setTag(Integer.valueOf(position));
        holder.rl_comment.setTag(R.string.rl_comment, holder);
        holder.rl_comment.setOnClickListener(rl_commentClick);
        return convertView;
    }

    /**
     * Delete reply handler. Success removes removeFriendsInfo from the list, shows the server's
     * return value and redraws. Failure shows the message. The other outcomes do nothing.
     */
    ApiCallBack<APIProtocolFrame<String>> deleteCallBack = new ApiCallBack<APIProtocolFrame<String>>()
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onCancelled()
        {

        }

        @Override
        public void onFailure(HttpException arg0, String arg1)
        {
            ToastUtil.showToast(arg1);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> t)
        {
            list.remove(removeFriendsInfo);
            ToastUtil.showToast(t.getRetValue());
            notifyDataSetChanged();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> t)
        {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> t)
        {

        }
    };

    /**
     * Shows a confirmation dialog; only on confirm does it send the delete request, with a loading
     * dialog, for the session user and this post's id.
     */
    private void showDelete(final FriendsInfo friendsInfo)
    {
        DialogConfirmView dlg = new DialogConfirmView(context, "", "确定删除这条动态吗？", true, new DialogConfirmView.OnConfirmListener()
        {
            @Override
            public void OnConfirm()
            {
                FriendsServicesApi.delete(context, new DialogLoadingView(context), deleteCallBack,userInfo.getUserId(), friendsInfo.getId());
            }
        });
        dlg.show();
    }

    /**
     * Like reply handler. Success only redraws, because the like state was already changed locally
     * in the click listener. Failure shows a toast.
     */
    ApiCallBack<APIProtocolFrame<String>> supportCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            ToastUtil.showToast(arg1);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> t) {
            notifyDataSetChanged();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> t) {

        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> t) {

        }
    };

    /**
     * Parses the stored time with TimeUtil and shows its list-style form; text that does not parse
     * leaves the view empty.
     */
    private void setTime(TextView tv_time, String dateTimeString)
    {

        TimeUtil timeUtils = TimeUtil.getIntance();
        java.util.Date sendEdDate = timeUtils.parseDateTime(dateTimeString);
        if (sendEdDate != null)
        {

            java.util.Date currentTamp = sendEdDate;
            String newSendTimeStr = timeUtils.getDialogTimeList(currentTamp);
            tv_time.setText(newSendTimeStr);


        } else
        {
            tv_time.setText("");
        }

    }

    /**
     * Wraps the height and width strings in a MsgInfo so PicMessageSupport can compute the display
     * size. The size is written into the view's existing layout params, which takes effect on the
     * view's next layout pass.
     */
    protected void setImageLayoutParamater(String i_hight, String i_width, ImageView rl_message)
    {

        ViewGroup.LayoutParams layoutParams = rl_message.getLayoutParams();
        MsgInfo msgInfo = new MsgInfo();

        msgInfo.setI_width(i_width);
        msgInfo.setI_hight(i_hight);


        ImageSize imageSize = PicMessageSupport.getInstance().getImageSize(msgInfo);
        int w = imageSize.getWidth();
        int h = imageSize.getHeight();

        layoutParams.width = w;
        layoutParams.height = h;
    }

    /**
     * Child views of one inflated row, kept in the row's tag so recycled rows skip the lookups; gv
     * is private but still reachable from the enclosing adapter.
     */
    public class ViewHolder
    {
        public ImageView iv_userIcon;
        public ImageView iv_content;
        public TextView tv_userName;
        public TextView tv_time;
        public TextView tv_delete;
        public ExpandableTextView tv_content;
        public RelativeLayout rl_click;
        public LinearLayout ll_layout;
        public RelativeLayout rl_zan;
        public RelativeLayout rl_comment;
        public View view;
        public LinearLayout ll_comment;
        public LinearLayout ll_zan;
        public TextView tv_zans;
        public NoScrollListView lv_comment;
        public TextView tv_zan;
        public View v_line;
        private NoScrollGridView gv;
        public LinearLayout ll_location;
        public TextView tv_location;
    }
}
