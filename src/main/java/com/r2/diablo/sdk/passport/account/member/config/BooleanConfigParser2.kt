/*
 * Works as a function that parses its stored JSON string into a nullable Boolean when invoked.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

internal class BooleanConfigParser2(private val json: String) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return try {
            // javaObjectType names the boxed Boolean class, so null can be returned.
            JSON.parseObject(json, Boolean::class.javaObjectType)
        } catch (e: Exception) {
            null
        }
    }
}
