/*
 * Parcelable wrapper pairing one PostItemDTO with a type string, reply count and publishTime and
 * nowTime Longs; Parcelize can parcel it only because PostItemDTO is Parcelable too.
 */
package com.brivovia.cs.core.open.content.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostUnitDTO(
    val type: String,
    val data: PostItemDTO,
    val replyCount: Int,
    val publishTime: Long,
    val nowTime: Long
) : Parcelable
