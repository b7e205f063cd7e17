/*
 * Builds one DiabloLog for a single log alias from a PassportLogConfig, backed by a PassportLogDao
 * and a DiabloDefaultCache over it, then registers it with DiablobaseAnalytics. Two fixed pools
 * split the background work: one runs cache persistence and expiry removal, the other runs async
 * uploads. Callers get PassportLogItem instances from createLogItem and drive work through flush,
 * send and uploadAsync.
 */
package com.r2.diablo.passport_stat.local

import android.content.Context

import com.r2.diablo.arch.component.ralvitix.AbstractStat
import com.r2.diablo.arch.component.ralvitix.IRalviTixAppender
import com.r2.diablo.arch.component.diablolog.DiabloDefaultCache
import com.r2.diablo.arch.component.diablolog.DiabloLog
import com.r2.diablo.arch.component.diablolog.DiabloLogItem
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat
import com.r2.diablo.base.analytics.DiablobaseAnalytics

import app.account.stats.PassportLogConfig

import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LogStat(context: Context, private val logConfig: PassportLogConfig) : AbstractStat {

    /**
     * Exactly two threads with an unbounded LinkedBlockingQueue, so extra upload tasks wait in
     * line instead of being rejected.
     */
    private val uploadExecutor: Executor by lazy {
        ThreadPoolExecutor(EXECUTOR_THREAD_COUNT, EXECUTOR_THREAD_COUNT,
                0L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>())
    }

    /**
     * Same shape as uploadExecutor; it is first created in init when handed to the cache.
     */
    private val persistExecutor: Executor by lazy {
        ThreadPoolExecutor(EXECUTOR_THREAD_COUNT, EXECUTOR_THREAD_COUNT,
                0L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>())
    }

    private lateinit var mRalviTix: DiabloLog

    init {
        val dao = PassportLogDao(context, logConfig.logAlias)
        val cache = DiabloDefaultCache(dao)
        // Lists no keys and returns null for every header, so no extra header values are added.
        val appender: IRalviTixAppender = object : IRalviTixAppender {
            override fun getAppenderValue(headerKey: String): String? {
                return null
            }

            override fun appenderKeySets(): Array<String> {
                return arrayOf()
            }
        }

        // These intervals come from the constructor's config, while the class's own interval
        // overrides look up the current config by alias.
        val stat: IDiabloLogStat = object : IDiabloLogStat {
            override fun highPrioritySendInterval(): Int {
                return logConfig.highPrioritySendInterval
            }

            override fun logFlushInterval(): Int {
                return logConfig.logFlushInterval
            }

            override fun lowPrioritySendInterval(): Int {
                return logConfig.lowPrioritySendInterval
            }
        }
        mRalviTix = object : DiabloLog(
                logConfig.logAlias.value,
                cache,
                dao,
                logConfig.liveLogReport,
                appender,
                stat) {
            override fun newLogItem(action: String): DiabloLogItem {
                // Runs only after init has assigned mRalviTix; any earlier call throws
                // UninitializedPropertyAccessException.
                return PassportLogItem(mRalviTix, action).addLt()
            }
        }
        val analytics: DiablobaseAnalytics = DiablobaseAnalytics.getInstance()
        analytics.register(context, mRalviTix)
        // Persistence writes and the expiry task queued below share this pool.
        cache.setExecutor(persistExecutor)
        mRalviTix.setUploadAsyncExecutor(uploadExecutor)

        //remove expires
        persistExecutor.execute { mRalviTix.triggerRemoveExpires() }
    }

    fun createLogItem(action: String): PassportLogItem {
        // The cast holds because the newLogItem override always returns a PassportLogItem.
        return mRalviTix.newLogItem(action) as PassportLogItem
    }

    fun uploadAsync() {
        // Always uploads with priority 2.
        mRalviTix.uploadAsync(2)
    }

    override fun flush() {
        mRalviTix.triggerPersist()
    }

    override fun highPrioritySendInterval(): Int {
        // Uses 30*1000 = 30000 when PassportLogComponent has no config for this alias.
        return PassportLogComponent.getInstance().findConfig(logConfig.logAlias)?.highPrioritySendInterval ?: 30*1000
    }

    override fun logFlushInterval(): Int {
        // Uses 10000 when no config is found for the alias.
        return PassportLogComponent.getInstance().findConfig(logConfig.logAlias)?.logFlushInterval ?: 10*1000
    }

    override fun lowPrioritySendInterval(): Int {
        // Uses 120000 when no config is found for the alias.
        return PassportLogComponent.getInstance().findConfig(logConfig.logAlias)?.lowPrioritySendInterval ?: 120*1000
    }

    override fun send(priority: Int) {
        // Uploads synchronously with the caller's priority, unlike uploadAsync.
        mRalviTix.upload(priority)
    }

    companion object {
        private const val EXECUTOR_THREAD_COUNT = 2
    }
}
