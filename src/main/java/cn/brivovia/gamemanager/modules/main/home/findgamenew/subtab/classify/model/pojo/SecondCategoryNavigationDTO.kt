/*
 * Carries one second-level category id and name, and writes them to and reads them from a Parcel
 * by hand rather than through @Parcelize.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SecondCategoryNavigationDTO(
    var secondCateId: String?,
    var secondCateName: String?
) : Parcelable {

    /**
     * Reads the two strings in the same order writeToParcel writes them. Swapping either order
     * would put the name into the id, and readString may return null, which the nullable
     * properties accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(secondCateId)
        parcel.writeString(secondCateName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator through a static field of that
     * name. newArray returns nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<SecondCategoryNavigationDTO> {
        override fun createFromParcel(parcel: Parcel): SecondCategoryNavigationDTO {
            return SecondCategoryNavigationDTO(parcel)
        }

        override fun newArray(size: Int): Array<SecondCategoryNavigationDTO?> {
            return arrayOfNulls(size)
        }
    }
}
