package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

/**
 * AccountHistory 账号历史记录
 */
@Keep
data class AccountHistory(
        /**
         * 存储的账号 passportId
         */
        var passportId: String? = null,
        var headIconUrl: String? = null,
        var nickName: String? = null,
        /**
         * 手机号
         */
        var phoneNumber: String? = null,
        /**
         * 最近一次登录游戏
         */
        var lastPlayGames: String = ""
)
