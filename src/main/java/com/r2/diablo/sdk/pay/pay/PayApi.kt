/*
 * Starts a payment asynchronously through the singleton PayApi and wraps the caller's callback and
 * monitor in decorators. Each decorator records a statistics event and then forwards to the
 * caller. The payment outcome (start, cancel, fail or success) and every trace step become one
 * PayStatistics event, with a string map of whichever details are non-null. When the stored
 * payConfig has success set to true, each step also writes a debug log line that includes
 * payData.describe(). The single instance is created lazily on the first getInstance call.
 */
package com.r2.diablo.sdk.pay.pay

import android.app.Activity
import app.pay.data.PayContext
import app.pay.data.ResultDetail
import app.pay.data.ResultStatus
import com.r2.diablo.sdk.pay.pay.export.IPayCallback
import com.r2.diablo.sdk.pay.pay.export.IPayMonitor
import com.r2.diablo.sdk.pay.pay.export.PayData
import com.r2.diablo.sdk.pay.pay.export.PayTraceStatus
import com.r2.diablo.sdk.pay.pay.export.error.ErrorType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pay.stats.PayStatistics
import pay.util2.PayLogger

class PayApi private constructor() {

    /**
     * pay config
     */
    private var payConfig: ResultDetail? = null

    fun getPayConfig(): ResultDetail? {
        return payConfig
    }

    /**
     * Accepts only a non-null config; setPayConfigRaw below is the variant that can clear it to
     * null.
     */
    fun setPayConfig(payConfig: ResultDetail) {
        this.payConfig = payConfig
    }

    /**
     * 支付接口 不带监控
     * @param activity 支付调用方Activity
     * @param payData 支付相关参数
     * @param payCallback 支付结果回调
     */
    fun pay(activity: Activity, payData: PayData, payCallback: IPayCallback?) {
        // With a null monitor, trace steps are still tracked and logged but are not forwarded to
        // any caller.
        payWithMonitor(activity, payData, payCallback, null)
    }

