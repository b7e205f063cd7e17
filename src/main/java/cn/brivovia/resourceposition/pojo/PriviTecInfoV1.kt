/*
 * Carries one resource position: its code, its component list and its layout string. fastjson
 * builds it through the no-argument constructor, and Parcel transfer goes through the secondary
 * constructor and writeToParcel.
 */
package cn.brivovia.resourceposition.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONCreator

@Keep
class PriviTecInfoV1 @JSONCreator constructor() : Parcelable {

    /**
     * 资源位code
     */
    var positionCode: String? = null
    var data: List<ResComponentInfoV1>? = null

    /**
     * 组件布局
     */
    var layout: String? = null

    /**
     * Reads in the exact order that writeToParcel writes: positionCode, data, then layout.
     * Reordering only one side shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        positionCode = parcel.readString()
        data = parcel.createTypedArrayList(ResComponentInfoV1)
        layout = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(positionCode)
        parcel.writeTypedList(data)
        parcel.writeString(layout)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriviTecInfoV1> {
        override fun createFromParcel(parcel: Parcel): PriviTecInfoV1 {
            return PriviTecInfoV1(parcel)
        }

        override fun newArray(size: Int): Array<PriviTecInfoV1?> {
            return arrayOfNulls(size)
        }
    }
}
