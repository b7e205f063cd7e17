/*
 * Wraps a list of custom boards that carries no paging info, using the shared board item type.
 */
package com.brivovia.cs.core.open.community.home.dto

import androidx.annotation.Keep
import com.brivovia.cs.core.open.community.dto.ListBoardInfoDTO
import base.BaseDTO

@Keep
data class ListCustomBoardDTO(
    val list: List<ListBoardInfoDTO.ListBoardInfoItemDTO>
) : BaseDTO()
