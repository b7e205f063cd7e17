/*
 * Extends GameDTO with a nullable recId and a scenarioId defaulting to zero, created through
 * fastjson's no-argument creator.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.game.newform.GameDTO

import com.alibaba.fastjson.annotation.JSONCreator

@Keep
class CollectionGameDTO @JSONCreator constructor(): GameDTO() {
    var recId: String? = null
    var scenarioId: Int = 0
}
