/*
 * Parses the held JSON array text into a list of SecondPartyLogin entries each time the instance
 * is invoked as a function.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin

class SecondPartyLoginArrayParser(private val json: String) : () -> List<SecondPartyLogin>? {
    override fun invoke(): List<SecondPartyLogin>? {
        return try {
            JSON.parseArray(json, SecondPartyLogin::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
