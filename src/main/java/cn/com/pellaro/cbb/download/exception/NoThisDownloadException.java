/*
 * Reports a download id that has no matching task.
 */
package cn.com.pellaro.cbb.download.exception;

import android.content.Context;

import com.example.download_cbb.R;

/**
 * 无法找到相同的任务
 */
public class NoThisDownloadException extends Exception{

	private Context context;
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	private int id;

	public NoThisDownloadException(int id) {
		this.id = id;
	}

	@Override
	public String getMessage() {
		// With no context, the message is just the id as text, e.g. "7".
		if (context == null) {
			return String.valueOf(id);
		}
		// Puts the id between two string resources to form a readable message.
		return context.getResources().getString(R.string.cbb_download_mei_zhao_dao)
				+ id + context.getResources().getString(R.string.cbb_download_xia_zai);
	}

	@Override
	public void printStackTrace() {
		
		super.printStackTrace();
	}
	
 
}
