/*
 * Integer constants naming login scenes: a default login and an account-switch login.
 */
package com.r2.diablo.sdk.unified_account.export.entity

/**
 * 登录的场景
 */
interface LoginSceneType {
    companion object {

        /**
         * 默认登录场景
         */
        const val DEFAULT_LOGIN = 1

        /**
         * 切号登录
         */
        const val SWITCH_LOGIN = 2
    }
}
