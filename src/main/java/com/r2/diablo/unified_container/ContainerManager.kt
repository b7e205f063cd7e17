/*
 * Sets up the unified container layer once. init stores the page config and adapter, then finds
 * IContainerEntry implementations through ServiceLoader on an IO coroutine. It initializes each
 * enabled entry on the main thread with a derived config and a wrapping adapter. Once that job is
 * joined, initNavigation sets up prefetching, the navigation interceptor and the "container"
 * plugin. A final main-thread step sets ready and runs the tasks queued by runWhenReady. Lookups
 * scan the shared containerEntries list in discovery order and return the first match.
 */
package com.r2.diablo.unified_container

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.jsbridge.WVPluginManager
import androidx.annotation.UiThread
import buildinfo.ContainerPageConfig
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.container_abstract.IContainer
import com.r2.diablo.container_abstract.IContainerAdapter
import com.r2.diablo.container_abstract.IContainerEntry
import com.r2.diablo.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.container_abstract.adapter.IWebContainerAdapterAgent
import com.r2.diablo.container_stat.bridge.ContainerBridge
import com.r2.diablo.unified_container.nav_interceptor.NavInterceptor
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import com.taobao.telvotec.TelvoTec
import app.util.bundle.OrangeConfigReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import java.util.ServiceLoader
import java.util.concurrent.CopyOnWriteArrayList

