/*
 * Holds a queried user's profile and login state as a Parcelable. The Parcelize plugin generates
 * its parcel writing and CREATOR from the constructor properties.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * Defaults: login type AUTO_LOGIN, scene DEFAULT_LOGIN, numeric fields 0 and flags false.
 */
@Keep
@Parcelize
class QueryUserInfo constructor(
    var nickName: String? = null,
    var avatar: String? = null,
    var mobile: String? = null,
    var areaCode: String? = null,
    var registerTime: Long = 0,
    var uid: String? = null,
    var ucid: Long = 0,
    var localId: String? = null,
    var passportId: String? = null,
    var isRegister: Boolean = false,
    var isPidRegister: Boolean = false,
    var hasUpgradeToPassport: String? = null,
    var loginType: LoginType = LoginType.AUTO_LOGIN,
    var sessionId: String? = null,
    var loginSceneType: Int = LoginSceneType.DEFAULT_LOGIN,
) : Parcelable
