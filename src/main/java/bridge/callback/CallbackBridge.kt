/*
 * Forwards executing, finished and error results to the wrapped listener, one listener method per
 * result kind, with nothing added or filtered.
 */
package bridge.callback

import com.alibaba.ability.callback.IOnCallbackListener
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult

class CallbackBridge(private val listener: IOnCallbackListener) {

    fun notifyOngoing(result: ExecutingResult) {
        listener.ongoingCallback(result)
    }

    fun notifyFinish(result: FinishResult) {
        listener.onCallback(result)
    }

    fun notifyError(result: ErrorResult) {
        listener.onErrorCallback(result)
    }
}
