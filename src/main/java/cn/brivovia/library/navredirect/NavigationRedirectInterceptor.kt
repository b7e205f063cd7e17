/*
 * Rewrites navigation actions by redirect rules from the "routers" app config before passing them
 * down the navigation chain. intercept gets a rule in one of two ways. For fixed page types, such
 * as the home page, it reads a per-target cache. For any other target it matches the target class
 * and parameter regexes against the config. redirectAction then changes the target class and
 * replaces or adds string params, filling ${name} placeholders from the action's own params.
 * initFixedPageTypes works only while a type has no cache entry, because it rewrites the
 * PageType's target class through reflection.
 */
package cn.brivovia.library.navredirect

import android.os.Bundle
import android.text.TextUtils
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.library.appconfigs.NGAppConfigs
import cn.brivovia.library.navredirect.NavigationRedirectInfo.AddParamInfo
import cn.brivovia.library.navredirect.NavigationRedirectInfo.ReplaceParamInfo
import cn.brivovia.library.util.ReflectUtils
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.Navigation.Action
import com.r2.diablo.arch.component.navigation.Navigation.Interceptor
import com.r2.diablo.arch.component.navigation.Navigation.PageType
import com.r2.diablo.arch.component.navigation.NavigationActionCallback
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

open class NavigationRedirectInterceptor : Interceptor {
    companion object {
        /**
         * Target class names whose rule is cached. It starts with the home page and grows as
         * initFixedPageTypes adds replacement targets, each mapped to the same PageType object.
         */
        private var sNeedFixedPageTypeMap = HashMap<String, PageType>().also {
            val homePageType = PageRouterMapping.HOME
            it[homePageType.targetClassName] = homePageType
        }

        /**
         * containsKey decides, not the value: a stored null means a fixed type has no rule, so
         * intercept skips config matching for it.
         */
        private var sFixedRedirectInfoCache = HashMap<String, NavigationRedirectInfo?>()

        /**
         * Returns the first config entry whose target equals the name and ignores matchParams,
         * unlike matchRedirectInfoFromConfigs.
         */
        private fun findRedirectInfo(targetClassName: String): NavigationRedirectInfo? {
            val allRedirectInfos = NGAppConfigs.getConfig("routers", Array<NavigationRedirectInfo>::class.java)
            if (allRedirectInfos != null) {
                for (item in allRedirectInfos) {
                    if (item.target == targetClassName) {
                        return item
                    }
                }
            }
            return null
        }

        /**
         * Names that are not fixed are ignored, so the cache only ever holds fixed targets.
         */
        fun loadFixedRedirectInfo(targetClassName: String) {
            if (!sNeedFixedPageTypeMap.containsKey(targetClassName)) return
            sFixedRedirectInfoCache[targetClassName] = findRedirectInfo(targetClassName)
        }

        fun cacheRedirectInfo(targetClassName: String, redirectInfo: NavigationRedirectInfo?) {
            if (!sNeedFixedPageTypeMap.containsKey(targetClassName)) return
            sFixedRedirectInfoCache[targetClassName] = redirectInfo
        }

        /**
         * Rereads the "routers" config after it changed: fixed page types take their configured
         * replacement, and their cached redirect info is loaded again.
         */
        fun refreshRedirectRules() {
            initFixedPageTypes()
            // Runs after initFixedPageTypes, so replacement targets added just above also get
            // their rules loaded.
            for (targetClassName in ArrayList(sNeedFixedPageTypeMap.keys)) {
                loadFixedRedirectInfo(targetClassName)
            }
        }

        // Registers each configured replacement target as a fixed page type and points the page type at it
        fun initFixedPageTypes() {
            val allRedirectInfos = NGAppConfigs.getConfig("routers", Array<NavigationRedirectInfo>::class.java)
            if (allRedirectInfos.isNullOrEmpty()) return
            for (redirectInfos in allRedirectInfos) {
                for (pageType in Navigation.getPageTypeMap().values) {
                    if (!sFixedRedirectInfoCache.containsKey(pageType.targetClassName)
                        && sNeedFixedPageTypeMap.containsKey(pageType.targetClassName)
                        && !redirectInfos.replaceTarget.isNullOrEmpty()
                        && pageType.targetClassName == redirectInfos.target
                    ) {
                        // The replacement name maps to the same PageType and the old name stays,
                        // so both names count as fixed from then on.
                        sNeedFixedPageTypeMap[redirectInfos.replaceTarget!!] = sNeedFixedPageTypeMap[pageType.targetClassName]!!
                        // Changes the shared PageType in place. Example: for target A with
                        // replaceTarget B, the map gains B, and the object under both A and B now
                        // reports B as targetClassName.
                        ReflectUtils.setFields(
                                sNeedFixedPageTypeMap[pageType.targetClassName],
                                "targetClassName",
                                redirectInfos.replaceTarget
                        )
                    }
                }
            }
        }
    }

    private fun addParam(action: Action, addParam: AddParamInfo) {
        // A rule with an empty name or value adds nothing.
        if (TextUtils.isEmpty(addParam.param) || TextUtils.isEmpty(addParam.value)) return

        if (action.params == null) {
            action.params = Bundle()
        }
        val value = fillVariable(action, addParam.value)
        action.params.putString(addParam.param, value)
    }

