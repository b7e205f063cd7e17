/*
 * Builds the nested request payload for a component refresh: a scene holds containers, each
 * container holds components, and each component may carry page and size settings. Instances come
 * from the companion factories and are filled in through chainable with and append methods, which
 * create their lists on first use. setFirstComponentPage changes the paging of only the first
 * component found, taking nextPage and size from a PageInfo.
 */
package cn.gallarel.component.brivovia.welfare.loader

import androidx.annotation.Keep
import cn.brivovia.library.network.protocal.model.PageInfo

/**
 * 刷新组件的时候需要提供刷新组件的相关参数
 */
@Keep
class SceneParams private constructor() {

    /**
     * 区块场景地图唯一id
     */
    var sceneVersionUniqueId: String? = null

    var containerParams: MutableList<ContainerParam>? = null

    @Keep
    class ContainerParam {

        /**
         * 该id对应的容器会拥有多个组件
         */
        var containerUniqueId: String? = null

        var componentParams: MutableList<ComponentParam>? = null

        /**
         * Creates the list on the first append, so componentParams stays null until a component is
         * added, and returns this for chaining.
         */
        fun appendComponentParam(componentParam: ComponentParam): ContainerParam {
            if (componentParams == null) {
                componentParams = ArrayList()
            }
            componentParams?.add(componentParam)
            return this
        }

        fun withContainerUniqueId(containerUniqueId: String?): ContainerParam {
            this.containerUniqueId = containerUniqueId
            return this
        }
    }

    @Keep
    class ComponentParam {

        /**
         * 该id对应的组件配置
         */
        var componentUniqueId: String? = null

        /**
         * 区块相关设置设置
         */
        var params: Params? = null

        fun withComponentUniqueId(componentUniqueId: String?): ComponentParam {
            this.componentUniqueId = componentUniqueId
            return this
        }

        fun withParams(params: Params): ComponentParam {
            this.params = params
            return this
        }
    }

    @Keep
    class Params {

        /**
         * 请求的页数
         */
        var page = 0

        /**
         * 分页的size
         */
        var size = 0

        fun withPage(page: Int): Params {
            this.page = page
            return this
        }

        fun withPageSize(pageSize: Int): Params {
            this.size = pageSize
            return this
        }
    }


    /**
     * 设置第一个组件的页数
     */
    fun setFirstComponentPage(pageInfo: PageInfo) {

        val firstComponentParam = findFirstComponentParam()
        // If no container holds any component, firstComponentParam is null and the method does
        // nothing. Otherwise, missing params are created before the paging is set.
        if (firstComponentParam?.params == null) {
            firstComponentParam?.withParams(newParams())
        }

        firstComponentParam?.params?.apply {
            // Example: a PageInfo with nextPage 3 and size 20 leaves the first component asking
            // for page 3 with a size of 20.
            this.withPage(pageInfo.nextPage)
            this.withPageSize(pageInfo.size)
        }


    }

    private fun findFirstComponentParam(): ComponentParam? {
        // Returns from the whole function at the first component of the first container that has
        // one. Null or empty lists are skipped.
        containerParams?.forEach { param ->
            param.componentParams?.forEach { component ->
                return component
            }
        }
        return null
    }

    fun appendContainerParam(containerParam: ContainerParam): SceneParams {
        if (containerParams == null) {
            containerParams = ArrayList()
        }
        containerParams?.add(containerParam)
        return this
    }

    fun withSceneVersionUniqueId(sceneVersionUniqueId: String?): SceneParams {
        this.sceneVersionUniqueId = sceneVersionUniqueId
        return this
    }

    companion object {

        fun newSceneParams(): SceneParams {
            return SceneParams()
        }

        fun newContainerParam(): ContainerParam {
            return ContainerParam()
        }

        fun newComponentParam(): ComponentParam {
            return ComponentParam()
        }

        fun newParams(): Params {
            return Params()
        }

    }
}
