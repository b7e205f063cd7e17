package account;

/**
 * Told when the IPC pipe to the other process is connected.
 */
public interface ConnectionListener {

    void onConnected();
}
