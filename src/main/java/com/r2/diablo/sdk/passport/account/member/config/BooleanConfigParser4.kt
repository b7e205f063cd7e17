/*
 * Parses the stored JSON string into a nullable Boolean whenever the instance is called as a
 * function.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

internal class BooleanConfigParser4(private val json: String) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return try {
            JSON.parseObject(json, Boolean::class.javaObjectType)
        } catch (e: Exception) {
            null
        }
    }
}
