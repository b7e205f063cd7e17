/*
 * Holds the two button labels allowed for a lifecycle type and checks a given label against them;
 * parse builds an instance from a JSONObject, and isValid then matches a label against either
 * stored text.
 */
package cn.brivovia.gamemanager.model.game

import androidx.annotation.Keep
import org.json.JSONObject

/**
 * 干预运营新增玩法的数据结果
 */
@Keep
class OperationIntervention {

    /**
     * 生命周期类型
     * */
    var type: String? = null

    /**
     * 现有游戏集合默认的文案
     */
    var normalBtnText: String? = null

    /**
     * 干预运营新增玩法 文案
     */
    var gameZoneBtnText: String? = null

    /**
     * 文本按钮 判断是否有效
     * normalBtnText 默认的按钮集合
     * gameZoneBtnText 干预的运营的按钮
     * @param btnName
     * @return
     */
    fun isValid(btnName: String?): Boolean {
        // A null name is rejected before any comparison, so two null texts never make a null name
        // valid.
        return btnName != null && (normalBtnText == btnName || gameZoneBtnText == btnName)
    }

    companion object {
        /**
         * Always returns an instance despite the nullable type, and it reads each field with
         * optString.
         */
        fun parse(jsonObject: JSONObject): OperationIntervention? = OperationIntervention().apply {
            type = jsonObject.optString("type")
            normalBtnText = jsonObject.optString("normalBtnText")
            gameZoneBtnText = jsonObject.optString("gameZoneBtnText")
        }
    }
}
