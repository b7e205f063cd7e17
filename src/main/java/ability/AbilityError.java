package ability;

/**
 * Why an ability failed: a code and a message.
 */
public class AbilityError {

    private final int code;
    private final String message;

    public AbilityError(int code, String message) {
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
