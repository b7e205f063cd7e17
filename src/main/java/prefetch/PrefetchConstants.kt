/*
 * String keys for prefetching, grouped by kind: the modules that can prefetch, the app stages, the
 * trigger events and the conditions; each nested object keeps its group's names apart.
 */
package prefetch

object PrefetchConstants {


    /**
     * 预取模块
     */
    object PrefetchModule{
        /**
         * Each key is a const val, so it is a compile-time constant usable in when branches and
         * annotations.
         */
        const val MTOP = "mtop"
        const val UNIFIED_CONTAINER = "caldeTro"
        const val H5_DOCUMENT = "h5Document"
        const val TELVOTEC = "telvotec"
        const val WEB_VIEW_PRE_RENDER = "webViewPreRender"
    }

    /**
     * 应用阶段
     */
    object AppStage{
        const val APP_STARTUP = "appStartup"
        const val APP_IDLE = "appIdle"
    }

    /**
     * 预取事件
     */
    object PrefetchEvent{
        const val ROUTER = "router"
        const val FRAGMENT_STATUS = "fragmentStatus"
        const val APP_PULL_UP = "appPullUp"
    }

    /**
     * 预取条件
     */
    object PrefetchCondition{
        const val FEATUREID = "featureId"
        const val LOGIN = "login"
    }

}
