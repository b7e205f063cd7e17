/*
 * Carries one page of ContentDetail items with their PageInfo, the same shape as
 * UserThreadListDTO.
 */
package com.brivovia.cs.core.open.user.dto

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.content.ContentDetail
import cn.brivovia.library.network.protocal.model.PageInfo

import base.BaseDTO

@Keep
data class UserVideoListDTO(
    val list: List<ContentDetail>,
    val page: PageInfo
) : BaseDTO()
