package com.r2.diablo.base.eventbus.ktx

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * EventBus internal coroutine scope
 */
object EventBusCoroutineScope : CoroutineScope  {

    /**
     * Main.immediate runs work at once when already on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext + Dispatchers.Main.immediate
}
