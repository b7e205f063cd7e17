/*
 * Describes one event attached to a component: its type and its data, which is kept as a raw
 * string.
 */
package cn.brivovia.resourceposition.pojo

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONCreator

@Keep
class ResEventsInfo @JSONCreator constructor() {
    /**
     * 事件类型
     */
    var eventType: String? = null

    /**
     * 具体携带的数据
     */
    var eventData: String? = null
}
