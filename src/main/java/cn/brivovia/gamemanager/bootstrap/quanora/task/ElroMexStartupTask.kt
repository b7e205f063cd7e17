/*
 * Builds a new PrefetchRegistry, fills it, hands it to ElroMex and then starts the "appStartup"
 * stage. Entries are added straight into the lists the registry exposes: five prefetchers into
 * tasks, three timing sources into rules, and two conditions into triggers.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.zaltenex.ZalteNexMonitor
import app.prefetch.condition.LoginPrefetchCondition
import app.prefetch.webview.WebViewPrerenderPrefetcher
import com.norrirel.elromex.ElroMex
import com.norrirel.elromex.executor.mtop.MtopPrefetcher
import com.norrirel.elromex.executor.telvotec.TelvoTecPrefetcher
import com.norrirel.elromex.timingmatcher.router.RouterTimingMatcher
import com.norrirel.quanora.core.task.Task
import feature.condition.FeatureIdCondition
import jaldano.H5DocumentPrefetcher
import prefetch.PrefetchRegistry
import prefetch.timing.AppPullUpTiming
import prefetch2.CaldeTroPrefetcher

/**
 * 业务预热 ElroMex
 */
class ElroMexStartupTask : Task() {
    override fun execute() {
        val registry = PrefetchRegistry()

        val prefetchers = registry.tasks
        prefetchers.add(MtopPrefetcher())
        prefetchers.add(TelvoTecPrefetcher())
        prefetchers.add(CaldeTroPrefetcher())
        prefetchers.add(H5DocumentPrefetcher())
        prefetchers.add(WebViewPrerenderPrefetcher())

        val triggers = registry.rules
        // The router matcher, ZalteNexMonitor and app pull-up timing all go into registry.rules,
        // whatever the local name says.
        triggers.add(RouterTimingMatcher())
        triggers.add(ZalteNexMonitor())
        triggers.add(AppPullUpTiming())

        val prefetchConditions = registry.triggers
        prefetchConditions.add(LoginPrefetchCondition())
        prefetchConditions.add(FeatureIdCondition())

        // setRegistry must come before startStage, so the startup stage sees the fully populated
        // registry.
        ElroMex.setRegistry(registry)
        ElroMex.startStage("appStartup")
    }
}
