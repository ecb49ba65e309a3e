/*
 * Empty marker event that is posted on the EventBus each time a news push is handled.
 */
package cn.com.pellaro.newscenter.avc.support;

public class NewsArrivaledEvent {
}
