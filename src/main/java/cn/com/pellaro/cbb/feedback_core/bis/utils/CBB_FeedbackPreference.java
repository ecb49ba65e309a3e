/*
 * Reads and writes string settings in the app's private SharedPreferences file named "app", which
 * every method here opens. Setters write with commit, so the value is stored before they return,
 * and they rethrow any exception. Getters turn a missing or empty value into a fallback instead of
 * throwing.
 */
package cn.com.pellaro.cbb.feedback_core.bis.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CBB_FeedbackPreference {
	
	public static void setConfigUrl(Context c,String url)throws Exception {
		try {
			SharedPreferences sp =c.getSharedPreferences("app", Context.MODE_PRIVATE);  
			SharedPreferences.Editor formulaeditor = sp.edit();
			formulaeditor.putString("feedbackurl",url);
			formulaeditor.commit();
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Returns the stored feedback URL, or "" when the key is missing or empty, and null only if
	 * reading the preferences throws, so callers must handle both "" and null.
	 */
	public static String getConfigUrl(Context c) {
		String value = "";
		try {
			SharedPreferences sp = c.getSharedPreferences("app",Context.MODE_PRIVATE);
			String condition=sp.getString("feedbackurl", "");
			if(condition.length() > 0){
				value=condition;
			}
		} catch (Exception ex) {
			value = null;
		}
		return value;
	}
	
	/**
	 * Removes only the feedbackurl key, so other entries in the "app" file stay.
	 */
	public static void delConfigUrl(Context c) throws Exception {
		try {
			SharedPreferences sp = c.getSharedPreferences("app",Context.MODE_PRIVATE);
			SharedPreferences.Editor formulaeditor = sp.edit();
			formulaeditor.remove("feedbackurl");
			formulaeditor.commit();
		} catch (Exception e) {
			throw e;
		}
	}

	
    public static void setConfigParameters(Context c, String cmdName,String par)
            throws Exception {
        try {
            SharedPreferences sp = c.getSharedPreferences("app",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor formulaeditor = sp.edit();
            formulaeditor.putString(cmdName, par);
            formulaeditor.commit();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 获得配置参数
     *
     * @param cmdName
     * @return
     */
    public static String getConfigParameter(Context c, String cmdName) {
        // Follows the same empty-versus-null rules as getConfigUrl, but for any key. All keys
        // share the "app" file, so a cmdName of "feedbackurl" reads the feedback URL.
        String value = "";
        try {
            SharedPreferences sp = c.getSharedPreferences("app",
                    Context.MODE_PRIVATE);
            String condition = sp.getString(cmdName, "");
            if (condition.length() > 0) {
                value = condition;
            }
        } catch (Exception ex) {
            value = null;
        }
        return value;
    }

	/**
	 * Unlike the other getters, this returns null both when the key is missing or empty and when
	 * reading fails, and it swallows the exception.
	 */
	public static String getGuideFlag(Context context,String str){
		String flag=null;
		try {
			SharedPreferences sp= context.getSharedPreferences("app",Context.MODE_PRIVATE);
			String result=sp.getString(str,"");
			if(result.length()>0){
				flag=result;
			}
		}catch (Exception ex){
		}
		return flag;
	}
	
	public static void setGuideFlag(Context context,String str,String flag)throws Exception{
		try{
			SharedPreferences sp= context.getSharedPreferences("app",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString(str,flag);
			editor.commit();
		}catch (Exception ex){
			throw ex;
		}		
	}


}
