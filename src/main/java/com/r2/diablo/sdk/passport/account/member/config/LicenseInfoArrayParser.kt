/*
 * Parses the held JSON array text into a mutable list of LicenseInfo objects each time the
 * instance is invoked.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

internal class LicenseInfoArrayParser(private val json: String) : () -> MutableList<LicenseInfo>? {

    override fun invoke(): MutableList<LicenseInfo>? {
        return try {
            JSON.parseArray(json, LicenseInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
