/*
 * Mutable holder describing a payment failure by type, message and detail.
 */
package pay.error

import com.r2.diablo.sdk.pay.pay.export.error.ErrorType

class PayErrorInfo {

    /**
     * 错误类型
     * see {@link ErrorType}
     */
    public var errorType: ErrorType? = null

    public var errorMessage: String? = null

    /**
     * 错误详细信息
     */
    public var errorDetail: String? = null
}
