package cn.brivovia.gamemanager.model.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @Description: 数据模型：布尔结果
 */
@Parcelize
data class BooleanResultSuccess(
    val success: Boolean
) : Parcelable
