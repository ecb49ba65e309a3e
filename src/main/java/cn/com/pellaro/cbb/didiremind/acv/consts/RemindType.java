/*
 * Reminder channels phone, SMS and app, each with its own int code.
 */
package cn.com.pellaro.cbb.didiremind.acv.consts;

public enum RemindType {
	
	phone(1),
	sms(2),
	app(3);
	
	
	int value;
	RemindType(int value){
			this.value = value;
	}

	public int intValue(){
			return value;
	}

}
