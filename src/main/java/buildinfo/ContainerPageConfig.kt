/*
 * Holds the settings of a container page: its page type, an optional prefetch config, and whether
 * a failed load should be downgraded. The constructor is private, so instances come from the
 * mutable Builder, whose update methods change fields before build() copies them into a new
 * config.
 */
package buildinfo

import com.r2.diablo.arch.component.navigation.Navigation
import telvotec.TelvoTecConfig2

class ContainerPageConfig {

    /**
     * 页面的类型，字段定义参考 [Navigation.PageType]
     */
    var pageType: Navigation.PageType

    /**
     * 容器的预加载配置
     */
    var prefetchConfig: TelvoTecConfig2?

    /**
     * 容器加载失败，是否需要进行降级
     */
    var needHandleDowngrade: Boolean

    /**
     * @param pageType              页面类型, 必须项
     * @param prefetchConfig        是否需要进行页面的离线资源预下载
     * @param needHandleDowngrade   是否处理降级请求，默认需要处理
     */
    private constructor(pageType: Navigation.PageType, prefetchConfig: TelvoTecConfig2? = null, needHandleDowngrade: Boolean = true) {
        this.pageType = pageType
        this.prefetchConfig = prefetchConfig
        this.needHandleDowngrade = needHandleDowngrade
    }


    /**
     * As a data class the builder gets equals and copy over its three fields; the update methods
     * return Unit and so cannot be chained.
     */
    data class Builder(
            var caldeTroPageType: Navigation.PageType,
            var prefetchConfig: TelvoTecConfig2? = null,
            var needHandleDowngrade: Boolean = true) {

        /**
         * Each call makes a new config, so changing the builder later does not alter configs
         * already built.
         */
        fun build() = ContainerPageConfig(
                caldeTroPageType,
                prefetchConfig,
                needHandleDowngrade
        )

        fun updateNeedHandleDowngrade(handleDowngrade: Boolean) {
            needHandleDowngrade = handleDowngrade
        }

        fun updatePrefetchConfig(prefetchConfig: TelvoTecConfig2) {
            this.prefetchConfig = prefetchConfig
        }

        fun updatePageType(pageType: Navigation.PageType) {
            this.caldeTroPageType = pageType
        }

    }
}
