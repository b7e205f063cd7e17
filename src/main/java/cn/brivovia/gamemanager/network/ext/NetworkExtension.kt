/*
 * Wraps blocking network calls as Kotlin Flows, filters a flow with a fallback source, and
 * converts every caught exception into NgNetworkException so callers handle one error type.
 */
package cn.brivovia.gamemanager.network.ext

import app.netexception.NetworkExceptions
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.library.network.impl.NGResponse
import cn.brivovia.library.network.protocal.NGCode
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEmpty

/**
 * 同步网络请求将请求结果转化成一个响应Flow对象。
 */
fun <T> NGNetwork.callAsFlow(
    ngRequest: NGRequest, clazz: Class<T>
): Flow<T> {
    // flowOn runs the blocking syncCall and the fastjson parsing on Dispatchers.IO.
    return flow {
        // A null response throws instead of completing the flow empty.
        val ngResponse: NGResponse = syncCall(ngRequest) ?: throw Exception("syncCall NGResponse is null")
        if (ngResponse.isSuccess()) {
            emit(
                JSON.parseObject(ngResponse.result.toString(), clazz)
            )
        } else {
            // A failed response throws an exception built from that response.
            throw NetworkExceptions.toException(ngResponse)
        }
    }.flowOn(Dispatchers.IO)
}

/**
 * 当为空时，走另一个 flow
 */
fun <T> Flow<T>.concatOnEmpty(nextFlow: Flow<T>, isValidData: (T) -> Boolean): Flow<T> = flatMapConcat { t ->
    if (isValidData(t)) {
        flowOf(t)
    } else {
        emptyFlow()
    }
}.onEmpty {
    // Reached only when no upstream item passed isValidData, for example when the upstream emits a
    // single invalid item; the fallback is then filtered by the same predicate.
    emitAll(nextFlow.flatMapConcat { t ->
        if (isValidData(t)) {
            flowOf(t)
        } else {
            emptyFlow()
        }
    }.ngCatch {
        // Errors from the fallback, already converted by ngCatch, are rethrown to the collector.
        if (it != null) {
            throw it
        }
        emitAll(emptyFlow())
    })
}

/**
 * 捕获异常，非 NgNetworkException 的异常统一转换为网络错误后交给 action 处理
 */
fun <T> Flow<T>.ngCatch(
    action: suspend FlowCollector<T>.(NgNetworkException) -> Unit
): Flow<T> = catch { e ->
    if (e is NgNetworkException) {
        action(e)
    } else {
        action(
            NetworkExceptions.toException(
                NGResponse().apply {
                    // Other throwables, such as parse errors, are given a synthetic response with
                    // this state, so action always receives an NgNetworkException.
                    this.state = NGCode.ANDROID_SYS_NETWORK_ERROR
                }
            )
        )
    }
}
