/*
 * Holds followed boards, with totalCount kept as its own field rather than taken from the list's
 * size.
 */
package com.brivovia.cs.core.open.community.home.dto

import androidx.annotation.Keep
import com.brivovia.cs.core.open.community.dto.ListBoardInfoDTO
import base.BaseDTO

@Keep
data class ListFollowBoardDTO(
    val totalCount: Int,
    val list: List<ListBoardInfoDTO.ListBoardInfoItemDTO>
) : BaseDTO()
