/*
 * Reads a named string from an intent's extras, then from its data URI query, then a default, and
 * can copy it into a Bundle.
 */
package app.intent

import android.content.Intent
import android.os.Bundle
import log.Logger2

fun Intent.parseParam(key: String, defaultValue: String? = null): String? =
    getStringExtra(key) ?: data?.getQueryParameter(key) ?: defaultValue

fun Bundle.putIntentParamInBundle(intent: Intent?, key: String): Bundle = apply {
    val value = intent?.parseParam(key)
    putString(key, value)
    Logger2.log("HighSpeed ${"parseParam"} $key = $value")
}
