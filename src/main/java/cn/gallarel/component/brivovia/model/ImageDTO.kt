package cn.gallarel.component.brivovia.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class ImageDTO() : Parcelable {
    var height = 0
    var width = 0
    var url = ""
    override fun toString(): String {
        return "Image{" +
                "height=" + height +
                ", width=" + width +
                ", url='" + url + '\'' +
                '}'
    }
}
