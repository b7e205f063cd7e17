package com.r2.diablo.sdk.passport.account.connect.export

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo

/**
 * 结果回调
 */
interface PassportConnectCallback {
    /**
     * @param loginTicket 已经成功登录的结果
     */
    fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 非预期的出错回调, 交给开发自行选择处理
     *
     * @param connectError 账号互通的错误信息
     */
    fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError)
}
