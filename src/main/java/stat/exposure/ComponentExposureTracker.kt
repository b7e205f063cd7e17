package stat.exposure

import android.view.View
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.sdk.tracker.a_2

open class ComponentExposureTracker {
    fun reportComponentStats(originView: View, info: ComponentInfo) {
        // If the stat map is null, spmc is passed as null.
        val trackItem = a_2.C(originView, info.toStatMap()?.get("spmc"))

        trackItem.a()
        // Copies every stat entry onto the track item. A null stat map adds nothing.
        info.toStatMap()?.keys?.forEach { key ->
            trackItem.u(key, info.toStatMap()?.getValue(key))
        }
    }
}
