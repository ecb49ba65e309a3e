/*
 * Backs a screen that creates and monitors meetings. It turns chosen contacts into MeetingUser
 * records and checks the time and dial-in number held in the shared MeetingNewHolder. It then
 * builds a Meeting and submits it through MeetingManager, and the result reaches the
 * MeetingNewListenter. The holder is the shared state: initDateTime and setDatetime write its date
 * fields, getDateTimeStr reads them back, and sendMeeting reads its type and option flags and
 * writes canSpeak. The response callbacks read meetingType again when the reply arrives, so a
 * change made in between decides which branch runs. Other helpers start a meeting, fetch upcoming
 * meetings, look contacts up in the local contact database, and size or place popups and lists.
 */
package cn.com.pellaro.cbb.meeting.acv.support;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.acholder.MeetingNewHolder;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingNewListenter;
import cn.com.pellaro.cbb.meeting.api.MeetingServiceImpl;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingDBUserInfo;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeetingMonitorNewSupport {
    /**
     * The constructor sets these collaborators once. No method checks them for null, so every
     * method assumes they were supplied.
     */
    private Context mContext;
    private MeetingNewHolder meetingNewHolder;
    private UserInfo userInfo;
    private MeetingManager meetingManager;
    private MeetingNewListenter meetingNewListenter;

    public MeetingMonitorNewSupport(Context mContext,UserInfo userInfo,MeetingNewHolder meetingNewHolder,MeetingManager meetingManager,MeetingNewListenter meetingNewListenter) {
        this.mContext = mContext;
        this.userInfo = userInfo;
        this.meetingNewHolder = meetingNewHolder;
        this.meetingManager = meetingManager;
        this.meetingNewListenter = meetingNewListenter;
    }

    /**
     * 获取选择人列表 
     */
    public List<DBUserInfo> getSelectUserList(String json){
        // If parsing yields null, null is returned as is. Otherwise every parsed user gets flag 1
        // before the list is returned.
        List<DBUserInfo> list = JSON.parseArray(json, DBUserInfo.class);
        if(list!=null){
            for(DBUserInfo user : list){
                user.setFlg(1);
            }
        }
        return list;
    }
    
    /**
     * Converts picker selections into MeetingUser records with power 1 and hands them to the
     * ArrayList overload of sendMeeting. Every element must really be a MeetingDBUserInfo, or the
     * cast throws ClassCastException. A null list submits a meeting whose only member is the host.
     */
    public void sendSelectMeeting(List<SelectObjectInter> list, String key_search_phone) {
        ArrayList<MeetingUser> selectUserList = new ArrayList<MeetingUser>();
        if(list!=null){
            for(SelectObjectInter selecter : list){
                MeetingDBUserInfo contactUs = (MeetingDBUserInfo) selecter;
                MeetingUser meetingUser = new MeetingUser();
                meetingUser.setUserId(contactUs.getUserId() + "");
                meetingUser.setUserName(contactUs.getUserName());
                meetingUser.setPhone(contactUs.getPhone());
                meetingUser.setJob(contactUs.getJob());
                meetingUser.setEmail(contactUs.getEmail());
                DBGroupInfo dbg = null;
                // A group id of 0 skips the lookup. Otherwise the group name from the local
                // contact database wins, and the contact's own group name is used when the lookup
                // throws or finds nothing.
                if(contactUs.getGroupId()!=0){
                    try {
                        dbg = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(mContext, contactUs.getGroupId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    meetingUser.setGroupName(dbg != null ? dbg.getGroupName() : contactUs.getGroupName());
                }else{
                    meetingUser.setGroupName(contactUs.getGroupName());
                }
                meetingUser.setPower(1);
                // The current user is left out because sendMeeting appends the host itself, with
                // power 3.
                if(contactUs.getUserId()!=userInfo.getUserId()){
                    selectUserList.add(meetingUser);
                }
             }
         }
         sendMeeting(selectUserList, key_search_phone);
    }
    
	/**
	 * Does the same conversion as sendSelectMeeting for plain DBUserInfo entries, such as those
	 * built by getSelectUserList.
	 */
	public void sendMeeting(List<DBUserInfo> list, String key_search_phone) {
		ArrayList<MeetingUser> selectUserList = new ArrayList<MeetingUser>();
		DBUserInfo contactUs;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				contactUs = list.get(i);
				MeetingUser meetingUser = new MeetingUser();
				// Entries of user type 2 are sent with user id "0" instead of their own id.
				if (contactUs.getUserType() == 2) 
					meetingUser.setUserId("0");
				else 
					meetingUser.setUserId(contactUs.getUserId() + "");
				meetingUser.setUserName(contactUs.getUserName());
				meetingUser.setPhone(contactUs.getPhone());
				meetingUser.setJob(contactUs.getJob());
				meetingUser.setEmail(contactUs.getEmail());
				DBGroupInfo dbg = null;
				if (contactUs.getGroupId() != 0) {
					try {
						dbg = ContactCbbDBHelper.getSingle()
								.getGroupInfoByGroupId(mContext,contactUs.getGroupId());
					} catch (DbException e) {
						e.printStackTrace();
					}
					meetingUser.setGroupName(dbg != null ? dbg.getGroupName() : contactUs.getGroupName());
				} else {
					meetingUser.setGroupName(contactUs.getGroupName());
				}
				meetingUser.setPower(1);
				// This compares the contact's own id, not the "0" set above, so a type-2 entry
				// whose id matches the current user is dropped as well.
				if (contactUs.getUserId() != userInfo.getUserId()) 
					selectUserList.add(meetingUser);
			}
		}
		// Resolves to the ArrayList<MeetingUser> overload, because an ArrayList<MeetingUser> is
		// not a List<DBUserInfo>, so this does not recurse.
		sendMeeting(selectUserList, key_search_phone);
	}
    /**
     * 发起会议
     */
    public void sendMeeting(ArrayList<MeetingUser> allUserList, String key_search_phone){
		String meetingName = "";
        // Formats the holder's date in the same pattern that compareDate and sdFormat1 parse
        // below. For example, hour 9 and minute 7 end the string with "09:07".
        String current = getDateTimeStr(true);
        if (meetingName.equals("")) {
        }
        String openTime = "1900-01-01 00:00:00";
        // Type 0 clears the SMS and alarm flags and sends the fixed open-time string. Any other
        // type uses the holder's chosen time.
        if (meetingNewHolder.meetingType == 0){
            meetingNewHolder.sendSMS = 0;
            meetingNewHolder.sendAlarm = 0;
            openTime = "1900-01-01 00:00:00";
        }else{
            openTime = current;
            // compareDate also returns false when parsing fails, so an unparsable time is rejected
            // the same way as a past one.
            if (!compareDate("yyyy\u5e74M\u6708d\u65e5 H:m", openTime)) {
                ToastUtil.showToast("\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u73b0\u5728\uff01");
                return;
            }
        }

        int record = 0;
        if (meetingNewHolder.record) {
            record = 1;
        }
        // isDouble true maps to canSpeak 1, false to 0. The value is written back into the holder
        // as well as sent.
        if (meetingNewHolder.isDouble) {
            meetingNewHolder.canSpeak = 1;
        } else {
            meetingNewHolder.canSpeak = 0;
        }
        // When islocal is false, the given number must match either the phone pattern or the
        // mobile pattern. When islocal is true, the given number is ignored and the user's own
        // phone is used.
        if (!meetingNewHolder.islocal) {
            if (!ZhengzeValidate.isPhone(key_search_phone)
                    && !ZhengzeValidate.isMobile(key_search_phone)) {
	            ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_meeting_new_numerror));
                return;
            }
        }else{
            key_search_phone = userInfo.getPhone();
        }
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5 H:m");
        String mtOpenDate = openTime;
        // Converts the display-format time to yyyy-MM-dd HH:mm:ss for the request. compareDate has
        // already parsed the same string with the same pattern, so this parse is expected to
        // succeed. Type 0 keeps the fixed string, which is already in the target format.
        if(meetingNewHolder.meetingType!=0){
            try {
                Date dt2 = sdFormat1.parse(mtOpenDate);
                mtOpenDate = sdFormat.format(dt2);
            } catch (ParseException e) {
                e.printStackTrace();
            } 
        }
        final Meeting meeting = new Meeting();
        meeting.setAlarmMinutes(meetingNewHolder.sendAlarm);
        meeting.setBuildDate(mtOpenDate);
        meeting.setType(meetingNewHolder.meetingType);
        meeting.setHostId(userInfo.getUserId() + "");
        meeting.setHostUserName(userInfo.getUserName());
        meeting.setHostUserPhone(userInfo.getPhone());
        meeting.setHostUserJob(userInfo.getJob());

        meeting.setMaster(userInfo.getUserId() + "");
        meeting.setMasterName(userInfo.getUserName());
        meeting.setMeetingOpenDate(mtOpenDate);
        meeting.setSendSms(meetingNewHolder.sendSMS);
        meeting.setCanSpeak(meetingNewHolder.canSpeak);
        meeting.setRecordVox(record);
        meeting.setCompyId(userInfo.getCompanyId());
        // This replaces the host phone set from userInfo a few lines up, so the submitted host
        // phone is the checked or substituted key_search_phone.
        meeting.setHostUserPhone(key_search_phone);
        // The alarm flag is 1 for any non-zero alarm minutes; the minutes themselves go in through
        // setAlarmMinutes.
        if(meetingNewHolder.sendAlarm!=0){
            meeting.setSendAlarm(1);
        }else{
            meeting.setSendAlarm(0);
        }

        // The host is added last, with power 3, after the selected participants, who all have
        // power 1.
        final MeetingUser meetingUser = new MeetingUser();
        meetingUser.setUserId(userInfo.getUserId() + "");
        meetingUser.setUserName(userInfo.getUserName());
        meetingUser.setPhone(key_search_phone);

        if(userInfo.getGroupId()!=0){
            DBGroupInfo dbg = null;
            try {
            	   dbg = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(mContext, userInfo
                           .getGroupId());
               } catch (DbException e) {
                   e.printStackTrace();
               }
               // The host's group name is empty when the user has no group or when the lookup
               // fails or finds nothing.
               meetingUser.setGroupName(dbg != null ? dbg.getGroupName() : "");
        }else{
            meetingUser.setGroupName("");
        }
        meetingUser.setJob(userInfo.getJob());
        meetingUser.setEmail(userInfo.getEmail());
        meetingUser.setPower(3);
        allUserList.add(meetingUser);

        // Both paths serialize the meeting and the member list only when the request is actually
        // made. For booked meetings that happens inside the confirm handler, which also supplies a
        // loading view.
        if(meetingNewHolder.meetingType==0){
            meetingManager.sendMeeting(mContext, null, sendMeetingCallBack,
                    userInfo.getUserId() + "", userInfo.getCompanyId() + "", JSON
                            .toJSONString(meeting), JSON
                            .toJSONString(allUserList));
        }else{
            String string = mContext.getResources().getString(R.string.cbb_meeting_new_dig_booking);
            new DialogConfirmView(mContext, "", string, true, new DialogConfirmView.OnConfirmListener() {
            	@Override
				public void OnConfirm() {
            		meetingManager.sendMeeting(mContext, new DialogLoadingView(mContext),
                            sendMeetingCallBack, userInfo.getUserId() + "",
                            userInfo.getCompanyId() + "", JSON.toJSONString(meeting), JSON
                                    .toJSONString(allUserList));
                }
            }).show();
        }
        
    }




    /**
     * 发起会议的回调
     */
    private ApiCallBack<APIProtocolFrame<String>> sendMeetingCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        // The failure, no-data and error callbacks all show a toast. Only type 0 also closes
        // through the listener, so for other types the screen stays open after a failed submit.
        @Override
        public void onFailure(HttpException ex, String strMsg) {
            ToastUtil.showToast(strMsg);
            if(meetingNewHolder.meetingType==0){
                meetingNewListenter.close();
            }
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> responseInfo) {
            // Type 0 hands the returned value to successData. Other types show a booking-success
            // toast and close.
            if(meetingNewHolder.meetingType==0){
                meetingNewListenter.successData(responseInfo.getRetValue());
            }else{
                ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_meeting_new_success_booking));
                meetingNewListenter.close();
            }
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> responseInfo) {
            ToastUtil.showToast(responseInfo.getRetValue());
            if(meetingNewHolder.meetingType==0){
                meetingNewListenter.close();
            }
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> responseInfo) {
            ToastUtil.showToast(responseInfo.getRetValue());
            if(meetingNewHolder.meetingType==0){
                meetingNewListenter.close();
            }
        }
    };

    /**
     * 开启会议
     */
    public void startMeeting(final String meetingId){
        // Every outcome except success shows a toast and closes through the listener.
        ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(HttpException ex, String strMsg) {
                ToastUtil.showToast(strMsg);
                meetingNewListenter.close();
            }

            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> responseInfo) {
                // The success payload is built from meetingId, not taken from the response.
                meetingNewListenter.successData("{ meetingId:"+meetingId+"}");
            }

            @Override
            public void onProtocolNoData(APIProtocolFrame<String> responseInfo) {
                ToastUtil.showToast(responseInfo.getRetValue());
                meetingNewListenter.close();
            }

            @Override
            public void onProtocolErrorData(APIProtocolFrame<String> responseInfo) {
                ToastUtil.showToast(responseInfo.getRetValue());
                meetingNewListenter.close();
            }

        };
        // User and company ids are sent as decimal strings.
        MeetingServiceImpl.startMeeting(mContext,
                null,
                apiCallBackFrame,
                Integer.toString(userInfo.getUserId()),
                Integer.toString(userInfo.getCompanyId()),meetingId);

    }


    /**
     * 获取联系人信息 
     */
    public List<DBUserInfo> getDBuserList(List<MeetingUser> allUser){
        // Looks each participant up by id first, then by phone and name. Anyone found by neither
        // is skipped, so the result can be shorter than allUser. Any exception, including one
        // caused by a null allUser, ends the loop and returns what was found so far.
        List<DBUserInfo> list = new ArrayList<DBUserInfo>();
        try {
            for(MeetingUser user: allUser){
                DBUserInfo contactUser = ContactCbbDBHelper.getSingle().getUserInfoOneById(mContext, user.getUserId());
                if(contactUser==null){
                    DBUserInfo tempUser = ContactCbbDBHelper.getSingle().getUserInfoByuserPhoneAndUserName(mContext, user.getPhone(), user.getUserName());
                    if(tempUser!=null){
                        list.add(tempUser);
                    }

                }else{
                    list.add(contactUser);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    

    public void initDateTime() {
        // Sets the default to 30 minutes from now so that it passes the later-than-now check.
        // Calendar carries into the hour and the day, so 23:45 becomes 00:15 on the next day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 30);
        meetingNewHolder.mYear = c.get(Calendar.YEAR);// 获取当前年份
		// The holder stores the month 1-based, and setDatetime and getDateTimeStr expect it in
		// that form.
		meetingNewHolder.mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份 , 从0开始计数
		meetingNewHolder.mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		meetingNewHolder.mHour = c.get(Calendar.HOUR_OF_DAY);// 获取24时
		meetingNewHolder.mMinute = c.get(Calendar.MINUTE);// 获取分钟
	}

    public void setDatetime(int y, int m, int d, int h, int mi) {
        // Builds a yyyyMMddHHmm string. For example, m 3, d 5, h 9 and mi 7 append "03", "05",
        // "09" and "07" after the year. A rejected time leaves the holder unchanged and only shows
        // the escaped warning.
        String dateGet = String.valueOf(y) + pad(m) + pad(d)
                + pad(h) + pad(mi);
        if (compareDate("yyyyMMddHHmm", dateGet)) {
            meetingNewHolder.mYear = y;
			meetingNewHolder.mMonth = m;
			meetingNewHolder.mDay = d;
			meetingNewHolder.mHour = h;
			meetingNewHolder.mMinute = mi;
        } else {
            ToastUtil.showToast("\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u73b0\u5728\uff01");
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. Any exception thrown by dismiss after 5000 ms is swallowed.
     */
    public void dialogDismissIn5S(final Dialog d){
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    d.dismiss();
                } catch (Exception e) {
                }
            }
        }, 5000);
    }

    /**
     * Returns true only when the parsed time is strictly after now. It returns false on a parse
     * error too, so callers cannot tell an invalid string from a past time.
     */
    public boolean compareDate(String formate, String dateString) {
        boolean flg = false;
        SimpleDateFormat df = new SimpleDateFormat(formate);
        try {
            Date dt1 = df.parse(dateString);
            Date dt2 = new Date();
            if (dt1.getTime() > dt2.getTime()) {
                flg = true;
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
        return flg;
    }
    
 // 获取时间的字符串
    public String getDateTimeStr(boolean showText) {
        StringBuilder sb = new StringBuilder();
        // The showText form matches the pattern parsed in sendMeeting. The other form is
        // year-month-day-, a space, then HH:mm. For example, month 3, day 5, 9:07 gives "-3-5-
        // 09:07" after the year, with month and day unpadded.
        if (showText) {
            sb.append(meetingNewHolder.mYear).append("\u5e74").append(meetingNewHolder.mMonth)
                    .append("\u6708").append(meetingNewHolder.mDay).append("\u65e5").append(" ")
                    .append(pad(meetingNewHolder.mHour)).append(":")
                    .append(pad(meetingNewHolder.mMinute));
        } else {
            sb.append(meetingNewHolder.mYear).append("-").append(meetingNewHolder.mMonth).append("-")
                    .append(meetingNewHolder.mDay).append("-").append(" ")
                    .append(pad(meetingNewHolder.mHour)).append(":")
                    .append(pad(meetingNewHolder.mMinute));
        }
        return sb.toString();
    }

    // 不足两位时补0
    private static String pad(int i) {
        // Pads single digits only: 7 gives "07", and 12 stays "12".
        return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
    }
    
    
    /**
     * 获取最近的会议安排
     */
	public void getNowMeeting() {
		ApiCallBack<APIProtocolFrame<List<Meeting>>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<List<Meeting>>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException ex, String strMsg) {
				ToastUtil.showToast("\u6253\u5f00\u4f1a\u573a\u5931\u8d25");
				meetingNewListenter.close();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<Meeting>> responseInfo) {
				List<Meeting> meetings = responseInfo.getRetValue();
				// Only the first meeting in the list is forwarded. A null or empty list on success
				// does nothing: no toast and no close.
				if (meetings != null && meetings.size() > 0) {
					meetingNewListenter.getMeetingDataSucc(meetings.get(0));
				}
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<List<Meeting>> responseInfo) {
				ToastUtil.showToast("\u6253\u5f00\u4f1a\u573a\u5931\u8d25");
				meetingNewListenter.close();
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<Meeting>> responseInfo) {
				ToastUtil.showToast("\u6253\u5f00\u4f1a\u573a\u5931\u8d25");
				meetingNewListenter.close();
			}
		};
		MeetingServiceImpl.list(mContext, null, apiCallBackFrame, String.valueOf(userInfo.getUserId()), String.valueOf(userInfo
                .getCompanyId()), 1, 0, 3);
	}
	
	 /**
	  * Shows a one-item popup for a participant. Phone states 1 and 5 get one label and icon, and
	  * state 4 gets the other. Any other state keeps the layout's defaults, and a tap on it does
	  * nothing.
	  */
	 @SuppressWarnings("deprecation")
	public void ShowPopupWindowSingleOpetate(Context context,View view,boolean isGridview,
	            final MeetingUser meetingUser,final MeetingMonitorSupport meetingMonitorSupport){
		 	int grid_columNum=3;//GridView有几列
		 	int popwidth=70;//popwindow的 dp 宽度
		 	int popview_padding=6;//listveiw 左右的间距

	        View popView  = LayoutInflater.from(context).inflate(R.layout.cbb_meeting_view_monitor_user_operate_single, null);
	        ImageView iv_middle_pic = (ImageView) popView.findViewById(R.id.iv_middle_pic);
	        TextView tv_middle_name = (TextView) popView.findViewById(R.id.tv_middle_name);
	        if(meetingUser.getPhoneState()==1||meetingUser.getPhoneState()==5){
	            tv_middle_name.setText("\u7981\u8a00");
	            iv_middle_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_monitor_cannot_speak_big));
	        }else if(meetingUser.getPhoneState()==4){
	            tv_middle_name.setText("\u53d1\u8a00");
	            iv_middle_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cbb_meeting_ic_meeting_can_speak));
	        }	        
	        final PopupWindow popupWindow = new PopupWindow();
	        popupWindow.setContentView(popView);
	        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
	        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Giving the popup a background drawable, together with being outside-touchable, lets
	        // a touch outside it dismiss it on older platform versions.
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setFocusable(true);
	        int offset_x=0;
	        if(isGridview){
		            // Centers the 70dp popup within one of three equal columns. At density 3 on a
		            // 1080 px screen, the column is 360 px and the popup 210 px, so the offset is
		            // (360 - 210) / 2 = 75.
		            offset_x=(mContext.getResources().getDisplayMetrics().widthPixels/grid_columNum-Dp2Px(popwidth))/2;
	        }else{
 		            // For a list row the popup shifts left by half the 6dp padding, so -18 / 2 =
 		            // -9 px at density 3.
 		            offset_x=-Dp2Px(popview_padding)/2;
	        }
	        // Pulls the popup up 15dp over the anchor, which is -45 px at density 3.
	        int offset_y=-Dp2Px(15);
	        popupWindow.showAsDropDown(view,offset_x,offset_y);
	        popView.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	                // The phone state is read again at tap time. States 1 and 5 call service with
	                // 6, state 4 calls it with 5, and the popup is then dismissed.
	                if(meetingUser.getPhoneState()==1||meetingUser.getPhoneState()==5){
	                    meetingMonitorSupport.service(6, meetingUser.getPhone(), meetingUser.getUserName());
	                    popupWindow.dismiss();
	                }else if(meetingUser.getPhoneState()==4){
	                    meetingMonitorSupport.service(5, meetingUser.getPhone(), meetingUser.getUserName());
	                    popupWindow.dismiss();
	                }
	            }
	        });
	    }
	 
	  /**
     *动态显示listview 控件
     */
    public void ShowLog(Context context,final ListView lv_list){
        // Heights under 50 px, including 0 before layout, are raised to 30% of the screen height,
        // so a 1920 px screen gives 576 px. The LinearLayout params assume that the list's parent
        // is a LinearLayout.
        if(lv_list.getHeight()<50){
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    (int)(context.getResources().getDisplayMetrics().heightPixels*0.3));//高度为屏幕的0.3
            lv_list.setLayoutParams(layout);
        }
    }
    
    
    public int Dp2Px( float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 2.625 gives
        // 39.375 + 0.5, which is 39.
        return (int) (dp * scale + 0.5f);
    }  

}
