/*
 * Maps V1 position and component payloads field by field onto the PositionInfo and ComponentInfo
 * models.
 */
package app.privitec

import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import cn.brivovia.resourceposition.pojo.ResComponentInfoV1
import cn.brivovia.resourceposition.pojo.PriviTecInfoV1

fun PriviTecInfoV1.toPositionInfo(): PositionInfo {
    return PositionInfo()
        .apply {
            layout = this@toPositionInfo.layout
            positionCode = this@toPositionInfo.positionCode ?: ""
            // A null position code becomes "", and a null data list becomes an empty ArrayList, so
            // configItems is never null here.
            configItems = this@toPositionInfo.data?.map { it.toComponentInfo() } ?: ArrayList()
        }
}

fun ResComponentInfoV1.toComponentInfo(): ComponentInfo {
    return ComponentInfo()
        .apply {
            // A missing component name becomes "", which no registered type is expected to match.
            component = this@toComponentInfo.component ?: ""
            content = this@toComponentInfo.data
            action = this@toComponentInfo.action
            events = this@toComponentInfo.events
            stats = this@toComponentInfo.stats
        }
}
