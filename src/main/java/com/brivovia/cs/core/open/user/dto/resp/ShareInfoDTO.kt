package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What a share of the content shows: title, summary, image and the link.
 */
@Parcelize
data class ShareInfoDTO(
    val title: String,
    val summary: String,
    val imageUrl: String,
    val shareUrl: String,
) : Parcelable
