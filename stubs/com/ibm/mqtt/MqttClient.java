// Stands in for IBM's MQTT client (com.ibm.mqtt, not served): hands on to Eclipse Paho mqttv3. The broker's address
// is given as tcp://host@port (tcp://host:port is taken too).
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient {
    private final String serverUri;
    private MqttSimpleCallback handler;
    private org.eclipse.paho.client.mqttv3.MqttClient client;

    public MqttClient(String connection) {
        serverUri = connection.replace('@', ':');
    }

    public void registerSimpleHandler(MqttSimpleCallback handler) {
        this.handler = handler;
    }

    public void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
        client = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                try {
                    if (handler != null) {
                        handler.connectionLost();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                try {
                    if (handler != null) {
                        handler.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanStart);
        options.setKeepAliveInterval(keepAlive);
        client.connect(options);
    }

    public void subscribe(String[] topics, int[] qos) throws MqttException {
        client.subscribe(topics, qos);
    }
}
