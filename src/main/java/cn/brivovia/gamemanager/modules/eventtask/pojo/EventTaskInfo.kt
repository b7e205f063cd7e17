/*
 * Base for event task records: subclasses fill their fields from a Bundle through
 * transformFromBundle and write their keys into one shared behaviorData object through the
 * abstract putBehaviorData. The no-argument overload runs that chain and serializes the result
 * with fastjson. Retry count, user, scene, time and item type are kept here for every kind.
 */
package cn.brivovia.gamemanager.modules.eventtask.pojo

import android.os.Bundle
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

@Keep
abstract class EventTaskInfo {
    /**
     * 重试次数
     */
    var retryCount = 0

    /**
     * 当前用户的id
     */
    var userId: Long = 0L

    /**
     * 行为场景
     */
    var behaviorScene = 0

    /**
     * 行为发生时间
     */
    var behaviorHappenTime = 0L

    /**
     * 上报格式类型
     */
    var itemType = 0

    /**
     * 核心二级json对象
     */
    private var behaviorData: JSONObject = JSONObject()

    /**
     * 设置公共字段
     *
     * @param behaviorData 存储的对象
     */
    abstract fun putBehaviorData(behaviorData: JSONObject)

    /**
     * 放置事件数据
     *
     * @return 核心数据
     */
    fun putBehaviorData(): String {
        // behaviorData is reused, so keys from earlier calls stay, and a field that later becomes
        // null keeps its old value in the output.
        putBehaviorData(behaviorData)
        return JSON.toJSONString(behaviorData)
    }

    /**
     * 安全放置behaviorData
     *
     * @param key key
     * @param any value
     */
    fun safePutBehaviorData(key: String, any: Any?) {
        if (any != null) {
            behaviorData[key] = any
        }
    }

    override fun toString(): String {
        return buildString {
            append("retryCount=").append(this@EventTaskInfo.retryCount)
            append(", userId=").append(this@EventTaskInfo.userId)
            append(", behaviorScene=").append(this@EventTaskInfo.behaviorScene)
            append(", behaviorHappenTime=").append(this@EventTaskInfo.behaviorHappenTime)
            append(", itemType=").append(this@EventTaskInfo.itemType)
            // Shows behaviorData only as filled by earlier putBehaviorData calls.
            append(", behaviorData=").append(this@EventTaskInfo.behaviorData)
        }
    }

    open fun transformFromBundle(bundle: Bundle) {
        // Missing keys give 0 from Bundle; the scene is read from the eventType key.
        userId = bundle.getLong("ucid")
        behaviorScene = bundle.getInt("eventType")
        itemType = bundle.getInt("itemType")
        // This is the time of conversion, not a value carried in the bundle.
        behaviorHappenTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * 直播
         */
        const val EVENT_TYPE_LIVE = 1

        /**
         * 页面
         */
        const val EVENT_TYPE_PAGE = 2

        /**
         * 点击事件
         */
        const val EVENT_TYPE_CLICK = 3
    }
}
