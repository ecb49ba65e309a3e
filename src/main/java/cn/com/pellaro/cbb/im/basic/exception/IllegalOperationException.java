/*
 * A checked exception whose getMessage returns the text passed to its constructor, kept in its own
 * field rather than the superclass message.
 */
package cn.com.pellaro.cbb.im.basic.exception;

/**
 * 非法操作异常
 * 
 * 
 */
public class IllegalOperationException extends Exception
{

	private static final long serialVersionUID = 2L;
	
	private String message;
	
	public IllegalOperationException(String msg)
	{
		super();
		this.message = msg;
	}
	
	@Override
	public String getMessage()
	{
		return this.message;
	}
	
}
