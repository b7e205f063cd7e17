package account;

/**
 * Process-wide account flags.
 */
public final class AccountFlags {

    /**
     * Set when this start came from the pull-up url in the install package's zip comment, which
     * hands the login over from the app that installed this one.
     */
    public static volatile boolean loginSwitched;

    private AccountFlags() {
    }
}
