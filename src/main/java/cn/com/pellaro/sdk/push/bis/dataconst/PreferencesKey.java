/*
 * Shared-preference key names for stored MQTT connection data and saved push settings.
 */
package cn.com.pellaro.sdk.push.bis.dataconst;

public interface PreferencesKey {
    String MQTT_CONNECTURL = "MQTT_CONNECTURL";
    String MQTT_CLIENT_ID = "MQTT_CLIENT_ID";
    String MQTT_CONNECTION_LOST = "MQTT_CONNECTION_LOST";
    String PUSH_INFO = "PUSH_INFO";
}
