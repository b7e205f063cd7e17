package com.r2.diablo.oneprivacy.protocol

import java.util.LinkedList

/**
 * PrivacyProtocolManager passes its stored global agree time as lastAgreeTime.
 */
interface IPrivacyService {
    /**
     * 隐私协议列表请求
     */
    fun getProtocolUrls(lastAgreeTime: Long, callback: DataCallback<LinkedList<ProtocolInfo>?>)

    /**
     * For the protocol list request, data may be null on success, so implementations must handle
     * null.
     */
    interface DataCallback<T> {
        /**
         * 成功后的回调函数
         *
         * @param data 回调的数据
         */
        fun onSuccess(data: T) // 成功的回调

        /**
         * T失败后的回调函数
         *
         * @param errorCode 错误码
         * @param errorMessage   错误详情
         */
        fun onFailure(errorCode: String?, errorMessage: String?)
    }

    interface Factory {
        fun create(): IPrivacyService
    }
}
