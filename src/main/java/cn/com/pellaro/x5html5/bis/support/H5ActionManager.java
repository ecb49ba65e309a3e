/*
 * Eager singleton that turns an action code and its arguments into a Message on the Handler of the
 * H5WebView stored as the WebView's tag.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.os.Handler;
import android.os.Message;

import cn.com.pellaro.x5html5.view.H5WebView;

import com.tencent.smtt.sdk.WebView;

public class H5ActionManager {

	private static H5ActionManager ourInstance = new H5ActionManager();

	public static H5ActionManager getInstance() {
		return ourInstance;
	}

	private H5ActionManager() {
	}
	
	
	public void doHanderMessage(WebView webView,int what,Object... args){
		try {
			// Nothing is sent when the tag is absent or is not an H5WebView.
			if(webView.getTag() != null && webView.getTag() instanceof H5WebView){
				
				Handler handler = ((H5WebView) webView.getTag()).getH5Handler();
				
				Message msg = handler.obtainMessage();
				msg.what = what;
				// The varargs arrive as an Object array, so receivers cast msg.obj to Object[];
				// with no arguments the array is empty, not null.
				msg.obj = args;
				handler.sendMessage(msg);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
