/*
 * Single-method callback that callers implement to receive progress update notifications.
 */
package cn.com.pellaro.callrecord_core.basic.inter;

/** 
 * 声明一个接口，用来监听进度条 
 */ 
public interface CallBackInterface {  
     void progressUpdate();  
   
}
