/*
 * Mutable holder pairing a nullable class name with optional fastjson extras.
 */
package cn.brivovia.accountsdk.app.uikit.fragment

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
open class FragmentDetailInfo {
    var className: String? = null

    var extra: JSONObject? = null

}
