// Stand-in for androidx.lifecycle.liveData { } (lifecycle-livedata-ktx): a LiveData whose block runs in a coroutine
// on the main thread once it first has an active observer, each emit() setting its value.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

interface LiveDataScope<T> {
    suspend fun emit(value: T)
    val latestValue: T?
}

fun <T> liveData(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend LiveDataScope<T>.() -> Unit
): LiveData<T> = CoroutineLiveData(context, block)

internal class CoroutineLiveData<T>(
    private val context: CoroutineContext,
    private val block: suspend LiveDataScope<T>.() -> Unit
) : MediatorLiveData<T>() {
    private var job: Job? = null

    override fun onActive() {
        super.onActive()
        if (job != null) return
        val target = this
        job = CoroutineScope(Dispatchers.Main.immediate + context + SupervisorJob()).launch {
            object : LiveDataScope<T> {
                override suspend fun emit(value: T) {
                    withContext(Dispatchers.Main.immediate) { target.value = value }
                }

                override val latestValue: T?
                    get() = target.value
            }.block()
        }
    }
}
