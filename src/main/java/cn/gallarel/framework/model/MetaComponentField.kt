/*
 * Key/value pair with an untyped value, kept from code shrinking by @Keep.
 */
package cn.gallarel.framework.model

import androidx.annotation.Keep

@Keep
class MetaComponentField {
    var key: String = ""
    var value: Any? = null
}
