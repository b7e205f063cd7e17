/*
 * Logs out on the server and clears local passport info and the login ticket. It then notifies
 * listeners on the main thread of a logout or a kick-off.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.core.PassportEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger2
internal suspend fun MainLoginService.logoutBlock(isActive: Boolean, callback: ((Boolean) -> Unit)?, msg: String?) {
    val result = loginRepository.logout(isActive)
    PassportEntry.cleanPassportInfo()
    localRepository.clearLoginTicket()
    withContext(Dispatchers.Main) {
        // The callback gets true whatever the server returned; that result is only logged.
        callback?.invoke(true)
        if (isActive) { // 主动
            MemberNotifyService.getInstance().onLogout()
        } else { // 被动
            MemberNotifyService.getInstance().onKickOff(msg ?: "")
        }
    }
    Logger2.log("MainLoginService logout: result = ${result.data?.isSuccess() == true && result.data?.data == true}")
}
