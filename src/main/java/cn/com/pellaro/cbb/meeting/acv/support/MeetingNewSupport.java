/*
 * Builds and submits a new conference call request from the state held in a MeetingNewHolder.
 * sendMeeting reads the holder's type, time, record and speak fields and checks the chosen time
 * and the dial-in number. It then turns the selected people plus the current user into MeetingUser
 * entries and asks for confirmation before passing the JSON-encoded meeting and participant list
 * to MeetingManager. sendMeetingCallBack shows the outcome and, on success, closes the screen
 * through the listener. The date helpers keep the holder's year, month, day, hour and minute
 * fields, and the conversion helpers fill in department names from the local contact database.
 */
package cn.com.pellaro.cbb.meeting.acv.support;

import android.content.Context;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.acholder.MeetingNewHolder;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingNewListenter;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingDBUserInfo;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.meeting.bis.MeetingManager;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.cbb.xrkjlib.entity.SendeeSelectUserInfo;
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

/**
 * @desc 发起会议的业务类
 */
public class MeetingNewSupport {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 当前用户信息
     */
    private UserInfo userInfo;
    /**
     * 数据存储类
     */
    private MeetingNewHolder meetingNewHolder;
    /**
     * 会议管理，网络请求
     */
    private MeetingManager meetingManager;

    /**
     * 界面监听对象
     */
    private MeetingNewListenter meetingNewListenter;


    /**
     * Full constructor. sendMeeting, the callback and the date and conversion helpers read
     * mContext, meetingNewHolder, meetingManager or meetingNewListenter, so they need an object
     * built this way.
     */
    public MeetingNewSupport(Context mContext, UserInfo userInfo,
                             MeetingNewHolder meetingNewHolder,
                             MeetingManager meetingManager,
                             MeetingNewListenter meetingNewListenter) {
        super();
        this.mContext = mContext;
        this.userInfo = userInfo;
        this.meetingNewHolder = meetingNewHolder;
        this.meetingManager = meetingManager;
        this.meetingNewListenter = meetingNewListenter;
    }

    /**
     * Only userInfo is set and the other fields stay null. Only methods that touch none of them,
     * such as getSelectUserList or compareDate, work on an object built this way.
     */
    public MeetingNewSupport(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 对选择的人员进行处理
     *
     * @param userListStr
     * @return
     */
    public List<DBUserInfo> getSelectUserList(String userListStr) {
        // Parses a JSON array into DBUserInfo objects and sets flag 1 on every parsed item. If
        // parsing yields null, null is returned as is.
        List<DBUserInfo> selectlist = JSON.parseArray(userListStr,
                DBUserInfo.class);
        if (selectlist != null) {
            for (DBUserInfo item : selectlist) {
                item.setFlg(1);
            }
        }
        return selectlist;
    }

    /**
     * @param userListInter
     * @description:发起会议
     */
    public void sendMeeting(List<SelectObjectInter> userListInter, String account) {
        String topic = "";
        int record = 0;
        //录音 0.不录音   1.录音
        String meetingOpenDate = getDateTimeStr(true);//选择的时间
        if (topic.equals("")) {//会议的主题未输入
        }
        // Type 0 starts at once: a fixed date string is sent, and SMS and alarm are switched off
        // in the holder. Any other type is a booking, and its time must be later than now.
        if (meetingNewHolder.meetingType == 0) {//判断启动会议的类型
            //0立即开始   1.预约会议
            meetingOpenDate = "1900-01-01 00:00:00";
            meetingNewHolder.sendSMS = 0;
            meetingNewHolder.sendAlarm = 0;
        } else {//预约会议的时候判断时间是否比现在时间大
            // The pattern matches the text that getDateTimeStr(true) produces, and H and m also
            // accept the zero-padded hour and minute. A parse failure also makes compareDate
            // return false, so an unreadable time is rejected here too.
            if (!compareDate("yyyy年M月d日 H:m", meetingOpenDate)) {
                //比较时间是否正确
                ToastUtil.showToast("预约时间不能早于手机当前时间");
                return;
            }
        }

        // The holder's boolean record flag becomes the 0 or 1 value that the meeting object takes.
        if (meetingNewHolder.record) {
            //拿到录音状态
            record = 1;
        } else {
            record = 0;
        }

        // canSpeak is written back into the holder because the meeting built below reads it from
        // there.
        if (meetingNewHolder.isDouble) {
            //判断是否允许与会者发言
            meetingNewHolder.canSpeak = 1;
        } else {
            meetingNewHolder.canSpeak = 0;
        }

        // When islocal is false, the typed account must pass either the landline or the mobile
        // check. Otherwise the user's own phone replaces account, and account later becomes the
        // host phone for both the meeting and the host participant.
        if (!meetingNewHolder.islocal) {
            //非本机号码，手动输入的情况下
            if (!ZhengzeValidate.isPhone(account)
                    && !ZhengzeValidate.isMobile(account)) {

                ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_meeting_new_numerror));
                return;
            }
        } else {
            //使用本机号码
            account = userInfo.getPhone();
        }

