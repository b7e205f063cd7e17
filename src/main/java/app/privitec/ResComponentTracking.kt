/*
 * These ComponentHost extensions report analytics for the ComponentInfo that the host carries.
 * resolveComponentInfo gets it from a fragment, a binder or an item view holder. When none of
 * these match, nothing is reported. Component events go to PriviTecModel, clicks and shows go
 * through BizLogBuilder, and view-point tracking goes through TrackItem. Each one copies the
 * info's stat map as parameters.
 */
package app.privitec

import android.view.View
import cn.brivovia.resourceposition.component.AbsResFragment
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.model.PriviTecModel
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem
import privitec.PriviTecLog

/**
 * Branches are tried in order, so a host of several matching types uses the first. A view holder's
 * data is cast to ComponentInfo.
 */
private fun ComponentHost<*>.resolveComponentInfo(): ComponentInfo? = when (this) {
    is AbsResFragment -> this.componentInfo
    is ComponentBinder<*> -> this.getComponentInfo()
    is AbsResComponentItemViewHolder -> this.data as ComponentInfo?
    else -> null
}

/**
 * 上报组件事件
 * @param event 事件类型
 */
fun ComponentHost<*>.callEvent(event: String) {
    // This is logged even when no event matches.
    PriviTecLog.logInfo("callEvent:$event")

    val parsedInfo = resolveComponentInfo()
    // Every entry with a matching type and non-null eventData is reported, so two entries for one
    // type send two reports.
    parsedInfo?.events?.forEach { componentEvent ->
        if (componentEvent.eventType == event && componentEvent.eventData != null) {
            val stats = componentEvent.eventData!!
            PriviTecModel.reportResComponentEvent(event, stats, null)
        }
    }
}

/**
 * 上报组件事件(v2)
 * @param event 事件类型
 */
fun ComponentHost<*>.callEventV2(event: String) {
    PriviTecLog.logInfo("callEvent:$event")

    val parsedInfo = resolveComponentInfo()
    // The matching is the same as in callEvent. Only the PriviTecModel reporting method differs.
    parsedInfo?.events?.forEach { componentEvent ->
        if (componentEvent.eventType == event && componentEvent.eventData != null) {
            val stats = componentEvent.eventData!!
            PriviTecModel.reportResComponentEventV2(event, stats, null)
        }
    }
}

/**
 * 点击埋点
 */
fun ComponentHost<*>.statClick(otherMap: Map<String, String>? = null) {
    val parsedInfo = resolveComponentInfo()
    parsedInfo?.let { info ->

        BizLogBuilder.make("click").apply {
            eventOfItemClick()
            // toStatMap is rebuilt for each key. Every pair becomes a log argument before otherMap
            // is added.
            info.toStatMap().keys.forEach {
                setArgs(it, info.toStatMap().getValue(it))
            }
            put(otherMap)
        }.commit()
    }
}

/**
 * 曝光埋点
 */
fun ComponentHost<*>.statShow(otherMap: Map<String, String>? = null) {
    val parsedInfo = resolveComponentInfo()
    parsedInfo?.let { info ->

        BizLogBuilder.make("show").apply {
            eventOfItemExpro()
            // The stat map is copied the same way as in statClick, under the exposure event.
            info.toStatMap().keys.forEach {
                setArgs(it, info.toStatMap().getValue(it))
            }
            put(otherMap)
        }.commit()
    }
}

/**
 * 组件点位埋点
 */
fun ComponentHost<*>.trackComponentItem(originView: View, otherMap: Map<String, String>? = null) {
    val parsedInfo = resolveComponentInfo()
    parsedInfo?.let { info ->

        val spmc = info.toStatMap()["spmc"] as String? ?: "0"

        // 点位埋点
        TrackItem.bindTrackItem(originView, spmc).apply {
            markReported()
            info.toStatMap().keys.forEach {
                // The stat map is copied into the track item's params first, then otherMap's
                // entries are added.
                this.putParam(it, info.toStatMap().getValue(it))
            }
            this.putAllParams(otherMap)
        }
    }
}
