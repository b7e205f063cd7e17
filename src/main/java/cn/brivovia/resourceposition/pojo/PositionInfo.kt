/*
 * Holds one resource position with its name, layout and configured components, plus a hasNext
 * flag.
 */
package cn.brivovia.resourceposition.pojo

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

@Keep
open class PositionInfo {
    /**
     * lateinit, so reading it before deserialization sets it throws.
     */
    lateinit var positionCode: String
    var positionName: String? = null
    var layout: String? = null
    /**
     * Both fastjson and Gson accept this list under the key configItems or components.
     */
    @JSONField(name = "configItems", alternateNames = ["components"])
    @SerializedName(value = "configItems", alternate = ["components"])
    var configItems: List<ComponentInfo>? = null
    var hasNext = false

}
