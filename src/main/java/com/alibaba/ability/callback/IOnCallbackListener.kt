package com.alibaba.ability.callback

import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult

/**
 * 回调接收
 */
interface IOnCallbackListener {

    /**
     * 回调结束
     */
    fun onCallback(result: FinishResult)

    /**
     * 回调中
     */
    fun ongoingCallback(result: ExecutingResult)

    /**
     * 回调异常
     */
    fun onErrorCallback(result: ErrorResult)
}
