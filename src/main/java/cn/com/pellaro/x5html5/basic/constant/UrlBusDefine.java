/*
 * Lazily created singleton that tells whether a URL is one of the fixed blank or error pages:
 * about:blank and three bundled asset HTML pages.
 */
package cn.com.pellaro.x5html5.basic.constant;

import java.util.ArrayList;
import java.util.List;

public class UrlBusDefine {
	
	 public static final String ABOUT_BLANK = "about:blank";
	 public static final String NO_NET = "file:///android_asset/h5/no_net.html";
	 public static final String SERVER_EXCEPTION = "file:///android_asset/h5/server_exception.html";
	 public static final String REQUEST_EXCEPTION = "file:///android_asset/h5/request_exception.html";
	 
	 public static UrlBusDefine singleTon;
	 
	 public List<String> errorList = new ArrayList<String>();
	 
	 private UrlBusDefine (){
		 
	 }
	 
	 
	 public static UrlBusDefine getSingleTon(){
		 if(singleTon == null){
			 singleTon = new UrlBusDefine();
		 }
		 return singleTon;
	 }
	 
	 
	 /**
	  * 判断是否是错误页面
	  */
	 public boolean isErrorPage(String url){
		 // The list is filled only while it is empty, on the first check; if other code adds to
		 // the public errorList first, the four defaults are never added.
		 if(errorList.size() == 0){
			 errorList.add(ABOUT_BLANK);
			 errorList.add(NO_NET);
			 errorList.add(SERVER_EXCEPTION);
			 errorList.add(REQUEST_EXCEPTION);
		 }
		 
		 // This is an exact string match, so a URL with a query or fragment appended is not
		 // treated as an error page.
		 if(errorList.contains(url)){
			 return true;
		 }else{
			 return false;
		 }
		 
	 }
}
