/*
 * Parses the held JSON text into a nullable Boolean on every invocation, without caching the
 * result.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON

internal class BooleanConfigParser3(private val json: String) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return try {
            JSON.parseObject(json, Boolean::class.javaObjectType)
        } catch (e: Exception) {
            null
        }
    }
}
