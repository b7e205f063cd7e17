package app.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

/**
 * Watches the MQTT connections; told when one of its clients has lost its connection.
 */
public interface ConnectionLostListener {

    void onConnectionLost(IMqttAsyncClient client);
}
