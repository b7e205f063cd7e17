package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import com.brivovia.cs.core.open.content.dto.resp.VideoDTO
import kotlinx.android.parcel.Parcelize

/**
 * The video attached to a post: its cover and its sources (one per resolution).
 */
@Parcelize
data class PostVideoDTO(
    val videoId: String,
    val cover: String,
    val videoResourceList: List<VideoDTO.VideoResourceDTO>?,
) : Parcelable