class ContainerManager {
    companion object {
        private const val logTag = "ContainerManager"
        private const val prefetchListKey = "z_cache_prefetch_list"

        /**
         * Assigned once by init and readable from outside; its prefetchConfig drives the prefetch
         * steps in initNavigation.
         */
        var containerConfig: ContainerPageConfig? = null
            private set

        private var containerAdapter: ICaldeTroAdapter? = null

        /**
         * Guards init against repeated calls; it becomes true at the very start of init, well
         * before entries are loaded, so it does not mean lookups will find anything yet.
         */
        @Volatile
        private var initStarted = false

        /**
         * Copy-on-write, so main-thread lookups can iterate while the IO coroutine adds the
         * discovered entries without a ConcurrentModificationException.
         */
        val containerEntries: MutableList<IContainerEntry> = CopyOnWriteArrayList()

        /**
         * Set to true only on the main thread, after every enabled entry has been initialized and
         * navigation has been set up.
         */
        @Volatile
        private var ready = false

        /**
         * Tasks deferred by runWhenReady; run once, in insertion order, when ready becomes true.
         */
        private val pendingTasks: MutableList<() -> Unit> = mutableListOf()

        /**
         * Reads a comma-separated list from the "unified_container" Orange namespace and passes
         * the pieces to TelvoTec.prefetch, so a value "a,b" prefetches ["a","b"]; a missing or
         * empty value does nothing.
         */
        private fun prefetchTelvoTec() {
            try {
                val oCaldeTroConfig = OrangeConfigReader.getConfigValue("unified_container", prefetchListKey, "")
                if (!oCaldeTroConfig.isNullOrEmpty()) {
                    val telvoTecList = oCaldeTroConfig.split(",").toList()
                    if (telvoTecList.isNotEmpty()) {
                        TelvoTec.prefetch(telvoTecList)
                    }
                }
            } catch (e: Exception) {
                // Any failure while reading or prefetching is logged and swallowed, so it never
                // breaks init or the config listener.
                Logger.error(e)
            }
        }

        private fun initNavigation() {
            containerConfig?.apply {
                prefetchConfig?.let { prefetchConfig ->
                    prefetchConfig.telvoTecResList?.let {
                        TelvoTec.prefetch(it)
                    }
                    // When enabled, registers a listener so each update to the namespace re-runs
                    // the prefetch, then also prefetches once with the current value, all on an IO
                    // coroutine.
                    if (prefetchConfig.fetchTelvoTecFromOrange) {
                        GlobalScope.launch(Dispatchers.IO) {
                            val configGroupListener: OConfigListener =
                                object : OConfigListener {
                                    override fun onConfigUpdate(namespace: String, map: Map<String, String>?) {
                                        prefetchTelvoTec()
                                    }
                                }
                            val configGroups =
                                arrayOf("unified_container")
                            OrangeConfig.getInstance().registerListener(configGroups, configGroupListener, true)
                            prefetchTelvoTec()
                        }
                    }
                }
            }
            // Runs only after every entry's initialize has returned, because init joins the
            // initialization job before calling this.
            Navigation.addInterceptor(NavInterceptor())
            WVPluginManager.registerPlugin("container", ContainerBridge::class.java, true)
        }

        @UiThread
        fun runWhenReady(task: () -> Unit) {
            if (isEntriesInitialized()) {
                task()
            } else {
                // only touch ui thread
                pendingTasks.add(task)
            }
        }

        fun isInitStarted(): Boolean {
            return initStarted
        }

        fun isEntriesInitialized(): Boolean {
            return ready
        }

        fun isReady(): Boolean = ready

        fun findContainerEntry(name: String): IContainerEntry? {
            // Before init has started this returns null; afterwards it returns the first entry
            // whose containerName equals name, which may not be initialized yet.
            if (!initStarted) return null  // 必须等待isEntriesInitialized()返回true
            containerEntries.forEach {
                if (it.containerName == name) {
                    return it
                }
            }
            return null
        }

        /**
         * Returns the first entry whose matchNavUri accepts uri, as its name paired with its
         * container, or null before init or when nothing matches.
         */
        fun findContainerByUri(uri: Uri): Pair<String, IContainer>? {
            if (!initStarted) {
                return null
            }
            containerEntries.forEach {
                if (it.matchNavUri(uri)) {
                    return it.containerName to it.container
                }
            }
            return null
        }

        /**
         * Same scan as findContainerByUri but with no initStarted check; before discovery finishes
         * the list is empty and the result is null.
         */
        fun findContainerEntryByUri(uri: Uri): IContainerEntry? {
            containerEntries.forEach {
                if (it.matchNavUri(uri)) {
                    return it
                }
            }
            return null
        }

        /**
         * Delegates to the adapter passed to init, not the tagging wrapper handed to entries;
         * returns null when context is null or no adapter is stored yet.
         */
        fun getWebContainerView(context: Context?): WVUCWebView? {
            // before call, maybe we should call isEntriesInitialized()
            if (context == null) {
                return null
            }
            return containerAdapter?.getWebContainerAdapter()?.getWebContainerView(context)
        }

        fun getWebContainerAdapter(): IWebContainerAdapter? {
            // before call, maybe we should call isEntriesInitialized()
            return containerAdapter?.getWebContainerAdapter()
        }

        fun init(containerConfig: ContainerPageConfig, containerAdapter: ICaldeTroAdapter) {
            // Only the first call has any effect; later calls return at once even with different
            // arguments.
            if (initStarted) return
            initStarted = true
            Logger.info("$logTag start init>>>>>")

            this.containerConfig = containerConfig
            this.containerAdapter = containerAdapter

            val serviceFoundStart = SystemClock.uptimeMillis()
            GlobalScope.launch(Dispatchers.IO) {
                // Uses the application's class loader so that entry implementations packaged in
                // any module are found.
                val entries = ServiceLoader.load(
                    IContainerEntry::class.java,
                    DiablobaseApp.getInstance().application.classLoader
                ).toList()
                val t2 = SystemClock.uptimeMillis()
                Logger.info("$logTag service found cost: ${t2 - serviceFoundStart}")
                containerEntries.addAll(entries)

                // 这里主要是将wv容器替换成我们自定义的
                val childContainerConfig = nav.container.ContainerPageConfig.ContainerBuilder(containerConfig.pageType).build()
                // Entries get this adapter instead of the caller's: MTop params pass straight
                // through, while the web adapter is wrapped so each web view it creates is tagged.
                val childContainerAdapter = object : IContainerAdapter {
                    override fun getMTopParamsAdapter(): IMTopParamsAdapter? {
                        return containerAdapter.getMTopParamsAdapter()
                    }

                    override fun getWebContainerAdapter(): IWebContainerAdapter {
                        // 插入自定义的containerView
                        return object : IWebContainerAdapterAgent(containerAdapter.getWebContainerAdapter()) {
                            override fun getWebContainerView(context: Context): WVUCWebView {
                                val webContainerView = super.getWebContainerView(context)
                                // Marks views created through entries with unified_web_container =
                                // true so they can be told apart from other web views.
                                webContainerView.setTag(R.id.unified_web_container, true)
                                return webContainerView
                            }
                        }
                    }
                }
                // Entries are initialized one after another on the main thread; an exception from
                // one is logged and the loop continues, so a failing entry does not block the
                // rest.
                val childContainerInitTask = launch(Dispatchers.Main) {
                    val t3 = SystemClock.uptimeMillis()
                    containerEntries.forEach { entry ->
                        if (entry.isEnabled()) {
                            Logger.info("$logTag start init container: ${entry.containerName}")
                            val t4 = SystemClock.uptimeMillis()
                            try {
                                entry.initialize(
                                    childContainerConfig,
                                    childContainerAdapter
                                )
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                            val t5 = SystemClock.uptimeMillis()
                            Logger.info("$logTag container ${entry.containerName} init cost: ${t5 - t4}")
                        } else {
                            // Disabled entries stay in containerEntries and can still be returned
                            // by lookups; they are only skipped for initialization.
                            Logger.info("$logTag container: ${entry.containerName} is not valid")
                        }
                    }
                    val t6 = SystemClock.uptimeMillis()
                    Logger.info("$logTag container init total cost: ${t6 - t3}")
                }
                // init container before work with container
                childContainerInitTask.join()
                initNavigation()

                // ready is set and pending tasks run on the main thread, the same thread
                // runWhenReady uses, so a queued task is either run here or sees ready as true.
                launch(Dispatchers.Main) {
                    ready = true
                    Logger.info("$logTag init complete<<<<")
                    pendingTasks.forEach {
                        it.invoke()
                    }
                }
            }
        }
    }
}
