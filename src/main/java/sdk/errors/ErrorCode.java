/*
 * Pairs a numeric error code with a message; codes 2001 and 2002 get built-in messages.
 */
package sdk.errors;

public class ErrorCode {
    private int code;
    private String message;


    public ErrorCode(int code) {
        this.code = code;
        // Any other code given to this constructor leaves the message null.
        if (code == 2002) {
            this.message = "SDK未初始化或初始化未完成";
        } else if (code == 2001) {
            this.message = "参数不合法";
        }

    }

    public ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
