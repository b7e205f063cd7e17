/*
 * A Throwable that carries an error code and an ErrorType; errorMsg also becomes its message.
 */
package com.r2.diablo.sdk.pay.pay.base

import com.r2.diablo.sdk.pay.pay.export.error.ErrorType

class FlowException(val errorCode: String?, val errorMsg: String, val errorType: ErrorType) :
    Throwable(errorMsg)
