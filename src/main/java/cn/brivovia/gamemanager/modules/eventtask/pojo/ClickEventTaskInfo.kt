/*
 * Click event task info that adds a game id and an item name to the page fields, both when reading
 * a Bundle and when writing behaviorData.
 */
package cn.brivovia.gamemanager.modules.eventtask.pojo

import android.os.Bundle
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
open class ClickEventTaskInfo : PageEventTaskInfo() {
    /**
     * 游戏id
     */
    var gameId: String? = null

    /**
     * 按钮名称（视觉名）
     */
    var itemName: String? = null

    /**
     * 设置公共字段
     *
     * @param behaviorData 存储的对象
     */
    override fun putBehaviorData(behaviorData: JSONObject) {
        // Super runs first, so pageName is written before these keys; null values are skipped.
        super.putBehaviorData(behaviorData)
        safePutBehaviorData("gameId", gameId)
        safePutBehaviorData("itemName", itemName)
    }

    override fun transformFromBundle(bundle: Bundle) {
        super.transformFromBundle(bundle)
        gameId = bundle.getString("gameId")
        itemName = bundle.getString("itemName")
    }
}
