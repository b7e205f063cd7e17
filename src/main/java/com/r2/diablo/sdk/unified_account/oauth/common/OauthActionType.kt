/*
 * Values stored under BundleKey.TYPE: the bridge handler sends ACTION_BINDING, and thirdPartyLogin
 * sends ACTION_LOGIN.
 */
package com.r2.diablo.sdk.unified_account.oauth.common

interface OauthActionType {

    companion object {
        /**
         * 绑定操作
         */
        const val ACTION_BINDING = 1

        /**
         * 授权操作
         */
        const val ACTION_LOGIN = 2
    }

}
