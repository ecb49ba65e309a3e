package cn.com.pellaro.sdk.core.util.exception;

/**
 * 存储不可用
 */
public class UnableStorageException extends Exception {
	public UnableStorageException(String message) {
		super(message);
	}
}
