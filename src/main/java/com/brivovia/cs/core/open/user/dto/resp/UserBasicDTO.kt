package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The short form of a user shown beside content: id, name and avatar.
 */
@Parcelize
data class UserBasicDTO(
    val ucid: Long,
    val nickName: String,
    val avatarUrl: String,
) : Parcelable
