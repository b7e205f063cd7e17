package com.r2.diablo.framework.base.domain

import com.r2.diablo.framework.base.log.Timber
import com.r2.diablo.framework.base.result.DataResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * A coroutine-based use case which executes some business logic
 * in the order of P -> R or [Nothing] -> R, P -> [Unit]
 */
abstract class UseCase<in P, R>(
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Abstract method responsible for constructing the actual use case.
     *
     * @param parameters the parameters required to execute the use case
     * @return the data of type [R] from the use case
     */
    @Throws(RuntimeException::class)
    abstract suspend fun doExecute(parameters: P): R

    /**
     * Executes the use case asynchronously and returns a [DataResult].
     *
     * @return a [DataResult] indicating success with the given data or error.
     *
     * @param parameters the parameters to execute the use case with
     */
    suspend fun executeSuspend(parameters: P): DataResult<R> {
        // Only Exception subclasses become DataResult.Error. Other Throwables propagate to the
        // caller.
        return try {
            // Moving all use case's executions to the dispatcher
            withContext(dispatcher) {
                // Success is built on dispatcher, so doExecute never runs in the caller's context.
                DataResult.Success(doExecute(parameters))
            }
        } catch (e: Exception) {
            // Each failure is logged before being returned.
            Timber.e(e)
            return DataResult.Error(e)
        }
    }

}
