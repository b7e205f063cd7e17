package com.r2.diablo.sdk.passport.account.connect.imp.model

/**
 * 互通场景
 */
enum class SceneType {
    /** 没有可执行的互通 */
    NO_ACTION,

    /** 带验证码的互通登录 */
    CONNECT_BY_V_CODE,

    /** 取验证码后跳转外部 App */
    CONNECT_OUTER_WITH_V_CODE,

    /** 用当前会话在内部互通 */
    CONNECT_INNER_BY_SESSION
}
