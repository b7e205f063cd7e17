/*
 * Binds a tracking item to a view and copies every entry of the component's stat map into it,
 * using the "spmc" entry as the bind key.
 */
package stat.exposure

import android.view.View
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.sdk.tracker.BaseTrackItem

open class ComponentExposureTracker {
    fun reportComponentStats(originView: View, info: ComponentInfo) {
        val trackItem = BaseTrackItem.bind(originView, info.toStatMap()?.get("spmc"))

        trackItem.markDataDynamic()
        // toStatMap is called again for every key and value.
        info.toStatMap()?.keys?.forEach { key ->
            trackItem.put(key, info.toStatMap()?.getValue(key))
        }
    }
}
