/*
 * Turns a login response into a login ticket and passes it to the MemberNotifyService singleton's
 * login-success handling.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import converter.toLoginTicket

internal fun saveLoginTicket(loginTicket: LoginRespDTO) {
    // 统一登录成功后的逻辑处理
    com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService.getInstance()
        .onLoginSuccess(loginTicket.toLoginTicket())
}
