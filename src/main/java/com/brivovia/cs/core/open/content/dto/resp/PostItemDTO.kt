/*
 * Immutable Parcelable record of a post item's text, media URLs, width and height, size and game
 * id, with parceling generated by Parcelize.
 */
package com.brivovia.cs.core.open.content.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostItemDTO (
    val text: String,
    val url: String,
    val width: Int,
    val height: Int,
    val videoUrl:String,
    val posterUrl: String,
    val size: Int,
    val gameId: Int
) : Parcelable
