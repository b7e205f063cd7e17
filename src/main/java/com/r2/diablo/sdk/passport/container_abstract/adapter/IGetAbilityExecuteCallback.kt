/*
 * Single-method callback that delivers a nullable string result; @Keep preserves it through code
 * shrinking.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import androidx.annotation.Keep

@Keep
interface IGetAbilityExecuteCallback {

    fun callback(result: String?)
}
