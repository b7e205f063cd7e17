package accountkit;

/**
 * The profile answer of the account SDK as the account services hand it on: loaded profile, or
 * null when nobody is signed in (see account.login3.UserProfileListener).
 */
public interface UserProfileListener extends account.login3.UserProfileListener {
}
