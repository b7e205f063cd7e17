/*
 * Wrapper, read from JSON, that holds a list of raw ComponentInfo entries.
 */
package cn.brivovia.resourceposition.pojo

import androidx.annotation.Keep

@Keep
class ComponentList {
    var components: List<ComponentInfo>? = null
}
