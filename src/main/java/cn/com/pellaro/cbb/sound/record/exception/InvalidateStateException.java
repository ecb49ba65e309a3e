/*
 * Checked exception carrying a message in its own field; printStackTrace only logs that message at
 * info level under the SoundRecorder tag.
 */
package cn.com.pellaro.cbb.sound.record.exception;

import android.util.Log;

/**
 * 录音中出现的异常
 * 
 */
public class InvalidateStateException extends Exception
{
	private static final long serialVersionUID = 1L;
	private String message;

	public InvalidateStateException(String message)
	{
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	@Override
	public void printStackTrace()
	{
		Log.i("SoundRecorder", message);
	}
}
