/*
 * Contract for the mutable card identity, position and A/B test fields that implementing card
 * models must expose.
 */
package cn.brivovia.gamemanager.modules.common.model

import androidx.annotation.Keep

@Keep
interface CardBizLog {
    var sceneId: String?
    var cardType: Int
    var cardId: Long
    var cardPosition: Int
    var itemName: String?
    var position: Int
    var confPosition: Int
    var positionType: Int

    var abTestId: String?
    var abTestExprId: String?
    var cardRecId: String?
}
