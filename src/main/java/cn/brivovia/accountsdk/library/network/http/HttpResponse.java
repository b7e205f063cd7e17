package cn.brivovia.accountsdk.library.network.http;

/**
 * What an HttpRequest got back: the HTTP status (or a negative local error code), a message and the
 * body. Only a 2xx status with a response counts as success.
 */
public class HttpResponse {

    private final int mCode;
    private final String mMsg;
    private final byte[] mData;

    private HttpResponse(int code, String msg, byte[] data) {
        mCode = code;
        mMsg = msg;
        mData = data;
    }

    public static HttpResponse makeFailedResponse(int code, String msg) {
        return new HttpResponse(code, msg, new byte[0]);
    }

    public static HttpResponse buildResponse(int status, byte[] body) {
        return new HttpResponse(status, "HTTP " + status, body == null ? new byte[0] : body);
    }

    public boolean isSucc() {
        return mCode >= 200 && mCode < 300;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public byte[] getData() {
        return mData;
    }
}
