/*
 * Keys for the bundle passed to OauthFragment by PassportOauthImp and OauthBridgeHandler.
 */
package com.r2.diablo.sdk.unified_account.oauth.common

interface BundleKey {

    companion object {
        const val DATA = "data"

        const val PLATFORM = "platform"

        const val TYPE = "type"

        const val SPMB = "spmb"
    }

}
