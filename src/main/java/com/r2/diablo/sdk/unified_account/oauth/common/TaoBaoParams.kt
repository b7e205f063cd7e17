/*
 * Companion string constants name the TaoBaoParams fields: access token, auth code, open id and
 * open sid.
 */
package com.r2.diablo.sdk.unified_account.oauth.common

interface TaoBaoParams {

    companion object {

        const val ACCESS_TOKEN = "accessToken"

        const val AUTH_CODE = "authCode"

        const val OPEN_ID = "openId"

        const val OPEN_SID = "openSid"

    }
}
