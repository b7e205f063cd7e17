package cn.gallarel.framework.model

/**
 * 组件原型类型: 原生组件或容器
 */
enum class PrototypeTypeEnum {
    COMPONENT,
    CONTAINER
}
