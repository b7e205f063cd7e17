package cn.brivovia.library.network.net.widget;

/**
 * Outcome of a request: code (0 success) and message.
 */
public class RequestResult {
    public int code;
    public String msg;

    public RequestResult() {
    }

    public RequestResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
