/*
 * Wraps a list of board items, each of which can be turned into the app's BoardInfo model through
 * toBoardInfo.
 */
package com.brivovia.cs.core.open.community.dto

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.community.BoardInfo

import base.BaseDTO

@Keep
data class ListBoardInfoDTO(
    val list: List<ListBoardInfoItemDTO>,
) : BaseDTO() {
    @Keep
    data class ListBoardInfoItemDTO(
        val liveId: String,
        val boardId: Int,
        val boardName: String,
        val gameId: Int,
        val logoUrl: String,
        val threadCount: Int,
        val followCount: Int,
        val todayPostCount: Int,
        val followStatus: Boolean
    ){
        /**
         * Declared outside the constructor, so equals, hashCode and copy ignore it; it stays empty
         * until a caller assigns it.
         */
        var cateName :String =""
         /**
          * Fills a new BoardInfo, mapping threadCount to contentCount and followStatus to
          * followed; liveId, todayPostCount and cateName are not copied.
          */
         fun toBoardInfo():BoardInfo{
            return BoardInfo().apply {
                boardId = this@ListBoardInfoItemDTO.boardId
                boardName = this@ListBoardInfoItemDTO.boardName
                this.gameId =  this@ListBoardInfoItemDTO.gameId
                logoUrl =  this@ListBoardInfoItemDTO.logoUrl
                contentCount =  this@ListBoardInfoItemDTO.threadCount
                followCount =  this@ListBoardInfoItemDTO.followCount
                followed = this@ListBoardInfoItemDTO.followStatus
            }
        }
    }
}
