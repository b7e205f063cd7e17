package message;

/**
 * A received message as the session hands it to its listener.
 */
public interface MessageInfo {
}
