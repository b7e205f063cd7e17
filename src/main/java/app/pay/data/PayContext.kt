/*
 * Mutable holder for a pay order, its order data, a PayErrorInfo and a status, all nullable.
 */
package app.pay.data

import com.r2.diablo.sdk.pay.pay.base.data.PayOrderData
import pay.PayOrder
import pay.error.PayErrorInfo

class PayContext {

    var product: PayOrder? = null
    var orderData: PayOrderData? = null
    var payMethod: PayErrorInfo? = null
    var status: Int? = null

}
