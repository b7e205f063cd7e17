/*
 * Callback that receives a ContainerStat, whose values it can read.
 */
package com.r2.diablo.passport_stat

interface IContainerStatEventListener {

    fun onStat(stat: ContainerStat)

}
