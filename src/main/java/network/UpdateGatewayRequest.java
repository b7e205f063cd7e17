package network;

/**
 * Request to the cleaner SDK's HTTPS update gateway. That gateway is a remote service of the SDK's
 * maker and cannot be reached from here: execute answers at once with code -1 and no data, which
 * the caller treats as a failed update check.
 */
public class UpdateGatewayRequest {

    public static final int CODE_UNAVAILABLE = -1;

    private String method = "GET";
    private String path;
    private UpdateGatewayResult callback;

    public UpdateGatewayRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public UpdateGatewayRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public UpdateGatewayRequest setCallback(UpdateGatewayResult callback) {
        this.callback = callback;
        return this;
    }

    public UpdateGatewayRequest build() {
        if (path == null) {
            throw new IllegalStateException("path is required");
        }
        return this;
    }

    public void execute() {
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, null);
        }
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }
}
