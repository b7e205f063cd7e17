/*
 * Plain holder for one license entry: key, display name and link.
 */
package com.r2.diablo.sdk.passport.account.member.config

import androidx.annotation.Keep

@Keep
class LicenseInfo {
    var key: String? = null
    var showName: String? = null
    var url: String? = null
}
