/*
 * Open order holder with nullable uid, orderId and bizCode, kept from code shrinking.
 */
package com.r2.diablo.sdk.pay.pay.base.data

import androidx.annotation.Keep

@Keep
open class PayOrderData() {
    var uid: String? = null

    var orderId: String? = null

    var bizCode: String? = null
}