        SimpleDateFormat sdFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");// 要转换的时间格式
        SimpleDateFormat sdFormat2 = new SimpleDateFormat(
                "yyyy年M月d日 H:m");// 要转换的时间格式

        // Bookings are reformatted from the display pattern to yyyy-MM-dd HH:mm:ss. For example,
        // month 3, day 5, hour 9 and minute 7 become yyyy-03-05 09:07:00. If parsing fails, the
        // display string is sent unchanged.
        if (meetingNewHolder.meetingType == 0) {//如果选择的是立即开始
            //不用处理时间
        } else {//预约会议
            try {
                //处理时间
                Date modifyDate = sdFormat2.parse(meetingOpenDate);
                meetingOpenDate = sdFormat.format(modifyDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Host and creator are both the current user. Alarm minutes, SMS flag and type come from
        // the holder, and the company comes from the user.
        Meeting meeting = new Meeting();//会议类对象
        meeting.setAlarmMinutes(meetingNewHolder.sendAlarm);//提前时间
        meeting.setBuildDate(meetingOpenDate);//会议开始或者预约的时间
        meeting.setType(meetingNewHolder.meetingType);//会议类型
        meeting.setHostId(userInfo.getUserId() + "");//主持人id
        meeting.setHostUserName(userInfo.getUserName());//主持人名称
        meeting.setHostUserPhone(userInfo.getPhone());//主持人手机号码
        meeting.setHostUserJob(userInfo.getJob());//主持人职务
        meeting.setMaster(userInfo.getUserId() + "");//创建者，和主持人相同。
        meeting.setMasterName(userInfo.getUserName());//同主持人主持人相同
        meeting.setMeetingOpenDate(meetingOpenDate);//会议开始时间
        meeting.setSendSms(meetingNewHolder.sendSMS);//发送短信
        meeting.setCanSpeak(meetingNewHolder.canSpeak);//允许或者不允许发言
        meeting.setRecordVox(record);//录音状态
        meeting.setCompyId(userInfo.getCompanyId());//所属企业
        // Replaces the host phone set above with account, so a manually entered number is the one
        // sent.
        meeting.setHostUserPhone(account);
        // Any non-zero alarm lead time turns the alarm flag on. Instant meetings had sendAlarm
        // reset to 0 above, so their alarm flag is off.
        if (meetingNewHolder.sendAlarm != 0) {//设置了提前通知时间则开启提醒
            meeting.setSendAlarm(1);
        } else {
            meeting.setSendAlarm(0);
        }

        //处理与会者人员信息
        ArrayList<MeetingUser> list = new ArrayList<MeetingUser>();
        if (userListInter != null) {
            for (SelectObjectInter kayInter : userListInter) {
                // Each selected item is cast to MeetingDBUserInfo, so the list must hold only that
                // type or a ClassCastException is thrown.
                MeetingDBUserInfo kay = (MeetingDBUserInfo) kayInter;
                MeetingUser user = new MeetingUser();
                user.setUserId(kay.getUserId() + "");
                user.setUserName(kay.getUserName());
                user.setPhone(kay.getPhone());
                user.setJob(kay.getJob());
                user.setEmail(kay.getEmail());
                //用户开始构造参加会议用户
                if (kay.getGroupId() != 0) {
                    //通过groupID获取部门
                    DBGroupInfo dbg = null;
                    // The department name comes from the local group table when the group is
                    // found. After a DbException or when no group is found, the item's own group
                    // name is kept.
                    try {
                        dbg = ContactCbbDBHelper.getSingle()
                                .getGroupInfoByGroupId(mContext, kay.getGroupId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    user.setGroupName(dbg != null ? dbg.getGroupName() : kay.getGroupName());
                } else {
                    user.setGroupName(kay.getGroupName());
                    //部门名称
                }
                // Ordinary participants get power 1, and the host added below gets 3.
                user.setPower(1);//权限
                //过滤主持人
                if (kay.getUserId() != userInfo.getUserId()) {
                    // An entry whose user id equals the current user's is dropped, since the
                    // current user is appended once below as host.
                    list.add(user);
                }
            }
        }
        //主持人加入与会者
        MeetingUser user = new MeetingUser();
        //主持人加入参会者列表
        user.setUserId(userInfo.getUserId() + "");
        user.setUserName(userInfo.getUserName());
        // The host participant uses account, which is either the user's own phone or the validated
        // typed number.
        user.setPhone(account);
        // Unlike other participants, the host's department falls back to an empty string when the
        // group id is 0, the lookup fails or no group is found.
        if (userInfo.getGroupId() != 0) {
            //部门名称
            DBGroupInfo db = null;
            try {
                db = ContactCbbDBHelper.getSingle()
                        .getGroupInfoByGroupId(mContext, userInfo.getGroupId());
            } catch (DbException e) {
                e.printStackTrace();
            }
            user.setGroupName(db != null ? db.getGroupName() : "");
        } else {
            user.setGroupName("");
        }

        user.setJob(userInfo.getJob());
        user.setEmail(userInfo.getEmail());
        user.setPower(3);
        // The host is always the last element of the participant list.
        list.add(user);
        //最终构造的与会者

        String dialogContent =
                meetingNewHolder.meetingType == 0 ?
                        mContext.getResources().getString(R.string.cbb_meeting_new_dig_nowstart) :
                        mContext.getResources().getString(R.string.cbb_meeting_new_dig_booking);

        // Nothing is sent until the user confirms, and the dialog text differs for instant and
        // booked meetings. The listener captures meeting and list and serialises them only when
        // OnConfirm runs.
        DialogConfirmView dv = new DialogConfirmView(mContext, "", dialogContent,
                true, new DialogConfirmView.OnConfirmListener() {

            @Override
            public void OnConfirm() {
                // Sends the user id and company id as strings plus the two JSON payloads, with a
                // loading dialog for the call. The outcome arrives in sendMeetingCallBack.
                meetingManager.sendMeeting(mContext,
                        new DialogLoadingView(mContext),
                        sendMeetingCallBack,
                        userInfo.getUserId() + "",//用户id
                        userInfo.getCompanyId() + "",//公司id
                        JSON.toJSONString(meeting),//会议信息
                        JSON.toJSONString(list));//用户信息
            }
        });
        dv.show();

    }

    /**
     * 发送会议的回调
     */
    private ApiCallBack<APIProtocolFrame<String>> sendMeetingCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure(HttpException exception, String strMsg) {
            // Shows the message supplied with the network failure; the screen is not closed.
            ToastUtil.showToast(strMsg);
        }

        @Override
        public void onProtocolSuccessData(APIProtocolFrame<String> data) {
            // meetingType is read again when the reply arrives, so the message reflects the
            // holder's type at that moment. The listener's close is called only on this success
            // path.
            if (meetingNewHolder.meetingType == 0) {
                //0立即开始
                ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_meeting_new_success_now));
            } else {
                //预约启动
                ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_meeting_new_success_booking));
            }
            meetingNewListenter.close();
        }

