/*
 * Renders conversation rows for a Chat list: pinned background, unread badge, time of the last
 * message, a trimmed preview with expressions converted, and the other user's name and avatar. The
 * other user's id comes from a two-member user id list, skipping the logged-in user, and the
 * chat's anotherUser replaces it whenever that is non-empty. Name and photo then come from the
 * application's user lookup. A found name is also written back into the Chat through setChatName,
 * so drawing a row changes the data. Avatars load through the shared ImageLoadUtil with a
 * placeholder chosen by sex.
 */
package cn.com.pellaro.cbb.im.avc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.util.TimeUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManagerFirstAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, which is kept by reference.
     */
    private List<Chat> Chatlist = new ArrayList<>();
    private Context context;
    private ImageLoadUtil imageLoadUtil;

    public ManagerFirstAdapter(Context context, List<Chat> Chatlist) {
        this.context = context;
        this.Chatlist = Chatlist;
        imageLoadUtil = ImageLoadUtil.getSingleTon();
    }

    @Override
    public int getCount() {
        return Chatlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        return position >= Chatlist.size() ? null : Chatlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before any view work, so an out-of-range position throws here.
        Chat chat = Chatlist.get(position);
        Viewholder viewholder;
        // Child views are looked up once per inflated row and kept in the holder tag for reuse.
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_item_im_main, null);
            viewholder.item_list = (LinearLayout) convertView.findViewById(R.id.item_list);
            viewholder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewholder.tv_msintroduce = (TextView) convertView.findViewById(R.id.tv_msintroduce);
            viewholder.iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            viewholder.iv_no_warn = (ImageView) convertView.findViewById(R.id.iv_no_warn);
            viewholder.v_point = convertView.findViewById(R.id.v_point);
            viewholder.tv_draft = (TextView) convertView.findViewById(R.id.tv_draft);
            viewholder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // These three views are hidden on every bind and nothing here shows them again.
        viewholder.v_point.setVisibility(View.GONE);
        viewholder.tv_draft.setVisibility(View.GONE);
        viewholder.iv_status.setVisibility(View.GONE);
        // Only an isTop value of 1 gets the pinned background; any other value gets the plain one.
        if(1== chat.getIsTop()){
            viewholder.item_list.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sdk_base_sel_bg_click_top));
        } else{
            viewholder.item_list.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sdk_base_sel_bg_click));
        }
        // The badge shows only for a positive count; zero hides it on recycled rows.
        if (chat.getUnreadNum() > 0) {
            viewholder.tv_unread.setVisibility(View.VISIBLE);
            viewholder.tv_unread.setText(chat.getUnreadNum() + "");
        } else {
            viewholder.tv_unread.setVisibility(View.GONE);
        }
        TimeUtil timeUtils = TimeUtil.getIntance();
        Date currentTimeStamp = timeUtils.parseDateTime(chat.getTheLastTime());
        // When no date comes back the time text is cleared, so a recycled row does not keep the
        // old time.
        if (currentTimeStamp != null) {
            viewholder.tv_time.setText(timeUtils.getDialogTimeList(currentTimeStamp));
        } else {
            viewholder.tv_time.setText("");
        }
        String theLastContent = chat.getTheLastContent();
        // Gray by default, green when the preview contains the voice label string.
        int temp_re_color =R.color.im_text_color_gray_a;
        if (!StringUtils.isNullOrEmpty(theLastContent)) {
            if (theLastContent.indexOf(context.getResources().getString(R.string.cbb_im_voice))!=-1){
                temp_re_color=R.color.sdk_base_text_green;
            }
            // Trimmed to the first 60 characters before conversion; for example a 75-character
            // preview keeps characters 0 to 59.
            if(theLastContent.length()> 60){
                theLastContent = theLastContent.substring(0,60);
            }
            // FaceConversion turns the trimmed text into a SpannableString carrying expression
            // images.
            SpannableString spannableString = FaceConversion.getInstace().getExpressionString(context, theLastContent, 18);
            viewholder.tv_msintroduce.setText(spannableString);
        } else {
            // Null or empty content is set as is, which also clears a recycled row's text.
            viewholder.tv_msintroduce.setText(theLastContent);
        }
        // Color is applied on every bind so a recycled row does not stay green.
        viewholder.tv_msintroduce.setTextColor(context.getResources().getColor(temp_re_color));
        String userid = "";
        List<String> userIdList = chat.getUserIdList();
        // Resets the avatar before the lookup so a recycled row never shows the previous user.
        viewholder.iv_head_icon.setImageResource(R.drawable.im_actionbar_particular_icon);
        // Example: ids ["12","34"] with login id 12 give "34"; with any other login id they give
        // "12". Lists of other sizes leave the id empty.
        if (userIdList != null && userIdList.size() == 2) {
            userid = userIdList.get(0);
            if (userid.equals(Integer.toString(ImApplication.getInstance().getLoginUserID()))) {
                userid = userIdList.get(1);
            }
        }
        // A non-empty anotherUser always wins over the id taken from the list.
        if(!StringUtils.isNullOrEmpty(chat.getAnotherUser())){
            userid =chat.getAnotherUser();
        }
        ChatUser chatUser = ImApplication.getInstance().getChatUser(userid);
        // A non-empty name is shown and also stored on the chat; otherwise a single space is
        // shown.
        if (chatUser != null&&chatUser.getUsername()!=null&&!chatUser.getUsername().equals("")) {
            chat.setChatName(chatUser.getUsername());
            viewholder.tv_name.setText(chatUser.getUsername());
        } else {
            viewholder.tv_name.setText(" ");
        }

        // A non-empty photo loads from the network; sex "0" picks the woman placeholder, and any
        // other value the man placeholder.
        if(chatUser !=null&&chatUser.getPhoto()!=null&&!chatUser.getPhoto().equals("")){
            int drawableId;
            if("0".equals(chatUser.getSex())){
                drawableId =R.drawable.im_android_xzry_head_icon_woman;
            }else {
                drawableId =R.drawable.im_android_xzry_head_icon_man;
            }
            // The same placeholder shows while loading and on failure; images are cached in memory
            // and on disk and decoded as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(drawableId)
                    .cacheInMemory(true)
                    .showImageOnFail(drawableId)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
            // URL is the head-photo base plus the photo value, with nothing inserted between them.
            imageLoadUtil.disPlay(ImApplication.getInstance().getImHeadPhotoUrl()+chatUser.getPhoto(), new BaseViewAware(viewholder.iv_head_icon),options);
        }else {
            // Without a photo the default icon stays, as it was set before the lookup.
            viewholder.iv_head_icon.setImageResource(R.drawable.im_actionbar_particular_icon);
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row for reuse on rebinding.
     */
    private class Viewholder {
        LinearLayout item_list;
        TextView tv_unread;
        TextView tv_time;
        TextView tv_name;
        TextView tv_msintroduce;
        ImageView iv_head_icon;
        ImageView iv_no_warn;
        ImageView iv_status;
        View v_point;
        TextView tv_draft;
    }
}
