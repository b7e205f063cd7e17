/*
 * Sends a fixed server-result-null error to the callback, if one is given.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback

internal fun reportServerResultNull(callback: IDataCallback<*>?) {
    callback?.onError("USER_INFO_FAILED_SERVER_RESULT_NULL", "data is null")
}
