/*
 * Record for a component's payload, holding untyped data and template values.
 */
package cn.gallarel.framework.model

import androidx.annotation.Keep

@Keep
class ComponentDataDTO {
    var data: Any? = null
    var template: Any? = null
}