        @Override
        public void onProtocolNoData(APIProtocolFrame<String> data) {
            // No-data and error replies both show the server's return value and leave the screen
            // open.
            ToastUtil.showToast(data.getRetValue());
        }

        @Override
        public void onProtocolErrorData(APIProtocolFrame<String> data) {
            ToastUtil.showToast(data.getRetValue());

        }
    };

    /**
     * @param userListInter
     * @return
     * @desc: 将选中的好友转换为DB数据
     */
    public List<DBUserInfo> getDBuserList(
            List<MeetingUser> userListInter) {
        // Splits the participants: user id "0" marks a phone-only entry that is looked up by
        // number. All other ids are joined with commas; for example, ids 5 and 8 give "5,8,"
        // before the trailing comma is cut.
        StringBuilder ids = new StringBuilder();
        List<MeetingUser> phoneMeLsit = new ArrayList<MeetingUser>();
        for (MeetingUser kayInter : userListInter) {
            if ("0".equals(kayInter.getUserId())) {
                phoneMeLsit.add(kayInter);
            } else {
                ids.append(kayInter.getUserId()).append(",");
            }
        }
        List<DBUserInfo> dbUserInfos = null;
        //没有通讯录用户时不按id查询
        if (ids.length() > 0) {
            // Drops the trailing comma. The length check means a list of only phone entries skips
            // the id query entirely.
            String strid = ids.substring(0, ids.length() - 1);
            try {
                dbUserInfos = ContactCbbDBHelper
                        .getSingle().getUserInfoByUserIds(mContext, strid,
                                false);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A failed or skipped id query leaves an empty list, so phone matches can still be added
        // and the result is never null.
        if (dbUserInfos == null) {
            dbUserInfos = new ArrayList<DBUserInfo>();
        }
        for (MeetingUser kayInter : phoneMeLsit) {

            try {
                // Looks up each phone-only entry by phone with type 2. Entries with no match, or
                // whose lookup throws a DbException, are left out, so the result can be shorter
                // than the input.
                DBUserInfo userInfo = ContactCbbDBHelper.getSingle()
                        .getUserInfoByPhoneAndType(mContext, kayInter.getPhone(),
                                2);
                if (userInfo != null) {
                    dbUserInfos.add(userInfo);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        return dbUserInfos;
    }

    /**
     * @desc 初始化时间
     */
    public void initDateTime() {
        // The default booking time is now plus 30 minutes. Calendar rolls the hour, day, month or
        // year as needed; for example, 23:45 becomes 00:15 on the next day. Month is stored
        // 1-based by adding 1 to Calendar's 0-based value.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 30);
        meetingNewHolder.mYear = cal.get(Calendar.YEAR);
        meetingNewHolder.mMonth = cal.get(Calendar.MONTH) + 1;
        meetingNewHolder.mDay = cal.get(Calendar.DAY_OF_MONTH);
        meetingNewHolder.mHour = cal.get(Calendar.HOUR_OF_DAY);
        meetingNewHolder.mMinute = cal.get(Calendar.MINUTE);
    }

    /**
     * 设置会议的启动时间
     *
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * @param hourOfDay
     * @param minute
     */
    public void setDatetime(int year, int monthOfYear, int dayOfMonth,
                            int hourOfDay, int minute) {
        // Builds yyyyMMddHHmm text; for example, month 3, day 5, hour 9 and minute 7 give the year
        // followed by 03050907. monthOfYear must already be 1-based to match the holder. If the
        // time is not later than now, the holder keeps its old values and a toast is shown.
        String dateGet = year + pad(monthOfYear) + pad(dayOfMonth) + pad(hourOfDay) + pad(minute);
        if (compareDate("yyyyMMddHHmm", dateGet)) {
            meetingNewHolder.mYear = year;
            meetingNewHolder.mMonth = monthOfYear;
            meetingNewHolder.mDay = dayOfMonth;
            meetingNewHolder.mHour = hourOfDay;
            meetingNewHolder.mMinute = minute;
        } else {
            ToastUtil.showToast("预约时间不能早于手机当前时间");
        }

    }

    /**
     * 日期比较
     *
     * @param formatStr
     * @param date
     * @return
     */
    public boolean compareDate(String formatStr, String date) {
        // Returns true only when date parses with formatStr and is strictly later than the current
        // time. Any exception, including a parse failure, gives false.
        boolean compareable = false;
        SimpleDateFormat df = new SimpleDateFormat(formatStr);
        try {
            Date dt1 = df.parse(date);
            Date dt2 = new Date();

            if (dt1.getTime() > dt2.getTime()) {
                compareable = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return compareable;
    }


    /**
     * With cn true, the text has the year年M月d日 HH:mm form that compareDate and sendMeeting parse:
     * month and day unpadded, hour and minute padded. With cn false, the same fields are joined
     * with dashes.
     */
    public String getDateTimeStr(boolean cn) {
        StringBuilder datebuild = new StringBuilder();
        if (cn) {
            datebuild.append(meetingNewHolder.mYear).append("年").append(meetingNewHolder.mMonth).append("月").append(meetingNewHolder.mDay).append("日").append(" ").append(pad(meetingNewHolder.mHour)).append(":").append(pad(
                    meetingNewHolder.mMinute));
        } else {
            datebuild.append(meetingNewHolder.mYear).append("-").append(meetingNewHolder.mMonth).append("-").append(meetingNewHolder.mDay).append("-").append(" ").append(pad(meetingNewHolder.mHour)).append(":").append(pad(meetingNewHolder.mMinute));
        }

        return datebuild.toString();
    }


    /**
     * 格式化时间，时间小于10前加0
     *
     * @param c
     * @return
     */
    private static String pad(int c) {
        // Pads single digits only; for example, 7 gives "07" and 12 stays "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }


    /**
     * Performs the same conversion as the participant loop in sendMeeting, but for
     * SendeeSelectUserInfo. Group names come from the local table when found, power is 1 and the
     * current user is dropped. The host is not appended here, and a null input gives an empty
     * list.
     */
    public List<MeetingUser> parseMeetingUser(List<SendeeSelectUserInfo> userListInter) {
        ArrayList<MeetingUser> list = new ArrayList<MeetingUser>();
        if (userListInter != null) {
            for (SendeeSelectUserInfo kayInter : userListInter) {
                SendeeSelectUserInfo kay = kayInter;
                MeetingUser user = new MeetingUser();
                user.setUserId(kay.getUserId() + "");
                user.setUserName(kay.getUserName());
                user.setPhone(kay.getPhone());
                user.setJob(kay.getJob());
                user.setEmail(kay.getEmail());
                //用户开始构造参加会议用户
                if (kay.getGroupId() != 0) {
                    //通过groupID获取部门
                    DBGroupInfo dbg = null;
                    try {
                        dbg = ContactCbbDBHelper.getSingle()
                                .getGroupInfoByGroupId(mContext, kay.getGroupId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    user.setGroupName(dbg != null ? dbg.getGroupName() : kay.getGroupName());
                } else {
                    user.setGroupName(kay.getGroupName());
                    //部门名称
                }
                user.setPower(1);//权限
                //过滤主持人
                if (kay.getUserId() != userInfo.getUserId()) {
                    list.add(user);
                }
            }
        }
        return list;
    }


    /**
     * Performs the same conversion for MeetingDBUserInfo lists without a cast. It reads mContext
     * and userInfo, so it needs the full constructor.
     */
    public List<MeetingUser> parseMeetingDBUserInfo2MeetingUser(List<MeetingDBUserInfo> userListInter) {
        ArrayList<MeetingUser> list = new ArrayList<MeetingUser>();
        if (userListInter != null) {
            for (MeetingDBUserInfo kayInter : userListInter) {
                MeetingDBUserInfo kay = kayInter;
                MeetingUser user = new MeetingUser();
                user.setUserId(kay.getUserId() + "");
                user.setUserName(kay.getUserName());
                user.setPhone(kay.getPhone());
                user.setJob(kay.getJob());
                user.setEmail(kay.getEmail());
                //用户开始构造参加会议用户
                if (kay.getGroupId() != 0) {
                    //通过groupID获取部门
                    DBGroupInfo dbg = null;
                    try {
                        dbg = ContactCbbDBHelper.getSingle()
                                .getGroupInfoByGroupId(mContext, kay.getGroupId());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    user.setGroupName(dbg != null ? dbg.getGroupName() : kay.getGroupName());
                } else {
                    user.setGroupName(kay.getGroupName());
                    //部门名称
                }
                user.setPower(1);//权限
                //过滤主持人
                if (kay.getUserId() != userInfo.getUserId()) {
                    list.add(user);
                }
            }
        }
        return list;
    }
}
