/*
 * Immutable record for one post attachment, made Parcelable by @Parcelize so it can be passed
 * between Android components in Bundles or Intents.
 */
package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostAttachmentDTO(
        val aid : Long,
        val fileName : String,
        val fileSize : Int,
        val isImage : Int,
        val aurl : String,
        val asurl : String
) : Parcelable
