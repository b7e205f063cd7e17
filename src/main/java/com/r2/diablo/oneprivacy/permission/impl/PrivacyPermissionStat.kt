/*
 * Turns a permission request at a given scene and section into a flat string map. It logs the map,
 * commits it to the app monitor counter under "diablo" and "privacy-permission", and passes it to
 * an optional delegate. Building an instance registers the "cost" measure and the "action"
 * dimension. The map is shaped one of two ways, depending on whether the section marks the whole
 * request or a single item.
 */
package com.r2.diablo.oneprivacy.permission.impl

import app.permission2.PermissionRequest2
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.r2.diablo.oneprivacy.permission.IPrivacyPermissionStat
import com.r2.diablo.sdk.techmonitor.DiabloTechMonitor
import log.Logger2
import ut.AppMonitorStats as Monitor

class PrivacyPermissionStat(var delegate: IPrivacyPermissionStat? = null) {

    companion object {

        @JvmStatic
        fun buildStatMap(scene: String, section: String, permissionRequest: PermissionRequest2): HashMap<String, String> {
            // Elapsed time since the request started, for example startTime 1000 and now 1450
            // gives 450.
            val duration = System.currentTimeMillis() - permissionRequest.startTime
            val permissionItem = permissionRequest.getCurrentPermissionItem()
            val permissionState = permissionRequest.getCurrentPermissionState()
            val statMap = HashMap<String, String>()
            statMap["scene"] = scene
            // For example, scene "login" and section "item" give "login_item".
            val action = "${scene}_$section"
            statMap["action"] = action
            statMap[""] = permissionRequest.bizName
            statMap["index"] = permissionRequest.currentIndex.toString()
            // The check is a substring test on the joined action, so a scene containing the
            // SECTION_ALL text also takes this branch.
            if (IPrivacyPermissionStat.SECTION_ALL in action) {
                // all callback
                permissionRequest.permissionItems.forEach {
                    // Each item adds one key, its short name, mapped to "true" or "false".
                    statMap[it.short] = it.state.isGranted.toString()
                }
                statMap["duration"] = "$duration"
            } else {
                // item callback
                statMap["status"] = when {
                    permissionState.isGranted -> "hasGrant"
                    permissionState.shouldShowRationale -> "second"
                    permissionState.isForbidden -> "settings"
                    else -> "first"
                }
                statMap[permissionItem.short] = permissionState.isGranted.toString()
                statMap["retryCount"] = permissionState.retryCount.toString()
                statMap["requestCount"] = permissionState.requestCount.toString()
                statMap["shouldShowRationale"] = permissionState.shouldShowRationale.toString()
                statMap["duration"] = "${permissionState.elapsedTime}"
            }
            Logger2.debug("", action, statMap.entries.joinToString(", ") { "${it.key}=${it.value}" })
            val dimensionValueSet = DimensionValueSet.create()
            // Every map entry becomes a dimension, not just the registered "action".
            statMap.forEach { dimensionValueSet.setValue(it.key, it.value) }
            val measureValueSet = MeasureValueSet.create()
            if (IPrivacyPermissionStat.SECTION_ALL in action) {
                // Whole-request commits report the overall duration as cost, while item commits
                // use that item's elapsed time.
                measureValueSet.setValue("cost", duration * 1.0)
            } else {
                measureValueSet.setValue("cost", permissionState.elapsedTime * 1.0)
            }
            Monitor.Counter.commit("diablo", "privacy-permission", dimensionValueSet, measureValueSet)
            return statMap
        }
    }

    init {
        Monitor.register(
            "diablo",
            "privacy-permission",
            MeasureSet.create("cost"),
            DimensionSet.create("action")
        )
    }

    fun reportRequest(scene: String, section: String, permissionRequest: PermissionRequest2) {
        val statMap = buildStatMap(scene, section, permissionRequest)
        // for monitor
        DiabloTechMonitor.logEvent("", statMap)
        // With no delegate, only the log and monitor calls take effect.
        delegate?.statRequest("${scene}_$section", statMap, permissionRequest)
    }

    fun recordRequest(scene: String, section: String, permissionRequest: PermissionRequest2) {
        val statMap = buildStatMap(scene, section, permissionRequest)
        // for monitor
        DiabloTechMonitor.logEvent("", statMap)
        delegate?.statRequest("${scene}_$section", statMap, permissionRequest)
    }

}
