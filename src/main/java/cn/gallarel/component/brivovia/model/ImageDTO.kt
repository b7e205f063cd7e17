/*
 * Describes an image by height, width and url. @Parcelize generates the parceling code from these
 * constructor properties.
 */
package cn.gallarel.component.brivovia.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class ImageDTO(
    var height: Int = 0,
    var width: Int = 0,
    var url: String = ""
) : Parcelable {
    /**
     * Width 200, height 100 and url a print as Image{height=100, width=200, url='a'}.
     */
    override fun toString(): String {
        return "Image{" +
                "height=" + height +
                ", width=" + width +
                ", url='" + url + '\'' +
                '}'
    }
}
