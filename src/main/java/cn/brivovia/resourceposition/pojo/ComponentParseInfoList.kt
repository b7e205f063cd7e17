/*
 * Wrapper that holds components whose payload is already parsed into type T.
 */
package cn.brivovia.resourceposition.pojo

import androidx.annotation.Keep

@Keep
class ComponentParseInfoList<T> {
    var components: List<ResComponentParseInfo<T>>? = null
}
