/*
 * Holds one category navigation entry with its second-level list, scenario id and rec id. It
 * implements Parcelable by hand so it can travel through an Android Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CategoryNavigationDTO(
    var cateId: String?,
    var cateName: String?,
    var secondCategoryList: List<SecondCategoryNavigationDTO>?,
    var scenarioId: Int = 0,
    var recId: String? = null
) : Parcelable {
    /**
     * Reads the first three fields in the order writeToParcel writes them, then fills the two
     * defaulted fields in the body. SecondCategoryNavigationDTO's companion serves as the Creator
     * for the list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(SecondCategoryNavigationDTO)
    ) {
        scenarioId = parcel.readInt()
        recId = parcel.readString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CategoryNavigationDTO

        if (cateId != other.cateId) return false
        if (cateName != other.cateName) return false
        if (secondCategoryList != other.secondCategoryList) return false
        if (scenarioId != other.scenarioId) return false
        return recId == other.recId
    }

    /**
     * Folds the fields together with multiplier 31 and counts null as 0, so all-null fields with
     * scenarioId 0 give 0.
     */
    override fun hashCode(): Int {
        var result = cateId?.hashCode() ?: 0
        result = 31 * result + (cateName?.hashCode() ?: 0)
        result = 31 * result + (secondCategoryList?.hashCode() ?: 0)
        result = 31 * result + scenarioId
        result = 31 * result + (recId?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cateId)
        parcel.writeString(cateName)
        parcel.writeTypedList(secondCategoryList)
        parcel.writeInt(scenarioId)
        parcel.writeString(recId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery can find the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<CategoryNavigationDTO> {
        override fun createFromParcel(parcel: Parcel): CategoryNavigationDTO {
            return CategoryNavigationDTO(parcel)
        }

        override fun newArray(size: Int): Array<CategoryNavigationDTO?> {
            return arrayOfNulls(size)
        }
    }
}
