package com.r2.diablo.sdk.jym.trade.api

/**
 * The host supplies login. SolleToFacade creates it once through getLoginAdapter().
 */
interface LoginAdapter {

    /**
     * Returns null when no session is available.
     */
    fun getSessionInfo(): SessionInfo?

    /**
     * 执行登录操作
     *
     * @param callback 登录回调
     */
    fun login(callback: LoginCallback?)

}
