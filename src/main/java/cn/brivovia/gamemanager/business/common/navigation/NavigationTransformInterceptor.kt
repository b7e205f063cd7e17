/*
 * Redirects navigation actions aimed at the game beta task page to the browser page with a
 * full-screen H5 URL. Every action, changed or not, then continues down the interceptor chain.
 */
package cn.brivovia.gamemanager.business.common.navigation

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.library.network.impl.host.NGHost
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.NavigationActionCallback

/**
 * 全局路由拦截器，某些特定跳转case需要单独处理
 */
class NavigationTransformInterceptor : Navigation.Interceptor {

    /**
     * Changes the action in place. The target becomes the browser page, and fullscreen plus a URL
     * carrying the existing gameId param are added only when params exist.
     */
    private fun handleGameBetaTask(action: Navigation.Action) {
        action.targetClassName = PageRouterMapping.BROWSER.targetClassName
        action.params?.apply {
            putBoolean("fullscreen", true)
            putString(
                "url",
                "${NGHost.H5_NEW_SERVICE.host}/beta/detail?gameId=${get("gameId")}&fullscreen=true"
            )
        }
    }

    override fun intercept(
        chain: Navigation.Interceptor.Chain, callback: NavigationActionCallback?
    ): Boolean {
        val action = chain.action()

        if (PageRouterMapping.GAME_BETA_TASK.targetClassName == action.targetClassName) {
            // 游戏内测任务改为跳转到 h5 新站
            handleGameBetaTask(action)
        }
        // Proceeds with the same action object, so later interceptors see the rewritten target and
        // params, and returns whatever the chain returns.
        return chain.proceed(action, callback)
    }
}
