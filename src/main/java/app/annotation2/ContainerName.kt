package app.annotation2

/**
 * 容器注解，用于获取对应的容器名称
 * @param containerName 容器名称
 *
 */
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
public annotation class ContainerName(
    val containerName: String,
)
