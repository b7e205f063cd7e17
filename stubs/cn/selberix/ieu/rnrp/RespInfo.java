package cn.selberix.ieu.rnrp;

/**
 * The answer of a real-name / real-person check: a code, a message and its data.
 */
public class RespInfo {
    public String code;
    public String message;
    public String data;

    public RespInfo(String code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public String toString() {
        return "RespInfo{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
