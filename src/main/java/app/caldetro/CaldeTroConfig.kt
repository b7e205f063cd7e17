package app.caldetro

/**
 * 统一容器配置
 */
object CaldeTroConfig {

    /**
     * 统一容器的 Orange 配置命名空间
     */
    const val UNIFIED_CONTAINER_ORANGE_NAMESPACE = "unified_container"

}
