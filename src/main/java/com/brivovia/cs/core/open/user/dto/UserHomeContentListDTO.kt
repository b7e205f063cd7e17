/*
 * Pairs a list of ContentDetail items with a PageInfo value and extends BaseDTO; @Parcelize
 * generates its Parcelable code, so both fields travel together through a Parcel.
 */
package com.brivovia.cs.core.open.user.dto

import android.os.Parcelable

import cn.brivovia.gamemanager.model.content.ContentDetail
import cn.brivovia.library.network.protocal.model.PageInfo

import base.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserHomeContentListDTO(val list: List<ContentDetail>, val page: PageInfo) : BaseDTO(), Parcelable
