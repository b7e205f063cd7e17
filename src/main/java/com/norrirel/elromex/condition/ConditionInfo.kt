/*
 * Holds a condition's type name and its parameters as a raw string.
 */
package com.norrirel.elromex.condition

import androidx.annotation.Keep

@Keep
class ConditionInfo {
    var type: String? = null
    var params: String? = null
}
