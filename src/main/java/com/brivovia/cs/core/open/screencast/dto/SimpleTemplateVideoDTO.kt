/*
 * Immutable Parcelable record of a template video's Long id, name, logo URL and description, with
 * parceling generated by Parcelize.
 */
package com.brivovia.cs.core.open.screencast.dto

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SimpleTemplateVideoDTO (
    val templateVideoId: Long,
    val templateVideoName: String,
    val logoUrl: String,
    val templateVideoDesc: String
) : Parcelable
