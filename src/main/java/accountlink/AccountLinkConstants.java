/*
 * Holds string keys and a page name for account-link code, kept as literal constants.
 */
package accountlink;

public class AccountLinkConstants {
    public static final String KEY_CALLBACK_TOKEN = "callback_token";

    /**
     * 当前用户id信息
     */
    public static final String KEY_USER_ID = "userId";


    /**
     * SID
     */
    public static final String KEY_SID = "sid";

    public static final String PAGE_NAME = "AccountLink";
    /**
     * 目标业务ID
     */
    public static final String KEY_TARGET_BIZ_ID = "targetBizId";

}
