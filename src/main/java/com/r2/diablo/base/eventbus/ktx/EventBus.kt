/*
 * Kotlin additions to the event bus: flow-backed observables fetched through LiveEventBusCore, and
 * a close that cancels their shared coroutine scope. Each getFlowObservable overload builds a
 * FlowEventBus tied to EventBusCoroutineScope and passes it to with() along with a key and a type.
 */
package com.r2.diablo.base.eventbus.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.r2.diablo.base.eventbus.core.LiveEventBusCore
import com.r2.diablo.base.eventbus.core.Observable
import kotlinx.coroutines.cancel

/**
 * EventBusCoroutineScope is a single object, so once cancelled it stays cancelled, and any
 * coroutine started in it later is cancelled at once.
 */
fun DiablobaseEventBus.close() {
    EventBusCoroutineScope.cancel()
}

val Diablobase.eventBus: DiablobaseEventBus
    get() = DiablobaseEventBus.getInstance()


fun DiablobaseEventBus.getFlowObservable(key: String): Observable<Any>? {
    return LiveEventBusCore.get()
        .with(key, FlowEventBus(key, EventBusCoroutineScope), Any::class.java)
}


/**
 * The key is the class name. For example, String::class.java gives "java.lang.String", the same
 * key as the string overload called with that text.
 */
fun <T> DiablobaseEventBus.getFlowObservable(type: Class<T>): Observable<T>? {
    return LiveEventBusCore.get()
        .with(type.name, FlowEventBus(type.name, EventBusCoroutineScope), type)
}

fun <T> DiablobaseEventBus.getFlowObservable(key: String, type: Class<T>): Observable<T>? {
    return LiveEventBusCore.get().with(key, FlowEventBus(key, EventBusCoroutineScope), type)
}
