/*
 * Passes a nickname update result to the optional callback on the calling thread.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback

internal fun updateNickNameSuccess(callback: IntegerCallback?, isSuccess: Int) {
    callback?.onSuccess(isSuccess)
}
