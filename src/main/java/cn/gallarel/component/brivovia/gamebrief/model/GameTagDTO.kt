/*
 * Parcelable tag whose action defaults to an empty string and whose title is nullable.
 */
package cn.gallarel.component.brivovia.gamebrief.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class GameTagDTO : Parcelable {

    /**
     * 标签 action
     */
    var action: String = ""

    /**
     * 标签标题
     */
    var tagName: String? = null
}
