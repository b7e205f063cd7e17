package cn.brivovia.library.network.impl;

/**
 * A failed request as one object: the numeric state code, message, error type and the
 * description the server wants shown to the user.
 */
public class ErrorResponse {
    public int code;
    public String msg;
    public String type;
    public String desc;

    public ErrorResponse() {
    }

    public ErrorResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** A numeric error code as int; codes that are names (mtop ret codes) become 0. */
    public static int parseCode(String code) {
        if (code == null) {
            return 0;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "ErrorResponse{code=" + code + ", msg='" + msg + "', type='" + type + "', desc='" + desc + "'}";
    }
}
