package sdk.identity;

/**
 * The session an identity check ends with, handed to ResultCallback.
 */
public class AuthSession {
}
