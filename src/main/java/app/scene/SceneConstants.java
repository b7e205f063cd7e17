/*
 * Holds fixed string values that name account-related scenes, such as binding a mobile number,
 * changing a password or cancelling an account.
 */
package app.scene;

public class SceneConstants {
    public static final String SCENE_BINDMOBILE = "bindMobile";
    public static final String SCNEN_BINDALIPAY = "bindalipay";
    public static final String SCENE_CHANGE_NICK = "changeNick";
    public static final String SCENE_CHANGEPASSWORD = "changePassword";
    public static final String SCENE_CHANGEMOBILE = "changeMobile";
    public static final String SCENE_FOUNDPASSWORD = "foundPassword";
    public static final String SCENE_CANCEL_ACCOUNT = "h5CancelAccount";
    public static final String SCENE_CANCEL_SITE_ACCOUNT = "h5CancelSiteAccount";
}
