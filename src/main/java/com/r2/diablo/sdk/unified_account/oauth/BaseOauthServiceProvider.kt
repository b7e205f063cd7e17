/*
 * Implements OauthServiceProvider with an empty auth; a subclass that keeps it ignores each
 * request and never calls the listener.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

abstract class BaseOauthServiceProvider : OauthServiceProvider {

    override fun auth(activity: Activity, oauthSite: String, params: Map<String, String>, listener: PassportOauthInterface.OauthListener?, spmb: String) {

    }

}
