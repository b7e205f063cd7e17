/*
 * Carries a user's profile detail as an immutable value that Android can pass through a Parcel,
 * with the honors and the membership info held in the nested types.
 */
package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import base.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserDetailDTO(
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
    @Parcelize
    data class UserHonorInfoDTO(
            val certificateType: Int,
            val honorTitle: String,
            val honorIcon: String,
            val certificateDescUrl: String,
    ) : Parcelable


    @Parcelize
    data class UserMemberInfoDTO(
            val ucid: Long,
            val status: Int,
            //当前grade
            val grade: Int,
    ) : Parcelable
}
