/*
 * Parcelable holder for one nullable introduction string, null until assigned.
 */
package cn.gallarel.component.brivovia.gamebrief.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class GameBriefDTO : Parcelable {

    /**
     * 游戏简介
     */
    var introduction: String? = null
}
