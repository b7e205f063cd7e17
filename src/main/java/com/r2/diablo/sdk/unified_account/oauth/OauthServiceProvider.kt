/*
 * Declares a single auth call taking an activity, OAuth site, string parameters, an optional
 * listener and an spmb string.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

interface OauthServiceProvider {

    fun auth(activity: Activity, oauthSite: String, params: Map<String, String>, listener: PassportOauthInterface.OauthListener?, spmb:String)

}
