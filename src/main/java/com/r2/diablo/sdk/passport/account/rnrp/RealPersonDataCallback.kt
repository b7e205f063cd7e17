/*
 * Turns the outcome of a real-person verification into a result for the
 * OnSecurityStateChangeListener given at construction. An error keeps the code and message it was
 * given. A success uses the code "SUCCESS" and a JSON data string built from the ticketId of the
 * RealPersonResponse. Both paths notify the listener first, then log a "realman"/"result" event
 * and a "realperson_end" basic report.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import app.account.stats.PassportLogHelper
import app.tracking.EventLogBuilder
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

class RealPersonDataCallback(
    private val listener: OnSecurityStateChangeListener,
    private val responseData: RealPersonResponse
) : IDataCallback<Boolean?> {
    
    /**
     * Copies code and errorMsg into the reported info unchanged, nulls included; extra is never
     * read.
     */
    override fun onError(code: String?, errorMsg: String?, vararg extra: Any?) {
        val errorInfo = SecurityRespInfo.warp()
        errorInfo.code = code
        errorInfo.message = errorMsg
        listener.onFinish(false, errorInfo)
        
        EventLogBuilder.buildEvent(
            "realman",
            "result",
            code = errorInfo.code,
            msg = errorInfo.message,
            result = false,
            type = "startRealPersonByNative"
        ).commitToCustom()
        
        PassportLogHelper.reportBasic(
            "realperson_end",
            errorInfo.code,
            errorInfo.message,
            false,
            "1"
        )
        
    }
    
    /**
     * Any call counts as success, whatever result holds, null included.
     */
    override fun onData(result: Boolean?) {
        val errorInfo = SecurityRespInfo.warp()
        errorInfo.code = "SUCCESS"
        errorInfo.message = "实人认证成功!"
        val data = JSONObject()
        // The listener's data is a JSON object string with ticketId as its only key.
        data["ticketId"] = responseData.ticketId
        errorInfo.data = data.toJSONString()
        listener.onFinish(true, errorInfo)
        
        EventLogBuilder.buildEvent(
            "realman",
            "result",
            result = true,
            type = "startRealPersonByNative"
        ).commitToCustom()
        
        PassportLogHelper.reportBasic(
            "realperson_end",
            "SUCCESS",
            "实人认证成功",
            true,
            "1"
        )
    }
}
