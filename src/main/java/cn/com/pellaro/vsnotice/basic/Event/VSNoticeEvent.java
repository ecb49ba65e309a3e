/*
 * Declares an empty public class with no fields, methods or constructor beyond the default.
 */
package cn.com.pellaro.vsnotice.basic.Event;

public class VSNoticeEvent {
}
