/*
 * Handles a click that confirms the jump to the target app. It records allow and start statistics,
 * then tries connectHandler.jumpTo(). A successful jump only records success. Any failure is
 * recorded in statistics and reported to the context callback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.view.View
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import passport.connect.getJumpFailError
import passport.connect.getJumpFailNoHandleError

internal class OuterJumpClickListener(
    private val dto: GetLoginCodeRespDTO,
    private val appName: String?,
    private val collector: ConnectOuterCollector,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        collector.context.apply {
            val connectInfo = this.connectInfo
            PassportConnect.stat.onConnectJumpAllow(connectInfo, dto)
            PassportConnect.stat.onConnectJumpStart(connectInfo, dto)
            if (connectHandler.jumpTo()) {
                PassportConnect.stat.onConnectJumpSuccess(connectInfo, dto)
                return
            }
            // If the target component is missing, the no-handler error is used. For an outer
            // target, its message asks the user to install the app named by appName, or an empty
            // name when appName is null. Otherwise the message is null. Any other failure uses the
            // generic jump-fail error.
            if (!connectHandler.isTargetComponentExist()) {
                val msg = if (connectHandler.isOuter()) {
                    "检测到你暂未安装${appName ?: ""}App，请安装后打开"
                } else {
                    null
                }
                PassportConnect.stat.onConnectJumpFailure(connectInfo, getJumpFailNoHandleError().withMessage(msg))
                callback?.onConnectFailure(connectInfo, getJumpFailNoHandleError().withMessage(msg))
                return
            }
            PassportConnect.stat.onConnectJumpFailure(connectInfo, getJumpFailError())
            callback?.onConnectFailure(connectInfo, getJumpFailError())
        }
    }

}
