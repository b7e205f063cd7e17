/*
 * Mutable record for one component. It holds data, config, its own id, and a prototype id that
 * several components may share and that selects the view holder, plus type and content.
 */
package cn.gallarel.framework.model

import androidx.annotation.Keep

@Keep
class ComponentDTO {
    /**
     * 组件数据
     */
    var data: ComponentDataDTO? = null

    /**
     * 组件配置信息
     */
    var config: FieldComponentConfig? = null

    var uniqueId: String = ""

    /**
     * 组件原型id，多个组件可能有相同的id
     */
    var prototypeUniqueId: String = ""

    /**
     * 组件原型类型
     */
    var prototypeType: PrototypeTypeEnum? = null

    var content: String = ""
}
