/*
 * Handles a click that cancels the jump to the target app. It records a jump failure with the
 * jump-cancel error and reports the same error to the context callback, if one is set.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.view.View
import passport.connect.getJumpCancelError

internal class OuterJumpCancelClickListener(private val collector: ConnectOuterCollector) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        collector.context.apply {
            PassportConnect.stat.onConnectJumpFailure(connectInfo, getJumpCancelError())
            callback?.onConnectFailure(connectInfo, getJumpCancelError())
        }
    }
}
