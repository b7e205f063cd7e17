/*
 * Models one page of boards for a game category: page holds the paging info, and list holds the
 * shared board item type from ListBoardInfoDTO.
 */
package com.brivovia.cs.core.open.community.home.dto

import androidx.annotation.Keep
import cn.brivovia.library.network.protocal.model.PageInfo
import com.brivovia.cs.core.open.community.dto.ListBoardInfoDTO
import base.BaseDTO

@Keep
data class ListBoardByGameCateDTO(
    val page: PageInfo,
    val list: List<ListBoardInfoDTO.ListBoardInfoItemDTO>
) : BaseDTO() {

    @Keep
    data class ListBoardByGameCateItemDTO(
        val liveId: String,
        val boardId: Int,
        val boardName: String,
        val gameId: Int,
        val logoUrl: String,
        val threadCount: Int,
        val followCount: Int,
        val todayPostCount: Int,
        val followStatus: Boolean
    )
}
