/*
 * Holds a vote's state and its options as an immutable value that Android can pass through a
 * Parcel.
 */
package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VoteDTO(
        val countPerUser: Int,
        val voted: Boolean,
        val endTime: Long,
        val userCount: Int,
        val voteCount: Int,
        val optionList: List<VoteOptionDTO>,
) : Parcelable
