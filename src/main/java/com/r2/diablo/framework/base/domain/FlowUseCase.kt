package com.r2.diablo.framework.base.domain

import com.r2.diablo.framework.base.result.DataResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

/**
 * A use case returning results as [Flow]s.
 *
 * @param P the parameter type of the use case
 * @param R the result type of the use case
 * @param dispatcher the [CoroutineDispatcher] on which to execute this use case
 */
abstract class FlowUseCase<in P, R>(private val dispatcher: CoroutineDispatcher) {

    /**
     * Abstract method responsible for constructing the actual use case.
     *
     * @param parameters the parameters required to execute the use case
     * @return [Flow] a flow emitting a result wrapped in a [DataResult] type
     */
    abstract fun buildFlow(parameters: P): Flow<DataResult<R>>

    /**
     * Executes the use case asynchronously and returns a [DataResult] in a [Flow].
     *
     * @return a flow of [DataResult]
     *
     * @param parameters the parameters to execute the use case with
     */
    fun executeAsFlow(parameters: P): Flow<DataResult<R>> {
        // buildFlow itself runs on the caller's thread, and only collection moves to dispatcher.
        // catch sits before flowOn, so failures there become one DataResult.Error, with the
        // Throwable wrapped in an Exception, and the flow then completes.
        return buildFlow(parameters)
            .catch { e -> emit(DataResult.Error(Exception(e))) }
            .flowOn(dispatcher)
    }
}