    private fun fillVariable(action: Action, input: String, quoteValues: Boolean = false): String {
        // Example: with params {id=7}, "page_${id}" becomes "page_7"; a key that params lacks
        // becomes an empty string.
        if (!input.contains("\${")) return input

        val p = Pattern.compile("\\$\\{([^}]*)\\}")
        val m = p.matcher(input)
        val sb = StringBuffer()
        while (m.find()) {
            val key = m.group(1)
            // Any Bundle value type becomes text through toString.
            var replaceVal = action.params.get(key)?.toString() ?: ""
            // With quoteValues each value also stays literal for a later replaceFirst.
            if (quoteValues) replaceVal = Matcher.quoteReplacement(replaceVal)
            m.appendReplacement(sb, Matcher.quoteReplacement(replaceVal))
        }
        m.appendTail(sb)
        return sb.toString()
    }

    private fun matchRedirectInfoFromConfigs(action: Action): NavigationRedirectInfo? {
        val allRedirectInfos = NGAppConfigs.getConfig("routers", Array<NavigationRedirectInfo>::class.java)
        if (allRedirectInfos.isNullOrEmpty()) return null
        for (item in allRedirectInfos) {
            // First matching rule wins. The target class must be equal, and each matchParam whose
            // value is present must fully match its regex. Params that are missing or empty, and
            // entries without a pattern, are not checked.
            var isMatch = item.target == action.targetClassName
            if (isMatch && item.matchParams != null) {
                for (matchParam in item.matchParams!!) {
                    val compareValue = action.params?.getString(matchParam.param)
                    if (compareValue.isNullOrEmpty()) continue
                    if (matchParam.pattern.isNullOrEmpty()) continue
                    if (matchParam.patternRegex == null) {
                        // The compiled regex is stored on the rule object, so later uses of that
                        // same object skip compiling.
                        matchParam.patternRegex = Pattern.compile(matchParam.pattern)
                    }
                    val matcher = matchParam.patternRegex?.matcher(compareValue)
                    if (matcher?.matches() == false) {
                        isMatch = false
                    }
                }
            }
            if (isMatch) {
                return item
            }
        }
        return null
    }

    private fun redirectAction(action: Action, redirectParams: NavigationRedirectInfo) {
        // Search and both home targets go to fixed targets and return before replaceTarget,
        // replaceParams and addParams are applied.
        if (!TextUtils.isEmpty(action.targetClassName) && PageRouterMapping.SEARCH.targetClassName.equals(action.targetClassName)) {
            action.targetClassName = PageRouterMapping.SIMPLE_SEARCH.targetClassName
            return
        }
        if (!TextUtils.isEmpty(action.targetClassName) && (PageRouterMapping.HOME_V2.targetClassName.equals(action.targetClassName)
                || PageRouterMapping.HOME.targetClassName.equals(action.targetClassName))
        ) {
            action.targetClassName = PageRouterMapping.HOME_SANDBOX.targetClassName
            return
        }
        if (!TextUtils.isEmpty(redirectParams.replaceTarget)) {
            action.targetClassName = redirectParams.replaceTarget
        }
        // Replacements run before additions, so placeholders in added values see the replaced
        // params.
        redirectParams.replaceParams?.forEach {
            replaceParam(action, it)
        }
        redirectParams.addParams?.forEach {
            addParam(action, it)
        }
    }

    private fun replaceParam(action: Action, replaceParam: ReplaceParamInfo) {
        if (TextUtils.isEmpty(replaceParam.param) ||
            TextUtils.isEmpty(replaceParam.pattern) ||
            TextUtils.isEmpty(replaceParam.replaceStr)
        ) {
            return
        }
        // A missing param counts as empty, but nothing is written when the action has no params
        // Bundle.
        val paramValue = action.params?.getString(replaceParam.param) ?: ""

        if (replaceParam.patternRegex == null) {
            replaceParam.patternRegex = Pattern.compile(replaceParam.pattern)
        }

        action.params?.putString(
            replaceParam.param,
            replaceParam.patternRegex?.matcher(paramValue)?.replaceFirst(fillVariable(action, replaceParam.replaceStr, true)) ?: paramValue
        )
    }

    override fun intercept(chain: Interceptor.Chain, callback: NavigationActionCallback?): Boolean {
        val action = chain.action()
        if (TextUtils.isEmpty(action.targetClassName)) {
            return false
        }

        // Fixed targets use the cached rule even when it is null; all other targets are matched
        // against the config on each call.
        val redirectInfo = if (sFixedRedirectInfoCache.containsKey(action.targetClassName)) {
            sFixedRedirectInfoCache[action.targetClassName]
        } else {
            matchRedirectInfoFromConfigs(action)
        }

        // Stores the rule only for fixed targets, so the first navigation to one keeps its rule,
        // or its lack of one, until loadFixedRedirectInfo or refreshRedirectRules replaces it.
        cacheRedirectInfo(action.targetClassName, redirectInfo)

        if (redirectInfo != null) {
            redirectAction(action, redirectInfo)
        }

        // An empty target returns false without proceeding; every other action proceeds, whether
        // redirected or not.
        return chain.proceed(action, callback)
    }
}
