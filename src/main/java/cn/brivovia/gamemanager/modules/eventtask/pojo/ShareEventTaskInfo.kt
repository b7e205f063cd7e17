/*
 * Share event task info that adds the shared link, the share page URL and the share result on top
 * of the click fields.
 */
package cn.brivovia.gamemanager.modules.eventtask.pojo

import android.os.Bundle
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
open class ShareEventTaskInfo : ClickEventTaskInfo() {
    /**
     * 分享链接
     */
    var realShareUrl: String? = null

    /**
     * 分享结果
     */
    var shareSuccess: Boolean? = null

    /**
     * 分享页URL
     */
    var sharePageUrl: String? = null

    /**
     * 设置公共字段
     *
     * @param behaviorData 存储的对象
     */
    override fun putBehaviorData(behaviorData: JSONObject) {
        super.putBehaviorData(behaviorData)
        safePutBehaviorData("realShareUrl", realShareUrl)
        safePutBehaviorData("shareSuccess", shareSuccess)
        safePutBehaviorData("sharePageUrl", sharePageUrl)
    }

    override fun transformFromBundle(bundle: Bundle) {
        super.transformFromBundle(bundle)
        realShareUrl = bundle.getString("realShareUrl")
        // getBoolean returns false for a missing key, so shareSuccess is never null after this and
        // putBehaviorData always writes it.
        shareSuccess = bundle.getBoolean("shareSuccess")
        sharePageUrl = bundle.getString("sharePageUrl")
    }
}
