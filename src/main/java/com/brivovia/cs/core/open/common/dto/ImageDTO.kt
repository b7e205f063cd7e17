/*
 * Parcelable image record holding pixel height, width and URL.
 */
package com.brivovia.cs.core.open.common.dto

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageDTO(
    val height: Int,
    val width: Int,
    val url: String
) : Parcelable
