package auth;

/**
 * Why a pull-up login failed: a code (100 and up) and a message for the calling app.
 */
public class AuthResult {

    public int code;
    public String message;

    public AuthResult() {
    }

    public AuthResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
