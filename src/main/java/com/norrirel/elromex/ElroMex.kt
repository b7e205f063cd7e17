package com.norrirel.elromex

import app.threads2.TaskExecutors
import cn.brivovia.library.appconfigs.NGAppConfigs
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.norrirel.elromex.condition.ConditionExecutorRegistry
import com.norrirel.elromex.condition.ConditionInfo
import com.norrirel.elromex.executor.AbsPrefetchInfo
import com.norrirel.elromex.executor.PrefetchExecutorRegistry
import com.norrirel.elromex.timingmatcher.AbsVelbeVelInfo
import prefetch.PrefetchLog
import prefetch.PrefetchRegistry
import prefetch.executor.PrefetchTask
import velbevel.TimingMatcher
import java.util.HashMap

/**
 * 预取调度入口：规则来自应用配置（CONFIG_KEY，JSON 数组），每条规则同时是预取信息（prefetchType、
 * timing、conditions 及执行器自己的字段）和时机匹配信息（匹配器 targetClass 的字段）。
 * A stage (appStartup, appIdle) runs every rule of that timing; an event (router, fragmentStatus,
 * appPullUp) runs the rules its matcher accepts for the event's source.
 */
object ElroMex {

    private const val CONFIG_KEY = "elroMexPrefetchRules"

    private val matchers = HashMap<String, TimingMatcher<*, *>>()

    @JvmStatic
    fun setRegistry(registry: PrefetchRegistry) {
        PrefetchExecutorRegistry.registerExecutors(registry.tasks)
        ConditionExecutorRegistry.registerExecutors(registry.triggers)
        for (matcher in registry.rules) {
            matchers[matcher.getMatchTiming()] = matcher
            // reset installs the matcher's hook (e.g. the navigation interceptor)
            matcher.reset()
        }
    }

    @JvmStatic
    fun startStage(stage: String) {
        run(stage, null)
    }

    @JvmStatic
    fun dispatchEvent(event: String) {
        run(event, null)
    }

    /**
     * An event with its source; rules of this timing run only if the timing's matcher accepts src.
     */
    @JvmStatic
    fun onTiming(timing: String, src: Any?) {
        run(timing, src)
    }

    private fun rules(): JSONArray? {
        return try {
            NGAppConfigs.getConfig(CONFIG_KEY, JSONArray::class.java)
        } catch (e: Throwable) {
            PrefetchLog.logError("read rules failed: $e")
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun run(timing: String, src: Any?) {
        val rules = rules() ?: return
        val matcher = matchers[timing] as TimingMatcher<AbsVelbeVelInfo, Any>?
        for (i in 0 until rules.size) {
            val rule = rules.getJSONObject(i) ?: continue
            if (timing != rule.getString("timing")) {
                continue
            }
            var envParams: HashMap<String, Any>? = null
            if (src != null) {
                // an event without a matcher for its timing runs nothing
                matcher ?: return
                val matchInfo = rule.toJavaObject(matcher.targetClass)
                if (!matcher.matches(matchInfo, src)) {
                    continue
                }
                envParams = matcher.extractParams(src)
            }
            execute(rule, envParams)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun execute(rule: JSONObject, envParams: HashMap<String, Any>?) {
        val type = rule.getString("prefetchType") ?: return
        val task = PrefetchExecutorRegistry.findExecutor(type) as PrefetchTask<AbsPrefetchInfo>?
        if (task == null) {
            PrefetchLog.logWarn("no executor for $type")
            return
        }
        val info = rule.toJavaObject(task.getInfoClass())
        if (!conditionsSatisfied(info)) {
            PrefetchLog.logDebug("conditions not satisfied, type:$type, timing:${info.timing}")
            return
        }
        val work = Runnable {
            try {
                task.execute(info, envParams)
            } catch (e: Throwable) {
                PrefetchLog.logError("prefetch $type failed: $e")
            }
        }
        val delay = task.getDelayMillis()
        if (delay > 0) {
            TaskExecutors.postToMainDelayed(delay) { TaskExecutors.execute(work) }
        } else {
            TaskExecutors.execute(work)
        }
    }

    /**
     * Every condition must have a registered executor that reports it satisfied.
     */
    private fun conditionsSatisfied(info: AbsPrefetchInfo): Boolean {
        val conditions = info.conditions ?: return true
        for (i in 0 until conditions.size) {
            val condition = conditions.getJSONObject(i)?.toJavaObject(ConditionInfo::class.java) ?: return false
            val executor = ConditionExecutorRegistry.findExecutor(condition.type) ?: return false
            if (!executor.isSatisfied(condition)) {
                return false
            }
        }
        return true
    }
}
