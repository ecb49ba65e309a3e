/*
 * Empty marker event. doSave in CallrecordSupport posts it after a contact is added successfully.
 */
package cn.com.pellaro.callrecord.avc.event;

public class UserExsitSuccessEvent {
	
}
