/*
 * Page event task info carrying pageName, the key PageViewEventTaskHandler uses to track pages.
 */
package cn.brivovia.gamemanager.modules.eventtask.pojo

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
open class PageEventTaskInfo : EventTaskInfo() {
    /**
     * 页面名称
     */
    var pageName: String? = null

    /**
     * 设置公共字段
     *
     * @param behaviorData 存储的对象
     */
    @CallSuper
    override fun putBehaviorData(behaviorData: JSONObject) {
        // Root of the putBehaviorData chain; @CallSuper asks overriders to call it, so pageName
        // lands in their output when set.
        safePutBehaviorData("pageName", pageName)
    }

    override fun transformFromBundle(bundle: Bundle) {
        super.transformFromBundle(bundle)
        pageName = bundle.getString("page_name")
    }
}
