/*
 * Holds process-wide state for the unified account SDK and starts its single container entry,
 * either on the calling thread (init) or on an IO coroutine (initAsync). Both paths store the
 * caller's config and adapter, register one configuration listener, and load the entry class by
 * name through the application class loader. They then call the entry's initialize with an
 * SdkConfig, a wrapper around the adapter and a result callback. Work given to run before init
 * finishes is queued under the pendingTasks lock and run on the main thread when the container
 * loop ends. Lookup methods return null until initialized is set.
 */
package com.r2.diablo.sdk.passport.account_container

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.annotation.UiThread
import app.account.stats.PassportLogHelper
import app.sdkconfig.SdkConfig
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.IContainerEntry
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter
import com.r2.diablo.sdk.unified_account.export.listener.IInitListener
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import passport.PassportAccount
import session.LocalSessionInfo
import log.Logger2

/**
 * 统一账号管理平台，全部静态方法
 */
class PassportAccountManager {
    /**
     * Every member is in the companion object, so all state is a single copy shared by every
     * caller in the process.
     */
    companion object {
        private const val LOG_TAG = "PassportAccountManager";
        private const val PREFETCH_LIST_KEY = "z_cache_prefetch_list";
        /**
         * Both flags are volatile so a value set on the IO init coroutine is read fresh by run and
         * the lookups on other threads. initialized means an entry's initialize returned without
         * throwing. initCompleted is set by the drain after the loop or by onSuccess, and onFailed
         * clears it.
         */
        @Volatile
        private var initialized = false
        @Volatile
        private var initCompleted = false
        private var containerConfig: AccountContainerConfig? = null
        private var containerAdapter: IPassportContainerAdapter? = null
        /**
         * Copy-on-write, so lookups iterating it from any thread see a stable snapshot while init
         * clears and refills it.
         */
        private val containerEntries = CopyOnWriteArrayList<IContainerEntry>()
        /**
         * Also serves as the lock for run and for the drain at the end of init; it is only read or
         * changed while synchronized on itself.
         */
        private val pendingTasks = mutableListOf<() -> Unit>()
        /**
         * Guards registerOrangeListener so repeated init calls register the listener once.
         */
        private var orangeListenerRegistered = false
        /**
         * 初始化监听集合
         */
        private val initListeners: MutableList<IInitListener> = mutableListOf()


        /**
         * 添加初始化监听
         */
        fun addInitListener(listener: IInitListener) {
            // Listeners only hear callbacks that happen after they are added; earlier results are
            // not replayed.
            this.initListeners.add(listener)
        }

        @UiThread
        fun run(task: () -> Unit) {
            // A task runs immediately once init has completed. Otherwise it waits in pendingTasks
            // until init or initAsync finishes its container loop.
            synchronized(pendingTasks) {
                // Example: two run calls before init completes queue task A, then task B. After
                // the container loop both are taken in one batch and run A then B on the main
                // thread.
                if (!isInitCompleted()) {
                    pendingTasks.add(task)
                    return
                }
            }
            // Runs on the caller's thread with the lock already released.
            task()
        }
        /**
         * Returns the first entry whose getContainerName equals name, or null before initialized
         * is set or when no entry matches.
         */
        fun findContainerEntry(name: String): IContainerEntry? {
            if (!isInitialized()) {
                return null
            }
            return containerEntries.find {
                it.getContainerName() == name
            }
        }

        fun getContainerConfig(): AccountContainerConfig? {
            return this.containerConfig
        }

        /**
         * The adapter given to init or initAsync; null before either was called.
         */
        fun getContainerAdapter(): IPassportContainerAdapter? {
            return this.containerAdapter
        }
        /**
         * Returns the live list itself, typed read-only. Its iterators are snapshots, so a later
         * init's clear and add are not seen mid-iteration.
         */
        fun getContainerEntries(): List<IContainerEntry> {
            return this.containerEntries
        }

        /**
         * Reads through the stored adapter on each call, so it is null until init or initAsync
         * stores one.
         */
        fun getWebContainerAdapter(): IWebContainerAdapter? {
            return containerAdapter?.webContainerAdapter
        }

        /**
         *
         * @param containerConfig AccountContainerConfig
         * @param containerAdapter IPassportContainerAdapter 需要SDK接入方提供的适配器
         * @param initCallback IContainerInitCallBack
         */
        fun init(containerConfig: AccountContainerConfig, containerAdapter: IPassportContainerAdapter, initCallback: IContainerInitCallBack? = null) {
            // The guard reads initialized, which is set only after an entry's initialize returns
            // without throwing. If that call throws, a later init call repeats the whole setup.
            if (!isInitialized()) {
                Logger2.info("PassportAccountManager start init>>>>>")
                this.containerConfig = containerConfig
                this.containerAdapter = containerAdapter
                // serviceFoundStart to the entry being built is logged below. Example: a start at
                // 1000 ms and an end at 1040 ms log a cost of 40.
                val serviceFoundStart = SystemClock.uptimeMillis()
                // The orangeListenerRegistered check inside keeps this to one registration across
                // repeated init calls.
                registerOrangeListener()
                val initContainerConfig = SdkConfig.Builder(
                    DiablobaseApp.getInstance().getApplication(),
                    containerConfig.caldeTroPageType,
                    containerConfig.applyAppContainer,
                    containerConfig.sdkVersion,
                    containerConfig.sdkCode,
                    containerConfig.bizId,
                    containerConfig.appCode,
                    containerConfig.envConfig
                ).build()

                // Each getter reads the caller's adapter property at the moment it is called
                // instead of copying it, so the container sees whatever that adapter returns at
                // the time it asks.
                val initContainerAdapter = object : IContainerAdapter {
                    override fun getNavigatorAdapter(): INavigatorAdapter? {
                        return containerAdapter.navigatorAdapter
                    }

                    override fun getNativeStateAdapter(): INativeStateAdapter? {
                        return containerAdapter.nativeStateAdapter
                    }

                    override fun getLoginOpenConfig(): LoginOpenConfig {
                        return containerAdapter.loginOpenConfig
                    }

                    override fun getOldLoginStGetter(): OldLoginStGetter? {
                        return containerAdapter.oldLoginStGetter
                    }

                    override fun getExternalAbilityAdapter(): IExternalAbilityAdapter? {
                        return containerAdapter.externalAbilityAdapter
                    }

                    override fun getWebContainerAdapter(): IWebContainerAdapter? {
                        return containerAdapter.webContainerAdapter
                    }

                    override fun getMTopParamsAdapter(): IMTopParamsAdapter? {
                        return containerAdapter.mTopParamsAdapter
                    }
                }
                val initContainerCallback = object : IContainerInitCallBack {
                    override fun onFailed(resultCode: Int, msg: String?) {
                        Logger2.info("PassportAccountManager start init container failed:" +
                                "$resultCode, $msg")
                        // Clearing initCompleted makes any later run call queue its task instead
                        // of running it.
                        initCompleted = false
                        initCallback?.onFailed(resultCode, msg)
                        initListeners.forEach {
                            it.onInitFailed(resultCode, msg)
                        }
                    }

                    override fun onSuccess(session: LocalSessionInfo?) {
                        // Notifies initCallback first and then each listener in the order they
                        // were added.
                        initCompleted = true
                        initCallback?.onSuccess(session)
                        initListeners.forEach {
                            it.onInitSuccess()
                        }
                    }
                }

                // Passing false defers static initialization to newInstance, which uses the no-arg
                // constructor. A missing class, or one that is not an IContainerEntry, throws here
                // out of init before either flag changes.
                val entry = Class.forName(
                    "com.r2.diablo.sdk.passport.account.core.PassportEntry",
                    false,
                    DiablobaseApp.getInstance().getApplication().getClassLoader()
                ).newInstance() as IContainerEntry
                Logger2.info("PassportAccountManager service found end: " + SystemClock.uptimeMillis())
                Logger2.info("PassportAccountManager service found cost: " + (SystemClock.uptimeMillis() - serviceFoundStart))
                // Clearing first means a repeated init after a failure or after reset leaves
                // exactly one entry, never a duplicate.
                containerEntries.clear()
                containerEntries.add(entry)

                val containerInitStart = SystemClock.uptimeMillis()
                containerEntries.forEach{ container ->
                    Logger2.info("PassportAccountManager start init container: ${container.getContainerName()}")
                    val initStart = SystemClock.uptimeMillis()
                    try{
                        container.initialize(
                            initContainerConfig,
                            initContainerAdapter,
                            initContainerCallback
                        )
                        initialized = true
                    }catch (e:Exception){
                        Logger2.error(e)
                        PassportLogHelper.reportBasic("client_error", "ACCOUNT_SDK_INIT_FAILED", "统一账号SDK初始化出现异常:${e.message}", false)
                    }
                    Logger2.info("PassportAccountManager container ${container.getContainerName()} init cost: " + (SystemClock.uptimeMillis() - initStart))
                }
                Logger2.info("PassportAccountManager container init total cost: " + (SystemClock.uptimeMillis() - containerInitStart))
                // Setting initCompleted and taking the queue under the same lock pairs with run. A
                // task either lands in this copy or sees initCompleted true and runs itself, so
                // none is lost or run twice. This happens whether or not initialize threw.
                val tasks = synchronized(pendingTasks) {
                    initCompleted = true
                    pendingTasks.toList().also { pendingTasks.clear() }
                }
                Logger2.info("PassportAccountManager init complete<<<<")
                if (tasks.isNotEmpty()) {
                    // Queued tasks run later on the main thread in queue order, even when init
                    // itself is called on the main thread. This coroutine has no exception handler
                    // of its own.
                    GlobalScope.launch(Dispatchers.Main) {
                        tasks.forEach {
                            it.invoke()
                        }
                    }
                }
            }

        }
        /**
         * 相当于init的异步版本。
         *
         * @param containerConfig AccountContainerConfig
         * @param containerAdapter IPassportContainerAdapter 需要SDK接入方提供的适配器
         * @param initCallback IContainerInitCallBack
         */
        fun initAsync(containerConfig: AccountContainerConfig, containerAdapter: IPassportContainerAdapter, initCallback: IContainerInitCallBack? = null) {
            if (!isInitialized()) {
                Logger2.info("PassportAccountManager start init>>>>>")
                // Config and adapter are stored before the coroutine starts, so
                // getContainerAdapter and getWebContainerAdapter return values at once while entry
                // lookups still return null.
                this.containerConfig = containerConfig
                this.containerAdapter = containerAdapter
                val serviceFoundStart = SystemClock.uptimeMillis()
                registerOrangeListener()
                // Uses the CoroutineExceptionHandler companion as the key, so the coroutine
                // machinery finds this element as the context's exception handler.
                val handler = InitExceptionHandler(CoroutineExceptionHandler)
                // The block runs on an IO thread. An exception outside the try below, such as from
                // Class.forName or building SdkConfig, goes to handler instead of the caller, and
                // initialized stays false.
                GlobalScope.launch(CoroutineName("passportInitCoroutine") + Dispatchers.IO + handler){

                    val initContainerConfig = SdkConfig.Builder(
                        DiablobaseApp.getInstance().getApplication(),
                        containerConfig.caldeTroPageType,
                        containerConfig.applyAppContainer,
                        containerConfig.sdkVersion,
                        containerConfig.sdkCode,
                        containerConfig.bizId,
                        containerConfig.appCode,
                        containerConfig.envConfig
                    ).build()

                    val initContainerAdapter = object : IContainerAdapter {
                        override fun getNavigatorAdapter(): INavigatorAdapter? {
                            return containerAdapter.navigatorAdapter
                        }

                        override fun getNativeStateAdapter(): INativeStateAdapter? {
                            return containerAdapter.nativeStateAdapter
                        }

                        override fun getLoginOpenConfig(): LoginOpenConfig {
                            return containerAdapter.loginOpenConfig
                        }

                        override fun getOldLoginStGetter(): OldLoginStGetter? {
                            return containerAdapter.oldLoginStGetter
                        }

                        override fun getExternalAbilityAdapter(): IExternalAbilityAdapter? {
                            return containerAdapter.externalAbilityAdapter
                        }

                        override fun getWebContainerAdapter(): IWebContainerAdapter? {
                            return containerAdapter.webContainerAdapter
                        }

                        override fun getMTopParamsAdapter(): IMTopParamsAdapter? {
                            return containerAdapter.mTopParamsAdapter
                        }
                    }
                    val initContainerCallback = object : IContainerInitCallBack {
                        override fun onFailed(resultCode: Int, msg: String?) {
                            Logger2.info("PassportAccountManager start init container failed:" +
                                    "$resultCode, $msg")
                            initCompleted = false
                            initCallback?.onFailed(resultCode, msg)
                            initListeners.forEach {
                                it.onInitFailed(resultCode, msg)
                            }
                        }

                        override fun onSuccess(session: LocalSessionInfo?) {
                            initCompleted = true
                            initCallback?.onSuccess(session)
                            initListeners.forEach {
                                it.onInitSuccess()
                            }
                        }
                    }

                    // The service-found cost logged below includes the wait for the IO dispatcher,
                    // since serviceFoundStart was taken before launch.
                    val entry = Class.forName(
                        "com.r2.diablo.sdk.passport.account.core.PassportEntry",
                        false,
                        DiablobaseApp.getInstance().getApplication().getClassLoader()
                    ).newInstance() as IContainerEntry
                    Logger2.info("PassportAccountManager service found cost: " + (SystemClock.uptimeMillis() - serviceFoundStart))
                    containerEntries.clear()
                    containerEntries.add(entry)

                    val containerInitStart = SystemClock.uptimeMillis()
                    containerEntries.forEach{ container ->
                        Logger2.info("PassportAccountManager start init container: ${container.getContainerName()}")
                        val initStart = SystemClock.uptimeMillis()
                        try{
                            container.initialize(
                                initContainerConfig,
                                initContainerAdapter,
                                initContainerCallback
                            )
                            // Set on the IO thread; volatile makes it visible to lookups on other
                            // threads.
                            initialized = true
                        }catch (e:Exception){
                            Logger2.error(e)
                            PassportLogHelper.reportBasic("client_error", "ACCOUNT_SDK_INIT_FAILED", "统一账号SDK初始化出现异常:${e.message}", false)
                        }
                        Logger2.info("PassportAccountManager container ${container.getContainerName()} init cost: " + (SystemClock.uptimeMillis() - initStart))
                    }
                    Logger2.info("PassportAccountManager container init total cost: " + (SystemClock.uptimeMillis() - containerInitStart))
                    // The hand-off uses the same lock as in init. The task runner below is a child
                    // of this coroutine, so an exception thrown by a queued task also reaches
                    // handler.
                    val tasks = synchronized(pendingTasks) {
                        initCompleted = true
                        pendingTasks.toList().also { pendingTasks.clear() }
                    }
                    Logger2.info("PassportAccountManager init complete<<<<")
                    if (tasks.isNotEmpty()) {
                        // 在主线程执行初始化完成前缓存的任务
                        launch(Dispatchers.Main) {
                            tasks.forEach {
                                it.invoke()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Both flags are read without locking; volatile makes each read current.
         */
        fun isInitialized(): Boolean {
            return initialized
        }
        fun isInitCompleted(): Boolean {
            return initCompleted
        }

        /**
         * 在指定容器中找到uri匹配的容器
         * @param uri Uri
         * @param containerName String
         */
        fun findContainerByUri(uri: Uri, containerName: String): Pair<String, IContainer?>? {
            if (!isInitialized()) {
                return null
            }
            // Only the first entry whose matchNavUri accepts uri is asked. The pair's first value
            // is the name passed in, and its second may be null if that entry has no such
            // container.
            containerEntries.forEach {
                if (it.matchNavUri(uri)) {
                    return Pair(containerName, it.getContainer(containerName))
                }
            }
            return null
        }
        fun getFirstContainer(containerName: String): Pair<String, IContainer?>? {
            if (!isInitialized()) {
                return null
            }
            // Returns from inside the first iteration, so only the first entry is used. With no
            // entries the method falls through to null.
            containerEntries.forEach {
                return Pair(containerName, it.getContainer(containerName))
            }
            return null
        }

        /**
         * Unlike the other lookups this skips the initialized check. Before an entry is added the
         * list is empty and the result is null.
         */
        fun findEntryByUri(uri: Uri): IContainerEntry? {
            containerEntries.forEach {
                if (it.matchNavUri(uri)) {
                    return it
                }
            }
            return null
        }

        /**
         * Only the two flags are cleared. containerEntries, config, adapter and listeners stay;
         * the next init replaces the entry list.
         */
        fun reset() {
            initialized = false
            initCompleted = false
        }

        /**
         * Forwards straight to the PassportAccount singleton and does not depend on init having
         * run.
         */
        fun setDowngradeAdapter(downgradeAdapter: IDowngradeAdapter) {
            PassportAccount.getInstance().setDowngradeAdapter(downgradeAdapter)
        }

        private fun registerOrangeListener() {
            if (orangeListenerRegistered) {
                return
            }
            orangeListenerRegistered = true
            // The listener ignores which group or key changed and re-reads one fixed key on every
            // notification.
            OrangeConfig.getInstance().registerListener(
                arrayOf("passport_account_switch"),
                OConfigListener { groupName, key ->
                    doPrefetchFromOrange()
                }, true
            )
        }

        private fun doPrefetchFromOrange() {
            try{
                // Falls back to "0" when the key is absent. The value is stored under the
                // namespace and key joined by an underscore.
                val pre = OrangeConfig.getInstance().getConfig("passport_account_switch",
                    "global_passport_control", "0")
                Logger2.info("PassportAccountManager doPrefetchFromOrange: passport_account_switch _ global_passport_control = $pre")
                // preferences is read with a safe call, so nothing is stored when local storage
                // has none. Any Exception here is logged and not rethrown out of the listener
                // callback.
                if(pre != null){
                    DiablobaseLocalStorage.getInstance().preferences?.putString("passport_account_switch_global_passport_control", pre)
                }
            }catch (e:Exception){
                Logger2.error(e)
            }
        }

        /**
         * Reports uncaught coroutine failures as a basic error event and writes a debug log. It
         * does not call initCallback or the listeners, so they hear nothing when initAsync fails
         * outside initialize.
         */
        class InitExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler{
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                PassportLogHelper.reportBasic("client_error", "-999", "统一账号SDK初始化出现异常:$exception", false)
                Log.d(LOG_TAG, "passportInitCoroutine 初始化处理异常 ：$exception")
            }

        }
    }
}
