package com.r2.diablo.sdk.passport.account.rnrp

import app.account.stats.PassportLogHelper
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/**
 * Forwards the outcome of submitting a passed real-person check to the listener, and reports
 * realperson_end.
 */
class OnDataSubmitCallback(
    private val listener: OnSecurityStateChangeListener
) : IDataCallback<Boolean> {

    override fun onData(data: Boolean?) {
        val info = SecurityRespInfo.warp()
        info.code = "SUCCESS"
        info.message = "实人认证成功!"
        listener.onFinish(true, info)
        PassportLogHelper.reportBasic("realperson_end", "SUCCESS", "实人认证成功", true, "1")
    }

    override fun onError(errorCode: String?, errorMessage: String?, vararg errorData: Any?) {
        val info = SecurityRespInfo.warp()
        info.code = errorCode
        info.message = errorMessage
        listener.onFinish(false, info)
        PassportLogHelper.reportBasic("realperson_end", errorCode ?: "", errorMessage ?: "", false, "1")
    }
}
