package com.r2.diablo.base.eventbus.ktx

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * EventBus internal coroutine scope
 */
object EventBusCoroutineScope : CoroutineScope  {

    /**
     * Main.immediate runs work at once when already on the main thread. The one job lets close()
     * cancel every coroutine launched here.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main.immediate
}
