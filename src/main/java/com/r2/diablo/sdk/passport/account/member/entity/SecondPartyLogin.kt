/*
 * Describes one second-party account that can be switched to by display name and bizId; the
 * companion lists the known bizId values.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

/**
 * SecondPartyLogin 待切换的二方账号列表
 */
@Keep
class SecondPartyLogin {
    /**
     * 二方名字
     */
    var name: String? = null

    /**
     * 二方 id
     */
    var bizId: String? = null

    companion object {

        /**
         * biubiu bizId
         */
        const val BIZ_ID_BIUBIU = "biubiu"

        /**
         * 就游 bizId
         */
        const val BIZ_ID_JIUYOU = "gamemanager"

        const val BIZ_ID_JYM = "jym"
        const val BIZ_ID_JYM_NEW = "JYM-APP"
    }
}
