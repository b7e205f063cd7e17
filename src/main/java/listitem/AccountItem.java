package listitem;

/**
 * An account the user has signed in with before, as the account-switch lists show it.
 */
public class AccountItem {

    public String uid;
    public String localId;
    public String accountId;
    public String serviceTicket;
    public String mobile;
    public String account;
    public String displayName;
    public String label;
    public String avatarUrl;
    public String subDisplay;
    public String secondDescription;
    public String thirdDescription;
    public String tagImageUrl;
    public String bottomTips;
    public String extraInfo;
    /** Whether it is the account signed in now, as the server says. */
    public boolean currentLoginFlag;
    /** Whether the list shows it as the account signed in now. */
    public boolean isCurrent;
}
