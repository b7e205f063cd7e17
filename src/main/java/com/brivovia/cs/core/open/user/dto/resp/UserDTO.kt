/*
 * Holds a user's profile as an immutable value that extends BaseDTO and can be passed between
 * Android components as a Parcelable, nesting parcelable honor and member-info records.
 */
package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import base.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates parceling from the constructor properties, so the nested DTO types must also
 * be Parcelable.
 */
@Parcelize
data class UserDTO(
    val ucid: Long,
    val nickName: String,
    val avatarUrl: String,
    val honorList: List<UserHonorInfoDTO>,
    val userMemberInfo: UserMemberInfoDTO,
    val followed: Boolean,
    val fansCount: Int,
    val worksCount: Int,
    val gender: Int,
) : BaseDTO(), Parcelable {

    /**
     * Type of each element in honorList.
     */
    @Parcelize
    data class UserHonorInfoDTO(
        val certificateType: Int,
        val honorTitle: String,
        val certificateDescUrl: String,
    ) : Parcelable

    @Parcelize
    data class UserMemberInfoDTO(
        val ucid: Long,
        val status: Int,
        val grade: Int,
    ) : Parcelable
}
