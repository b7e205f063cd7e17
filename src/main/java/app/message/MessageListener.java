package app.message;

/**
 * Gets the payload of each message that arrives on the MQTT connection.
 */
public interface MessageListener {

    void onMessage(byte[] payload);
}
