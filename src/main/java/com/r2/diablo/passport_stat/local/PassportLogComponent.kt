/*
 * Holds the process-wide state that PassportLogBuilder reads: the registered configs, one LogStat
 * per alias built by init, the debug flag, and a shared executor for commits. Lookups made before
 * init return null.
 */
package com.r2.diablo.passport_stat.local

import android.content.Context
import app.account.stats.PassportLogConfig
import java.util.Hashtable
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class PassportLogComponent private constructor() {

    companion object {

        /**
         * Core and max pool size are both this value, so at most two commit tasks run in parallel
         * and extra tasks wait in an unbounded queue.
         */
        const val EXECUTOR_THREAD_COUNT: Int = 2

        @JvmStatic
        fun getInstance(): PassportLogComponent = SingletonHolder.getInstance()
    }


    private var debuggable: Boolean = false

    object SingletonHolder {
        private val instance: PassportLogComponent = PassportLogComponent()
        fun getInstance(): PassportLogComponent {
            return instance
        }

    }

    private val statsByAlias = Hashtable<LogAlias, LogStat>()

    private val executorLazy = lazy {
        ThreadPoolExecutor(
            EXECUTOR_THREAD_COUNT, EXECUTOR_THREAD_COUNT,
            0L, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        )
    }

    private val lazyExecutor: Executor
        get() = executorLazy.value

    fun getExecutor(): Executor = lazyExecutor

    fun getStat(logAlias: LogAlias): LogStat? {
        return statsByAlias[logAlias]
    }

    private var configs: List<PassportLogConfig>? = null


    fun init(context: Context, passportLogConfigs: List<PassportLogConfig>, debuggable: Boolean = false) {
        this.debuggable = debuggable
        this.configs = passportLogConfigs
        // Calling init again replaces configs but only overwrites stats for aliases it lists; if
        // two configs share an alias, the later LogStat wins here while findConfig returns the
        // first.
        passportLogConfigs.forEach {
            val logStat = LogStat(context, it)
            statsByAlias[it.logAlias] = logStat
        }
    }

    fun isDebuggable(): Boolean {
        return debuggable
    }

    fun flushAll() {
        statsByAlias.values.forEach {
            it.flush()
            it.uploadAsync()
        }
    }

    fun findConfig(logAlias: LogAlias): PassportLogConfig? {
        return configs?.find { it.logAlias == logAlias }
    }

}
