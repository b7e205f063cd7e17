/*
 * Holds a single string constant whose value equals its own lowercase name.
 */
package app.account3;

public class AccountConstants {
    /**
     * 新注册用户登录标识
     */
    public static final String ACCOUNT_NEW_REGISTER_USER = "account_new_register_user";
}
