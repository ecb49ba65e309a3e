/*
 * Holds one message conversation for display: date, address, name, read state, counts, preview
 * body, thread id and message type. Setting the date also recomputes the display string dateStr
 * through getQyFormateDate, so dateStr follows setDate unless formatting throws. update copies the
 * display fields from another instance. Equality depends on thread_id alone, so two objects for
 * the same conversation compare equal even when their other fields differ.
 */
package cn.com.pellaro.callrecord_core.basic.datatype;

import android.annotation.SuppressLint;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一条会话信息
 * 
 */
@SuppressLint({ "SimpleDateFormat"})
public class MsgThreadInfo extends BaseEntity
{
	/**
	 * 自增长
	 */
	private int _id;
	/**
	 * 发送时间
	 */
	private long date;
	/**
	 * 发送时间显示
	 */
	private String dateStr;
	/**
	 * 收件人号码
	 */
	private String address;
	/**
	 * 收件人名称
	 */
	private String name;
	/**
	 * 是否已读
	 */
	private int read;
	/**
	 * 会议的总数目
	 */
	private int totleCount;
	/**
	 * 消息的最新的状态  1，发送失败，0，发送成功，-1，该条消息没有发送
	 */
	private int type;
	/**
	 * 会话未读数目
	 */
	private int readCount;
	/**
	 * 会话顶部显示的内容
	 */
	private String body;
	/**
	 * 消息组id
	 */
	private int thread_id;
	/**
	 * 信息类型 0短信 1彩信
	 */
	private String msgType;
	
	/**
	 * 短信收件人可能有多个，地址用逗号分隔
	 */
	public static final String devider = ",";
	/**
	 * 删除方式
	 */
	private long deletType;
	/**
	 * 流程控制 是否return
	 */
	private boolean flgChoose = false;
	/**
	 * 号码的id
	 */
	private String recipient_ids;
	/**
	 * 号码的类型
	 */
	private String addressType;
	
	/**
	 * 联系人的头像
	 */
	private String headUrl;
	
	
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getAddressType() {
		return addressType;
	}
	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}
	public String getRecipient_ids() {
		return recipient_ids;
	}
	public void setRecipient_ids(String recipient_ids) {
		this.recipient_ids = recipient_ids;
	}
	public boolean isFlgChoose() {
		return flgChoose;
	}
	public void setFlgChoose(boolean flgChoose) {
		this.flgChoose = flgChoose;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public long getDeletType() {
		return deletType;
	}
	public void setDeletType(long deletType) {
		this.deletType = deletType;
	}
	public int getThread_id() {
		return thread_id;
	}
	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}
	public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
	{
		this._id = _id;
	}

	public long getDate()
	{
		return date;
	}

	// Stores the millisecond timestamp and then refreshes dateStr; if formatting throws, dateStr
	// keeps its previous value.
	public void setDate(long date)
	{
		this.date = date;
		setDateStr();
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getRead()
	{
		return read;
	}

	public void setRead(int read)
	{
		this.read = read;
	}

	public int getTotleCount()
	{
		return totleCount;
	}

	public void setTotleCount(int totleCount)
	{
		this.totleCount = totleCount;
	}

	public int getReadCount()
	{
		return readCount;
	}

	public void setReadCount(int readCount)
	{
		this.readCount = readCount;
	}

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 获取显示的时间日期
	 */
	private void setDateStr()
	{
		// Formatting failures are printed and swallowed, so setDate does not throw from this step.
		try
		{
			dateStr = getQyFormateDate(new Date(date));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public String getDateStr()
	{
		return dateStr;
	}

	// Copies the display fields, including the already formatted dateStr without reformatting it;
	// thread_id, deletType, flgChoose, recipient_ids and addressType keep this object's own
	// values.
	public void update(MsgThreadInfo msgThreadInfo)
	{
		this._id = msgThreadInfo.get_id();
		this.date = msgThreadInfo.getDate();
		this.dateStr = msgThreadInfo.getDateStr();
		this.address = msgThreadInfo.getAddress();
		this.name = msgThreadInfo.getName();
		this.read = msgThreadInfo.getRead();
		this.totleCount = msgThreadInfo.getTotleCount();
		this.readCount = msgThreadInfo.getReadCount();
		this.body = msgThreadInfo.getBody();
		this.type = msgThreadInfo.getType();
		this.msgType = msgThreadInfo.getMsgType();	
		this.headUrl = msgThreadInfo.getHeadUrl();
	}
	// Two objects are equal when their thread_id values match; all other fields are ignored.
	@Override
	public boolean equals(Object o)
	{
		boolean flg=false;
		if(o!=null)
		{
			if(this.thread_id == ((MsgThreadInfo)o).getThread_id())
			{
				flg=true;
			}
		}
		return flg;
	}
	// Returns one constant for every instance, which stays consistent with equals; hashed
	// collections then rely on equals by thread_id.
	public int hashCode()
	{
		
		return 11111111;
		
	}
	
	// Builds a relative label by formatting the full date and time and then stripping the parts
	// that match now. A time from today loses the today prefix together with its trailing space,
	// leaving 'HH:mm'; the later ' HH:mm' removal then finds no leading space and leaves it. A
	// time from another day this year loses the year and then ' HH:mm', leaving 'M月d日'. A time
	// from another year keeps its year and loses only ' HH:mm'.
	private String getQyFormateDate(Date targetdate)
	{
		SimpleDateFormat f_target = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		String targetDateTimeStr = f_target.format(targetdate);
		Date nowDate = new Date();
		targetDateTimeStr = targetDateTimeStr.replace(new SimpleDateFormat(
				"yyyy年M月d日 ").format(nowDate), "");
		targetDateTimeStr = targetDateTimeStr.replace(new SimpleDateFormat(
				"yyyy年").format(nowDate), "");
		targetDateTimeStr=targetDateTimeStr.replace(new SimpleDateFormat(
				" HH:mm").format(targetdate), "");
		if(targetDateTimeStr.contains("年"))
		{
			targetDateTimeStr=targetDateTimeStr.replace(new SimpleDateFormat(
					" HH:mm").format(targetdate), "");
		}
		return targetDateTimeStr;
	}

}
