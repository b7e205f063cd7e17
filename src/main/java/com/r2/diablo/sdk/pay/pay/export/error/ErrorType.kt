/*
 * Tags each error source with a lowercase string; @Keep stops shrinking tools from removing or
 * renaming it.
 */
package com.r2.diablo.sdk.pay.pay.export.error

import androidx.annotation.Keep

@Keep
enum class ErrorType(val type: String) {
    //AliPay
    ERROR_TYPE_ALIPAY("error_type_alipay"),

    //Server
    ERROR_TYPE_SERVER("error_type_server"),

    //SDK System
    ERROR_TYPE_SDK("error_type_sdk"),

    //Mtop
    ERROR_TYPE_MTOP("error_type_mtop"),
}
