/*
 * Models a user's home page profile as one top-level record whose sections are nested data
 * classes. Every section is nullable, so a missing part leaves that property null and callers must
 * check each one before use. Most nested types carry @Keep so code shrinking keeps their names and
 * fields. The two game types use @Parcelize instead, so they can be written to a Parcel.
 */
package com.brivovia.cs.core.open.user.dto

import android.os.Parcelable

import androidx.annotation.Keep

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO

import base.BaseDTO

import kotlinx.android.parcel.Parcelize

/**
 * Only followed and playGameList are var, so they can be changed on an existing instance; the data
 * class copy is shallow, so a copied instance shares the same honorList and playGameList objects.
 */
@Keep
data class UserHomeUserDTO(
    var followed: Boolean,
    val basicInfo: UserHomeBasicInfoDTO?,
    val addressInfo: UserAddressInfoDTO?,
    val levelInfo: UserLevelInfoDTO?,
    val liveRoomInfo: LiveRoomInfoDTO?,
    val kolInfo: KOLInfoDTO?,
    val memberInfo: UserMemberInfoDTO?,
    val honorList: MutableList<UserHonorInfoDTO>?,
    val homeCopyInfo: HomeCopyInfoDTO?,
    var playGameList: MutableList<PlayedGameDTO>?,
    val guildInfo: GuildBaseInfoDTO?,
    val ugcInfo: UgcDTO?,
    val userRelation: UserRelationDTO?,
    val personalizedTagList: List<PersonalizedTag>?,
    val medalList: List<UserMedalDTO>?,
    val ipLocation: IPLocationDTO?
) : BaseDTO() {

    /**
     * Of the fifteen properties, sign is the only nullable one; userName, customAvatar,
     * originalAvatar, sign and gender are var and can be edited in place.
     */
    @Keep
    data class UserHomeBasicInfoDTO(
        var userName: String,
        val newUserName: String,
        val userNameAuditStatus: Int,
        var customAvatar: String,
        var originalAvatar: String,
        var sign: String?,
        val isSignClosed: Boolean,
        val newSign: String,
        var gender: Int,
        val birthday: String,
        val avatarModifyTime: String,
        val ucidRegTime: String,
        val biggieQualifier: String,
        val biggieGotoUrl: String,
        val isUpdatedAvatar: Boolean
    )

    @Keep
    data class UserAddressInfoDTO(
        val provinceId: Int,
        val province: String,
        val cityId: Int,
        val city: String
    )

    @Keep
    data class UserLevelInfoDTO(
        val level: Int,
        val exp: Long,
        val coinForUpgrade: Int,
        val levelIconUrl: String,
        val nextLevelExpMin: Long,
        val levelUpProgress: Int,
        val levelName: String,
        val levelDescUrl: String
    )

    @Keep
    data class KOLInfoDTO(
        val ucid: Long,
        val intro: String,
        val resume: String,
        val ownerIntro: String,
        val webLogoUrl: String,
        val webDesc: String,
        val webUrl: String
    )

    @Keep
    data class UserMemberInfoDTO(
        val ucid: Long,
        val status: Int,
        val grade: Int
    )

    @Keep
    data class UserHonorInfoDTO(
        val certificateType: Int,
        val honorTitle: String,
        val honorIcon: String,
        val certificateDescUrl: String
    )

    @Keep
    data class HomeCopyInfoDTO(
        val userName: String,
        val gender: String,
        val birthday: String,
        val address: String,
        val voice: String,
        val sign: String
    )

    @Parcelize
    data class PlayedGameDTO(
        val gameInfo: SimpleGameInfo,
        val playedTimeDesc: String?
    ) : Parcelable

    /**
     * Nested inside PlayedGameDTO, so it is Parcelable too.
     */
    @Parcelize
    data class SimpleGameInfo(
        val gameId: Int,
        val gameName: String,
        val iconUrl: String
    ) : Parcelable

    @Keep
    data class GuildBaseInfoDTO(
        val guildId: Long,
        val name: String,
        val iconUrl: String,
        val level: Int,
        val status: Int,
        val prefix: String,
        val levelImageUrl: String
    )

    /**
     * videoCount is the only nullable member, so video counts can be absent while the other counts
     * are always present.
     */
    @Keep
    data class UgcDTO(
        val playedGameCount: Int,
        val topicCount: Int,
        val topicCommentCount: Int,
        val commenCount: Int,
        val likePlaylistCount: Int,
        val postPlaylistCount: Int,
        val videoCount: VideoCountDTO?
    )

    /**
     * totalCount is stored as given and is not computed from the other counts.
     */
    @Keep
    data class VideoCountDTO(
        val publishCount: Int,
        val likedCount: Int,
        val totalCount: Int,
        val getLikedCount: Int,
        val medalCount: Int
    )

    @Keep
    data class UserRelationDTO(
        val fansCount: Int,
        val followCount: Int,
        val supportedCount: Int
    )

    @Keep
    data class PersonalizedTag(
        val tagName: String
    )

    @Keep
    data class UserMedalDTO(
        val id: Int,
        val name: String,
        val imgUrl: String,
        val intro: String
    )

    /**
     * total is held separately and is not derived from liveRooms.size, so nothing keeps the two
     * equal.
     */
    @Keep
    data class LiveRoomInfoDTO(
        val liveRooms: List<LiveRoomDTO>,
        val total: Int
    )

    /**
     * All three fields are nullable, so ucid here is a boxed Long? unlike the non-null ucid in
     * other sections.
     */
    @Keep
    data class IPLocationDTO(
        val ip: String?,
        val locationDisplay: String?,
        val ucid: Long?
    )
}
