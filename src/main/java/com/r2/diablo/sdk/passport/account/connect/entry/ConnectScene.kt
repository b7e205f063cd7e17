package com.r2.diablo.sdk.passport.account.connect.entry

/**
 * 互通场景名，以 name() 传给互通接口
 */
enum class ConnectScene {
    /** 九游直播登录 */
    JIUYOU_LIVE_LOGIN,

    /** 交易猫默认登录 */
    JIAOYIMAO_LOGIN_DEFAULT
}
