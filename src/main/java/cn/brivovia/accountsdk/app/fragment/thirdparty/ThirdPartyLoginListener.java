package cn.brivovia.accountsdk.app.fragment.thirdparty;

import app.login4.LoginCallback2;

/**
 * Result of a third-party login fragment: the login callbacks, plus a move to another login way
 * (from the type in use to the one the user picked).
 */
public interface ThirdPartyLoginListener extends LoginCallback2 {

    void onRedirectTo(String fromType, String toType);
}
