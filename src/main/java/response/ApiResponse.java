package response;

/**
 * What one plain HTTP request got back: the status code and the body, or the error that stopped
 * it (code -1 then).
 */
public class ApiResponse {

    private final int code;
    private final byte[] body;
    private final Throwable error;

    public ApiResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
        this.error = null;
    }

    public ApiResponse(Throwable error) {
        this.code = -1;
        this.body = null;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    public Throwable getError() {
        return error;
    }

    /** A 2xx answer. */
    public boolean isSuccess() {
        return error == null && code >= 200 && code < 300;
    }
}
