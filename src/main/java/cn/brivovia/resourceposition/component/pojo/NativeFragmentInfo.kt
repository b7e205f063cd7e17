/*
 * Describes a tab backed by a native fragment: fragment name, tab name and id, a default flag that
 * starts false, and extra JSON.
 */
package cn.brivovia.resourceposition.component.pojo

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
class NativeFragmentInfo {
    var fragmentName: String? = null

    /**
     * tab的name
     */
    var name: String? = null

    /**
     * tab的id
     */
    var tabId: String? = null

    /**
     * 是不是默认
     */
    var isDefault: Boolean = false

    /**
     * 跳转所需要的数据
     */
    var extra: JSONObject? = null
}
