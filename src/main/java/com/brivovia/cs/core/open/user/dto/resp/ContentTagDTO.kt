package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 标签
 */
@Parcelize
data class ContentTagDTO(
        val tagId: String,
        val tagValue: String
) : Parcelable
