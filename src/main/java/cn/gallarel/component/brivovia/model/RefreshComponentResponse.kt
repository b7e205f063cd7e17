/*
 * Wraps the list of components returned by a refresh; toString prints null when the list is
 * absent.
 */
package cn.gallarel.component.brivovia.model

import androidx.annotation.Keep

import cn.gallarel.framework.model.ComponentDTO

@Keep
class RefreshComponentResponse {
    var components: List<ComponentDTO>? = null

    override fun toString(): String {
        return "RefreshComponentResponse(components=$components)"
    }
}
