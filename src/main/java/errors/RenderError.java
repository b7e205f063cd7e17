package errors;

/**
 * Why a pop-up's content could not be built: a code and a message.
 */
public class RenderError {

    private final int code;
    private final String message;

    public RenderError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RenderError{code=" + code + ", message=" + message + "}";
    }
}
