/*
 * Parcelable snapshot of one board: its name, logo, counters, follow state and owning game id, so
 * it can be put into Intents or Bundles.
 */
package com.brivovia.cs.core.open.community.dto

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BoardDTO(
    val boardId: Int,
    val boardName: String,
    val logoUrl: String,
    val contentCount: Int,
    val followCount: Int,
    val viewCount: Int,
    val desc: String,
    val followed: Boolean,
    val todayposts:Int,
    val showBoardJoinButton:Int,
    val gameId:Int
) : Parcelable
