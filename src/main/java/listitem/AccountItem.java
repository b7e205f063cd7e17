package listitem;

import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO;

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
    /** The account's user id as the pull-up list shows it. */
    public String ucid;
    /** Whether the pull-up list tags it as the account used last. */
    public boolean isLastLogin;
    /** Whether the account has played the game that asked for the pull-up login. */
    public boolean hasPlayed;
    /** Extra values the pull-up list sends with a click on it. */
    public String statK1;
    public String statK2;
    /** Whether the account was made by this login; a listed account never is. */
    public boolean isNewAccount;

    /**
     * Fills the item from a game account of the pull-up list; primary accounts are those that
     * have played the game.
     */
    public void bind(GameAccountInfoDTO account, boolean isPrimary) {
        uid = String.valueOf(account.getUid());
        ucid = uid;
        accountId = account.getAccountId();
        displayName = account.getNickName();
        avatarUrl = account.getAvatar();
        bottomTips = account.getBottomTips();
        hasPlayed = isPrimary;
    }
}
