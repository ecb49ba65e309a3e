/*
 * A checked exception that stores no message; getMessage reads a localized string resource through
 * BaseApplication's global context each time it is called.
 */
package cn.com.pellaro.cbb.im.basic.exception;

import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 会话不存在异常
 * 
 * 
 */
public class ChatNotFindException extends Exception
{

	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage()
	{
		return BaseApplication.context().getResources().getString(R.string.cbb_im_core_not_find_chat);
	}
	
}
