package app.conn;

/**
 * What came with a connection event, as ConnListener.onEvent hands it on.
 */
public class ConnCallback {
}
