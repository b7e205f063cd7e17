/*
 * Pairs paging info with one page of hot boards, reusing ListBoardInfoDTO's item type.
 */
package com.brivovia.cs.core.open.community.dto

import androidx.annotation.Keep

import cn.brivovia.library.network.protocal.model.PageInfo

import base.BaseDTO

@Keep
data class ListHotBoardDTO(
    val page: PageInfo,
    val list: List<ListBoardInfoDTO.ListBoardInfoItemDTO>
) : BaseDTO()
