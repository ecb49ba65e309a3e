/*
 * Launches hybrid web pages. Every method first posts a timestamped CloseEvent on the default
 * EventBus, then builds a StartInfo, serializes it with fastjson into the "startInfo" extra and
 * starts an activity. The three startWebApp methods target SDK_WebApp and differ only in the
 * welcome type and what goes into welcomeUri. startWebView targets SDK_WebView with a URL and an
 * optional title background.
 */
package cn.com.pellaro.cbb.h5plugin;

import android.app.Activity;
import android.content.Intent;

import cn.com.pellaro.h5cbb.StartInfo;
import cn.com.pellaro.h5cbb.WeclomeType;

import com.HBuilder.integrate.SDK_WebApp;
import com.HBuilder.integrate.event.CloseEvent;
import com.HBuilder.integrate.webview.SDK_WebView;
import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

public class H5Brage {

	/**
	 * 
	 * 方法描述：启动自定义布局应用的页面
	 * 
	 * @param activity
	 * @param urlOrAppId  appid
	 * @param startArgs   启动参数
	 * @param resId       加载页布局
	 */
	public static void startWebAppLayoutLoading(final Activity activity,
			String urlOrAppId, String startArgs, int resId) {

		//及时关闭
		CloseEvent closeEvent=new CloseEvent();
		// The close signal is stamped with the current time and posted before the new page is
		// launched.
		closeEvent.setTime(System.currentTimeMillis());
		EventBus.getDefault().post(closeEvent);
		
		StartInfo startInfo = new StartInfo();
		startInfo.setWeclomeType(WeclomeType.selfLayout.toString());
		startInfo.setAppId(urlOrAppId);
		startInfo.setStartArgs(startArgs);
		// The layout resource id travels as its decimal string, so resId 42 becomes "42" and the
		// receiver must parse it back.
		startInfo.setWelcomeUri(String.valueOf(resId));
		Intent intent = new Intent(activity, SDK_WebApp.class);
		intent.putExtra("startInfo", JSON.toJSONString(startInfo));
		activity.startActivity(intent);
	}
	
	public static void startWebAppAppTitleLoading(final Activity activity,
			String urlOrAppId, String startArgs, String title) {

		//及时关闭
		CloseEvent closeEvent=new CloseEvent();
		closeEvent.setTime(System.currentTimeMillis());
		EventBus.getDefault().post(closeEvent);
		
		StartInfo startInfo = new StartInfo();
		startInfo.setWeclomeType(WeclomeType.selfAppTitle.toString());
		startInfo.setAppId(urlOrAppId);
		startInfo.setStartArgs(startArgs);
		// Here welcomeUri carries the title text, not a path.
		startInfo.setWelcomeUri(title);
		Intent intent = new Intent(activity, SDK_WebApp.class);
		intent.putExtra("startInfo", JSON.toJSONString(startInfo));
		activity.startActivity(intent);
	}
	
	public static void startWebAppHtmlLoading(final Activity activity,String urlOrAppId, String startArgs, String htmlPath) {

		//及时关闭
		CloseEvent closeEvent=new CloseEvent();
		closeEvent.setTime(System.currentTimeMillis());
		EventBus.getDefault().post(closeEvent);
		
		StartInfo startInfo = new StartInfo();
		startInfo.setWeclomeType(WeclomeType.selfHtmlPage.toString());
		startInfo.setAppId(urlOrAppId);
		startInfo.setStartArgs(startArgs);
		startInfo.setWelcomeUri(htmlPath);
		Intent intent = new Intent(activity, SDK_WebApp.class);
		intent.putExtra("startInfo", JSON.toJSONString(startInfo));
		activity.startActivity(intent);
	}
	
	
	/**
	 * @param activity    
	 * @param urlOrAppId  appid
	 * @param appName     页面地址
	 * @param bgResId     标题栏颜色，-1 时不设置
	 */
	public static void startWebView(final Activity activity,String urlOrAppId, String appName,
			int bgResId) {
		
		//及时关闭
		CloseEvent closeEvent=new CloseEvent();
		closeEvent.setTime(System.currentTimeMillis());
		EventBus.getDefault().post(closeEvent);
		
		// No welcome type is set here; the page address goes into url, while urlOrAppId fills
		// appId.
		StartInfo startInfo = new StartInfo();
		startInfo.setAppId(urlOrAppId);
		startInfo.setUrl(appName);
		Intent intent = new Intent(activity, SDK_WebView.class);
		// -1 means no title background, and any other value, including 0, is passed as the
		// "titleback" extra.
		if(-1 !=bgResId){
		    intent.putExtra("titleback", bgResId);
		}
		intent.putExtra("startInfo", JSON.toJSONString(startInfo));
		activity.startActivity(intent);
	}

}
