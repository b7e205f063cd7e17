/*
 * Runs when the jump to the target app throws. It records a jump-failure statistic and reports
 * failure to the context callback, both using the login-exception error that carries the
 * throwable.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import passport.connect.getLoginExceptionError

internal class JumpFailureHandler(private val collector: ConnectOuterCollector) : (Throwable) -> Unit {


    override fun invoke(it: Throwable) {
        PassportConnect.stat.onConnectJumpFailure(
            collector.context.connectInfo,
            getLoginExceptionError().withThrowable(it)
        )
        collector.context.callback?.onConnectFailure(
            collector.context.connectInfo,
            getLoginExceptionError().withThrowable(it)
        )
    }

}
