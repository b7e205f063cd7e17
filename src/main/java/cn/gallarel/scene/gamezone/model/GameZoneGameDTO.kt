/*
 * Extends GameDTO with follow and commercial flags plus version name, package name and recId, all
 * unset by default, and is marked Parcelable.
 */
package cn.gallarel.scene.gamezone.model

import android.os.Parcelable

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.game.newform.GameDTO

import kotlinx.android.parcel.Parcelize

/**
 * @Description 新的详情页面游戏信息的数据结构
 */
@Keep
@Parcelize
class GameZoneGameDTO : GameDTO(), Parcelable {

    var isFollowed: Boolean = false

    var isCommercial: Boolean = false

    var versionName: String? = null

    var packageName: String? = null

    var recId: String? = null
}
