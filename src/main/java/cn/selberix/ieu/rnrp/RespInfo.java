package cn.selberix.ieu.rnrp;

/**
 * How a verification ended: a code, a message and the result data (JSON text).
 */
public class RespInfo {

    public static final String CODE_NOT_INITIALIZED = "NOT_INITIALIZED";
    public static final String CODE_NOT_AVAILABLE = "NOT_AVAILABLE";

    private final String code;
    private final String message;
    private final String data;

    public RespInfo(String code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RespInfo{code=" + code + ", message=" + message + ", data=" + data + '}';
    }
}
