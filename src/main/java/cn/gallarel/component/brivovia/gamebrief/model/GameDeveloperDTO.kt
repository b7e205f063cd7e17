/*
 * Parcelable holder for one nullable developer description, null until assigned.
 */
package cn.gallarel.component.brivovia.gamebrief.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class GameDeveloperDTO : Parcelable {

    /**
     * 游戏开发者
     */
    var devDes: String? = null
}
