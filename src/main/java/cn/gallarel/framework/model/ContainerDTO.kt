/*
 * Record for a container, holding its components, config, id and paging fields, where -1 means
 * page and pageSize were never set.
 */
package cn.gallarel.framework.model

import androidx.annotation.Keep

@Keep
class ContainerDTO {
    /**
     * 容器内的组件
     */
    var components: List<ComponentDTO>? = null

    /**
     * 容器配置信息
     */
    var config: FieldContainerConfig? = null

    /**
     * 容器id
     */
    var uniqueId: String = ""

    /**
     * 页大小
     */
    var pageSize: Int = -1

    /**
     * 页索引
     */
    var page: Int = -1
}
