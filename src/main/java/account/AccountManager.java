package account;

import account.login3.LoginSession;
import account.sdk.AccountSdk;

/**
 * The signed-in account as the web and pull-up code asks for it, and the scenes a login from a
 * listed account is sent with.
 */
public final class AccountManager {

    /** Login from an account of the pull-up list. */
    public static final String SCENE = "pull_up";
    /** Login from an account found by search. */
    public static final String SCENE_SEARCH = "search";

    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The session mode (service ticket type) of the signed-in account; 0 when nobody is signed in. */
    public int getMode() {
        LoginSession session = AccountSdk.currentAccount();
        return session == null ? 0 : session.getMode();
    }
}
