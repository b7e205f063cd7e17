package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 选项dto
 */
@Parcelize
data class VoteOptionDTO(
        val optionId: Int,
        val option: String,
        val voteCount: Int,
        val voted: Boolean
) : Parcelable
