package model;

import account.AccountManager;
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean;

/**
 * The game account a pull-up login is asked for: the account, its game and owner, and the scene
 * the login comes from.
 */
public class PullupItemBean {

    public String accountId;
    public int gameId;
    public long uid;
    public String scene;

    /** Takes over an account of the pull-up list, such as one just created. */
    public void fromAccount(GameAccountInfoBean account) {
        accountId = account.getAccountId();
        gameId = account.getGameId();
        uid = account.getUcid();
        scene = AccountManager.SCENE;
    }
}
