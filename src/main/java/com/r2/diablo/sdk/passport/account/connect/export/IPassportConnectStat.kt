package com.r2.diablo.sdk.passport.account.connect.export

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo
import passport.connect.PullUpConnectResult

/**
 * 数据统计回调
 */
interface IPassportConnectStat {
    /**
     * 接入 passportConnect 逻辑
     */
    fun onConnectAttach()

    /**
     * 开始尝试拉起
     */
    fun onConnectBegin(connectInfo: PassportConnectInfo)

    /**
     * 目标地址校验失败
     *
     * @param connectError 错误码
     */
    fun onConnectWarning(connectInfo: PassportConnectInfo, connectError: PassportConnectError)

    /**
     * 未登录，拉起登录
     */
    fun onConnectLogin(connectInfo: PassportConnectInfo)

    /**
     * 请求 shelve token
     */
    fun onConnectShelveRequest(connectInfo: PassportConnectInfo)

    /**
     * 重试请求 shelve token
     */
    fun onConnectShelveRequestRetry(connectInfo: PassportConnectInfo)

    /**
     * 请求 shelve token 成功
     */
    fun onConnectShelveRequestSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 请求 shelve token 失败
     */
    fun onConnectShelveRequestFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError
    )

    /**
     * 等待跳转
     */
    fun onConnectJumpAsk(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 同意跳转弹窗
     */
    fun onConnectJumpAllow(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 开始跳转
     */
    fun onConnectJumpStart(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 跳转成功
     */
    fun onConnectJumpSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 跳转失败
     *
     * @param connectError 错误码
     */
    fun onConnectJumpFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError)

    /**
     * 账号互通成功
     */
    fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 账号互通失败
     *
     * @param connectError PassportConnectError
     *
     */
    fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError)

    /**
     * 开始账号互通的注册和设置
     */
    fun onConnectInitStart()

    /**
     * 账号互通的注册和设置成功
     */
    fun onConnectInitSuccess()

    /**
     * 注入账号互通拦截器
     */
    fun onConnectInjectInterceptor()

    /**
     * 拦截被处理
     */
    fun onConnectStart(connectInfo: PassportConnectInfo)

    /**
     * 在拉起账号互通之前，loading提示框展示
     */
    fun onConnectLoadingShow()

    /**
     * 在拉起账号互通之前，loading提示框消失
     */
    fun onConnectLoadingDismiss(connectResult: PullUpConnectResult?)

    /**
     * 登陆态拦截
     */
    fun onConnectLoginIntercept(connectInfo: PassportConnectInfo)

    /**
     * 拦截被放行（免登数字账号）
     *
     */
    fun onConnectInterceptAutoLogin(connectInfo: PassportConnectInfo?)

    /**
     * 开始自动登录
     *
     */
    fun onTryAutoLoginStart(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )

    /**
     * 自动登录失败
     *
     */
    fun onTryAutoLoginFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )

    /**
     * 自动登录成功
     *
     */
    fun onTryAutoLoginSuccess(
        connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO
    )

    /**
     * 开始登录
     */
    fun onTryLoginStart(connectInfo: PassportConnectInfo)

    /**
     * 登录取消
     *
     */
    fun onTryLoginCancel(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )

    /**
     * 登录失败
     *
     */
    fun onTryLoginFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )

    /**
     * 登录成功
     *
     */
    fun onTryLoginSuccess(
        connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO
    )

    /**
     * 开始登出
     */
    fun onTryLogoutStart(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )

    /**
     * 登出失败
     *
     */
    fun onTryLogoutFailure(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )

    /**
     * 登出成功
     *
     */
    fun onTryLogoutSuccess(connectInfo: PassportConnectInfo)

    /**
     * 是否拉起账号授权框
     *
     */
    fun onTryAuthStart(connectInfo: PassportConnectInfo, shouldAuth: Boolean)

    /**
     * 待授权的登录failure
     */
    fun onUserSessionIsInvalid(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )

    /**
     * 授权过期了，需要续期
     */
    fun onUserSessionRenewalRequired(
        connectInfo: PassportConnectInfo,
        connectError: PassportConnectError?
    )
}
