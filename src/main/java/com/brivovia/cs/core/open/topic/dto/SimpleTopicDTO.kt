/*
 * Carries a topic's id, name, logo URL and description; @Parcelize generates the Parcelable code,
 * so all four values travel together through a Parcel.
 */
package com.brivovia.cs.core.open.topic.dto

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SimpleTopicDTO(
    val topicId: Long,
    val topicName: String,
    val logoUrl: String,
    val topicDesc: String
) : Parcelable
