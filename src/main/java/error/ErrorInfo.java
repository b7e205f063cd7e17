package error;

/**
 * The error a state view carries: a code (or a title) and the message shown with it.
 */
public class ErrorInfo {

    private final String code;
    private final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
