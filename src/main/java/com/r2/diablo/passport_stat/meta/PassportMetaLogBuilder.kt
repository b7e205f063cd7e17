/*
 * Builds tracking events through SpmEventBuilder while copying each value set through the setters
 * overridden here into statMap, a plain string map. The commit methods stamp an event_type into
 * statMap before committing. Developer events go only to TechMonitorLogger as statMap.
 */
package com.r2.diablo.passport_stat.meta

import app.tracking.TechMonitorLogger
import track.metalog.SpmEventBuilder

class PassportMetaLogBuilder : SpmEventBuilder() {

    /**
     * Accumulates across calls and is never cleared, so reusing one builder carries earlier keys
     * into later commits.
     */
    val statMap = HashMap<String, String?>()

    fun addAction(action: String?): PassportMetaLogBuilder {
        // A null action is left out of statMap but still passed to the superclass.
        action?.let { statMap["action"] = action }
        super.add("action", action)
        return this
    }

    override fun commitToCustom() {
        statMap["event_type"] = "custom"
        super.commitToCustom()
    }

    /**
     * Unlike the other commits, this does not call super, so the event goes only to
     * TechMonitorLogger.
     */
    override fun commitToDeveloper() {
        statMap["event_type"] = "dev"
        TechMonitorLogger.sendLog(statMap)
    }

    override fun commitToWidgetClick() {
        statMap["event_type"] = "click"
        super.commitToWidgetClick()
    }

    override fun commitToWidgetExpose() {
        statMap["event_type"] = "expose"
        super.commitToWidgetExpose()
    }

    override fun addSpmA(spma: String?): PassportMetaLogBuilder {
        spma?.let { statMap["spma"] = spma }
        super.addSpmA(spma)
        return this
    }

    override fun addSpmB(spmb: String?): PassportMetaLogBuilder {
        // SPM B is stored under "module", not "spmb".
        spmb?.let { statMap["module"] = spmb }
        super.addSpmB(spmb)
        return this
    }

    override fun addSpmC(spmc: String?): PassportMetaLogBuilder {
        spmc?.let { statMap["spmc"] = spmc }
        super.addSpmC(spmc)
        return this
    }

    override fun addSpmD(spmd: String?): PassportMetaLogBuilder {
        spmd?.let { statMap["spmd"] = spmd }
        super.addSpmD(spmd)
        return this
    }

    override fun isVirtualPage(isVirtualPage: Boolean): PassportMetaLogBuilder {
        // False leaves statMap untouched, so an earlier true value stays.
        if (isVirtualPage) {
            statMap["isVirtualPage"] = isVirtualPage.toString()
        }
        super.isVirtualPage(isVirtualPage)
        return this
    }

    override fun add(data: MutableMap<String, String>?): PassportMetaLogBuilder {
        // putAll overwrites matching keys: data {"action":"x"} replaces an earlier addAction
        // value.
        data?.let { statMap.putAll(data) }
        super.add(data)
        return this
    }

    override fun add(key: String?, value: Any?): PassportMetaLogBuilder {
        // Stored as text, so 3 becomes "3"; null keys or values are skipped.
        if (key != null && value != null) { statMap[key] = value.toString() }
        super.add(key, value)
        return this
    }

}
