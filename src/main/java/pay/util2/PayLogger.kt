/*
 * Routes payment log messages to Logger2: logAlways writes at error level in every case, while the
 * debug, warn and info calls write only when PayApi returns a non-null pay config with success
 * set.
 */
package pay.util2

import com.r2.diablo.sdk.pay.pay.PayApi
import log.Logger2

/**
 * 支付内部的logger.
 */
class PayLogger {

    companion object {

        /**
         * 不管配置开关如何都执行Log.
         */
        fun logAlways(msg: String) {
            Logger2.error("$msg")
        }

        fun logDebug(msg: String) {
            val payConfig = PayApi.getInstanceLazy().value.getPayConfig()
            // The check runs on every call, so messages logged before a successful config are
            // dropped, not queued.
            if (payConfig == null || !payConfig.success) return

            Logger2.debug("$msg")
        }

        fun logWarn(msg: String) {
            val payConfig = PayApi.getInstanceLazy().value.getPayConfig()
            if (payConfig == null || !payConfig.success) return

            Logger2.warn("$msg")
        }

        fun logInfo(msg: String) {
            val payConfig = PayApi.getInstanceLazy().value.getPayConfig()
            if (payConfig == null || !payConfig.success) return
            Logger2.info("$msg")
        }
    }
}
