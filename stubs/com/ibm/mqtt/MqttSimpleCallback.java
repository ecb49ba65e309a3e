// Stands in for IBM's MQTT client callback (com.ibm.mqtt, not served): what arrives on the subscribed topics, and a lost connection.
package com.ibm.mqtt;

public interface MqttSimpleCallback {
    void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;

    void connectionLost() throws Exception;
}
