/*
 * Matches navigation actions for the "router" timing. reset() installs the interceptor that
 * reports actions, matches() checks the target class and optional parameter regexes, and
 * extractParams() flattens an action into a parameter map.
 */
package com.norrirel.elromex.timingmatcher.router

import android.net.Uri
import android.os.Bundle

import com.r2.diablo.arch.component.navigation.Navigation

import velbevel.TimingMatcher

import java.util.regex.Pattern

open class RouterTimingMatcher: TimingMatcher<RouterVelbeVelInfo, Navigation.Action>() {
    override fun getMatchTiming(): String {
        return "router"
    }

    override fun reset() {
       Navigation.addInterceptor(NavigationPrefetchInterceptor())
    }

    override fun matches(timingInfo: RouterVelbeVelInfo, action: Navigation.Action): Boolean {
        // The comparison is exact, so a null target matches only an action whose targetClassName
        // is also null.
        if(timingInfo.target != action.targetClassName) {
            return false
        }

        // 参数值与 pattern 均非空时才做正则匹配，编译后的正则缓存在 patternRegex 中
        timingInfo.matchParams?.forEach { param ->
            val paramValue = action.params?.getString(param.param)
            // A param is skipped when its value or pattern is empty; otherwise the whole value
            // must match, so the pattern \d+ rejects "12a".
            if(!paramValue.isNullOrEmpty() && !param.pattern.isNullOrEmpty()) {
                if(param.patternRegex == null) {
                    param.patternRegex = Pattern.compile(param.pattern)
                }

                val matcher = param.patternRegex?.matcher(paramValue)
                if(matcher?.matches() == false) {
                    return false
                }
            }
        }

        return true
    }

    override fun extractParams(src: Navigation.Action): HashMap<String, Any>? {
        val result = HashMap<String, Any>()

        if(src.params?.getString("url") == null) {
            val url = src.params?.getString("target")
            url?.let {
                val uri = Uri.parse(it)
                uri.queryParameterNames?.forEach { key ->
                    val value = uri.getQueryParameter(key)
                    if(value != null) {
                        result[key] = value
                    }
                }
            }
        }

        src.params?.keySet()?.forEach { key ->
            src.params?.get(key)?.let { value ->
                result[key] = value
            }
        }

        return result
    }
}
