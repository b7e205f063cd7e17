/*
 * Reads the popup's "content" object from the raw params into a fragment class name and its data,
 * alongside what PopParams reads itself.
 */
package com.taobao.android.abilitykit.ability.pop.model

import ability.kit.JsonUtils
import com.alibaba.fastjson.JSONObject
import popup2.PopParams

class AKFragmentParams(
    params: JSONObject?
) : PopParams(params) {

    // 窗口内容 包含 fragmentClass 和数据
    var fragmentClass: String? = null

    var data: JSONObject? = null

    init {
        val contentNode = JsonUtils.getJSONObject(
            params,
            "content",
            null
        )
        if (contentNode != null) {
            fragmentClass = JsonUtils.getString(
                contentNode,
                "fragmentClass",
                null
            )
            data = JsonUtils.getJSONObject(
                contentNode,
                "data",
                null
            )
            // When content exists but yields no data object, data becomes an empty JSONObject, so
            // it is non-null whenever content was present; without content both fields stay null.
            if (data == null) {
                data = JSONObject(0)
            }
        }
    }

}