    /**
     * 支付接口 附带监控
     * @param activity 支付调用方Activity
     * @param payData 支付相关参数
     * @param payCallback 支付结果回调
     * @param payMonitor 监控回调
     */
    fun payWithMonitor(activity: Activity, payData: PayData, payCallback: IPayCallback?, payMonitor: IPayMonitor?) {
        // GlobalScope.launch with no context runs on Dispatchers.Default. The method therefore
        // returns before PayApiImpl.pay is called, and the coroutine is not tied to the activity's
        // lifecycle.
        GlobalScope.launch() {
            // The start event is recorded before any payment work and carries no extra params.
            PayStatistics.trackEvent("ieuPayStart", payData, null)
            if (payConfig?.success == true) {
                PayLogger.logDebug("step:ieuPayStart - payData:${payData.describe()}")
            }
            PayApiImpl.pay(activity, payData,
                    object : IPayCallback {
                        override fun cancel(orderId: String?) {
                            // orderId is added only when non-null, so a cancel without an id is
                            // tracked with an empty map.
                            val params: HashMap<String, String> = HashMap<String, String>().apply {
                                if (null != orderId) {
                                    put("orderId", orderId)
                                }
                            }
                            PayStatistics.trackEvent("ieuPayCancel", payData, params)
                            if (payConfig?.success == true) {
                                PayLogger.logDebug("step:ieuPayCancel - orderId:${orderId} - payData:${payData.describe()}")
                            }
                            payCallback?.cancel(orderId)
                        }

                        override fun onFail(orderId: String?, errorCode: String?, errorMsg: String?, errorType: ErrorType?) {
                            // Each error field is added only when present, and errorType is stored
                            // as its type string. For example, a null errorMsg gives a map holding
                            // just errorCode and errorType.
                            val params: HashMap<String, String> = HashMap<String, String>().apply {
                                if (null != errorCode) {
                                    put("errorCode", errorCode)
                                }
                                if (null != errorMsg) {
                                    put("errorMsg", errorMsg)
                                }
                                if (null != errorType) {
                                    put("errorType", errorType.type)
                                }
                            }
                            PayStatistics.trackEvent("ieuPayFail", payData, params)
                            if (payConfig?.success == true) {
                                PayLogger.logDebug("step:ieuPayFail - errorCode:${errorCode}, errorMsg:${errorMsg}, errorType:${errorType?.type} - payData:${payData.describe()}")
                            }
                            // The caller is notified only after tracking and logging. A null
                            // payCallback means the outcome is recorded but reaches nobody.
                            payCallback?.onFail(orderId, errorCode, errorMsg, errorType)
                        }

                        override fun onSuccess(data: ResultStatus) {
                            val params: HashMap<String, String> = HashMap<String, String>().apply {
                                if (null != data.text) {
                                    // The success result's text is reported under the orderId key.
                                    // The preceding null check guards the non-null assertion.
                                    put("orderId", data.text!!)
                                }
                            }
                            PayStatistics.trackEvent("ieuPaySuccess", payData, params)
                            if (payConfig?.success == true) {
                                PayLogger.logDebug("step:ieuPaySuccess - orderId:${data.text} - payData:${payData.describe()}")
                            }
                            payCallback?.onSuccess(data)
                        }
                    },
                    object : IPayMonitor {
                        override fun onTracePayAction(payTraceStatus: PayTraceStatus, payTraceData: PayContext) {
                            val params: HashMap<String, String> = HashMap<String, String>().apply {
                                // The status code and message are always present; every other key
                                // depends on the trace data.
                                put("payTraceStatus", payTraceStatus.code)
                                put("payTraceStatusVal", payTraceStatus.msg)
                                payTraceData.orderData?.orderId?.let {
                                    put("orderId", it)
                                }
                                payTraceData.payMethod?.let {
                                    // payMethod.errorMessage is stored under errorCode and
                                    // errorDetail under errorMsg, matching the key names used by
                                    // onFail.
                                    it.errorMessage?.apply {
                                        put("errorCode", this)
                                    }
                                    it.errorDetail?.apply {
                                        put("errorMsg", this)
                                    }
                                    it.errorType?.apply {
                                        put("errorType", this.type)
                                    }
                                }
                                // A present status is converted with toInt and stored as text
                                // under loopIndex, so 3 becomes "3".
                                payTraceData.status?.toInt()?.apply {
                                    put("loopIndex", "" + this)
                                }
                            }
                            PayStatistics.trackEvent("ieuPayTrace", payData, params)
                            if (payConfig?.success == true) {
                                val info = StringBuilder()
                                // The log line mirrors the params map, except that errorType is
                                // appended via its string form rather than its type field.
                                info.append("payTraceStatus:" + payTraceStatus.code + ",payTraceStatusVal:" + payTraceStatus.msg + " ")
                                payTraceData.orderData?.orderId?.let {
                                    info.append(" - orderId:${it}")
                                }
                                payTraceData.payMethod?.let {
                                    it.errorMessage?.apply {
                                        info.append(" - errorCode:${this}")
                                    }
                                    it.errorDetail?.apply {
                                        info.append(" - errorMsg:${this}")
                                    }
                                    it.errorType?.apply {
                                        info.append(" - errorType:${this}")
                                    }
                                }
                                payTraceData.status?.toInt()?.apply {
                                    info.append(" - loopIndex:${this}")
                                }
                                info.append("- payData:${payData.describe()}")
                                PayLogger.logDebug("${info}")
                            }
                            // The trace is forwarded last, after it has been tracked and logged.
                            payMonitor?.onTracePayAction(payTraceStatus, payTraceData)
                        }
                    }
            )
        }
    }

    fun setPayConfigRaw(payConfig: ResultDetail?) {
        this.payConfig = payConfig
    }

    /**
     * Returns a fixed version string that is compiled into the class.
     */
    fun getVersion(): String = "1.0.0.3.2022032801"

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first calls still construct
         * only one PayApi.
         */
        private val instanceLazy: Lazy<PayApi> = lazy {
            PayApi()
        }

        @JvmStatic
        fun getInstanceLazy(): Lazy<PayApi> {
            return instanceLazy
        }

        @JvmStatic
        fun getInstance(): PayApi {
            return getInstanceLazy().value
        }
    }
}
