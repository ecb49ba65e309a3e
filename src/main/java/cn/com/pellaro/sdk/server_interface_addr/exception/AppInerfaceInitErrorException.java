/*
 * Checked exception that keeps its own copy of the error text and returns it from getMessage,
 * since the no-argument super() leaves the inherited message unset.
 */
package cn.com.pellaro.sdk.server_interface_addr.exception;

public class AppInerfaceInitErrorException extends Exception{
	
	private String	message	= null;

	public AppInerfaceInitErrorException(String errorMessage) {
		super();
		message = errorMessage;
	}
	
	public String getMessage() {
		return message;
	}

}
