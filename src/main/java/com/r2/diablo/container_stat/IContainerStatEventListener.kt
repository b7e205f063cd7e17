package com.r2.diablo.container_stat

/**
 * Receives a generated ContainerStat; as a fun interface it can be passed as a lambda.
 */
fun interface IContainerStatEventListener {
    /**
     *
     * Callback when ContainerStat is generated.
     */
    fun onStat(stat: ContainerStat)
}
