package network;

/**
 * Result of a request to the cleaner's update gateway: a code and the response text, null when
 * there is none.
 */
public interface UpdateGatewayResult {

    void onResult(int code, String msg);
}
