/*
 * Each instance is bound to a single asynchronous client. Because of that, connection loss can be
 * reported with that client as its identity, so one ConnectionLostListener can serve several
 * clients. Incoming messages pass on only their raw payload bytes.
 */
package app.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

import log.Logger2;
import app.message.MessageListener;

/**
 * Forwards Paho callbacks: a lost connection goes to the ConnectionLostListener along with the affected
 * client, and message payloads go to the listener.
 */
public class MqttCallbackProxy implements MqttCallback {
    private static final String TAG = "[ucc]MqttCallbackProxy";

    private final MessageListener messageListener;

    private final ConnectionLostListener connectionManager;
    private final IMqttAsyncClient mqttClient;

    public MqttCallbackProxy(ConnectionLostListener connectionManager, IMqttAsyncClient mqttClient, MessageListener messageListener) {
        this.connectionManager = connectionManager;
        this.mqttClient = mqttClient;
        this.messageListener = messageListener;
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logger2.log(TAG, "connectionLost() called with: throwable = [ %s ]", cause);
        // Passes the stored client rather than the cause, so the listener learns which connection
        // dropped but not why; the cause reaches only the log.
        connectionManager.onConnectionLost(mqttClient);
    }

    /**
     * Publish acknowledgements are ignored.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Logger2.log(TAG, "messageArrived()");
        // The topic argument is discarded, so the listener cannot tell messages from different
        // topics apart.
        messageListener.onMessage(message.getPayload());
    }
}
