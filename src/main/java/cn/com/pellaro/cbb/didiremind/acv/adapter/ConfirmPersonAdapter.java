/*
 * Binds a list of CallUser entries to rows that show each person's name, a status text and an
 * avatar. The constructor fixes one of two modes. With type 1, each row shows the confirmation
 * kind and a formatted confirmation time. Otherwise the time is hidden and the status comes from
 * sendType and the user's call state. Avatars come from a contact database lookup by phone number,
 * using the head-picture base URL read once at construction.
 */
package cn.com.pellaro.cbb.didiremind.acv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.util.DateUtils;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConfirmPersonAdapter extends BaseAdapter implements View.OnClickListener {

	private List<CallUser> userList;
	private Context mContext;
	/**
	 * Value 1 selects the confirmation branch of getView; any other value selects the send-status
	 * branch.
	 */
	private int type;
	/**
	 * Read only when type is not 1. Values 1 and 4 show per-user call progress, 8 and 0 show a
	 * fixed sent text, and other values leave the status text as inflated.
	 */
	private int sendType;
	private String pic_url;
	
	private int callState;
	
	public ConfirmPersonAdapter(Context context, List<CallUser> list, int type, int sendType){
		this.type = type;
		this.sendType = sendType;
		this.mContext = context;
		this.userList = list;

		// Captured once, so every avatar URL built in setHeadpic uses the base URL that was
		// current when the adapter was created.
		pic_url = SessionUserBis.getSessionUserHeadBaseUrl();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so any branch that
		// sets no status text shows the layout's default rather than text left over from an
		// earlier row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.cbb_didi_item_confirm_detail, null);
		
		ImageView iv_head_pic =(ImageView) view.findViewById(R.id.iv_head_pic);
		
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		
		CallUser  callUser = userList.get(position);
		tv_name.setText(callUser.getUserName());
		
		if(type == 1 ){
			tv_time.setVisibility(View.VISIBLE);
			// Confirmation codes other than 1 and 2 set no status text.
			if(callUser.getBconfirm() == 1){
				tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_phone_confirm));
			}else if(callUser.getBconfirm() == 2){
				tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_app_confirm));
			}
			if(callUser.getConfirmTime()!=null && callUser.getConfirmTime().length()>0){
				// The confirm time is parsed as date digits, a space, then hours:minutes:seconds.
				// If parsing fails, the error is printed and a null date goes to the formatter.
				SimpleDateFormat f_in = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
				Date inDate = null;
				try {
					inDate = f_in.parse(callUser.getConfirmTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_time.setText(DateUtils.getQyFormateDate(inDate));
			}else{
				tv_time.setText("——");
			}

		}else{
			tv_time.setVisibility(View.GONE);
			if(sendType == 1 || sendType == 4){
				if(callUser.getCallState() == -1 || callUser.getCallState() == 0){
					tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_no_call));
				}else if(callUser.getCallState() == 1){
					tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_calling));
				}else if(callUser.getCallState() == 2){
					tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_answering));
				}else if(callUser.getCallState() == 4 || callUser.getCallState() == 5 || callUser.getCallState() == 6){
					tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_no_answer));
				}else if(callUser.getCallState() == 8){
					tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_replaying));
				}else if(callUser.getCallState() == 3){
					tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_already_hang_up));
				}
			}else if(sendType == 8){
				tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_already_send_msg_remind));
			}else if(sendType == 0){
				tv_state.setText(mContext.getResources().getString(R.string.cbb_didi_already_send_app_remind));
			}
		}
		
		setHeadpic(callUser, iv_head_pic);
		return view;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Looks the person up by phone. If the lookup throws or finds nobody, the avatar is drawn from
	 * the CallUser's own name. Otherwise the label is the contact's name, falling back to its
	 * phone. A photo path that is not blank after trimming is appended to pic_url and loaded; a
	 * blank or null one gives a name-based image.
	 */
	private void setHeadpic(CallUser meetingUser, ImageView iv_icon) {
        DBUserInfo userInfo = null;
        try {
            userInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(mContext,
                    meetingUser.getPhone() );
        } catch (Exception e){
            e.printStackTrace();
        }

        if (userInfo == null) {
            String value = meetingUser.getUserName();
            PhotoUtil.loadNamePhoto(mContext, iv_icon, value);
        }
        else {
            String value = "";
            if (userInfo.getUserName()!=null && userInfo.getUserName().length()>0) {
                value = userInfo.getUserName();
            } else {
                value = userInfo.getPhone();
            }
            if ( userInfo.getPhoto()!=null && !userInfo.getPhoto().trim().equals("") ) {
                String photoUrl = pic_url +userInfo.getPhoto();
                PhotoUtil.loadUserPhoto(mContext, iv_icon, value, photoUrl);
            } else {
                PhotoUtil.loadNamePhoto(mContext, iv_icon, value);
            }
        }

    }
}
