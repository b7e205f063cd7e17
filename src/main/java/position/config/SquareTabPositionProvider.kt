/*
 * Builds a fixed, code-defined configuration for the "square" tab layout instead of loading it
 * remotely. getPosition assembles four tab components in order: two native fragments named by
 * class and two web fragments named by URL. getLoadStrategy marks the result as config-based.
 * queryPosition only checks that a layout and at least one item are present before reporting
 * success.
 */
package position.config

import app.position.PositionLoader
import cn.brivovia.resourceposition.load.LoadStrategy
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.alibaba.fastjson.JSONObject
import ui.result.ResultState

class SquareTabPositionProvider : PositionLoader() {
    override fun getPosition(): PositionInfo? {
        val position = PositionInfo()
        // Layout and position code identify which tab container and slot this configuration fills.
        position.layout = "tabFragment"
        position.positionCode = "square"
        // List order here becomes the order of the tabs.
        val items = ArrayList<ComponentInfo>()
        val itemIndex = ComponentInfo()
        // A "nativeFragment" entry carries a fragmentName class to instantiate, while a
        // "webFragment" entry carries a webUrl instead.
        itemIndex.component = "nativeFragment"
        val itemIndexItemContents = JSONObject()
        itemIndexItemContents["tabId"] = "follow"
        itemIndexItemContents["name"] = "关注"
        itemIndexItemContents["isDefault"] = false
        itemIndexItemContents["fragmentName"] = "cn.brivovia.gamemanager.modules.community.index.IndexFollowFragment"
        itemIndex.content = itemIndexItemContents
        items.add(itemIndex)

        val itemHotGame = ComponentInfo()
        itemHotGame.component = "webFragment"
        val itemHotGameContent = JSONObject()
        itemHotGameContent["tabId"] = "hot_game"
        itemHotGameContent["name"] = "游热点"
        // Only this tab sets isDefault to true, so it is the one selected first.
        itemHotGameContent["isDefault"] = true
        itemHotGameContent["webUrl"] = "https://render-se.app.example/p/r/63ff61d6a138660b1c15ea5f/index"
        itemHotGame.content = itemHotGameContent
        items.add(itemHotGame)

        val itemWelfare = ComponentInfo()
        itemWelfare.component = "webFragment"
        val itemWelfareContent = JSONObject()
        // The tabId is kept exactly as written, since other code may match on this value.
        itemWelfareContent["tabId"] = "welfware"
        itemWelfareContent["name"] = "福利"
        itemWelfareContent["isDefault"] = false
        itemWelfareContent["webUrl"] = "https://play.web.app.example/welfware?page_name=flzx&pageFrom=Forum"
        itemWelfare.content = itemWelfareContent
        items.add(itemWelfare)

        val itemGroupChat = ComponentInfo()
        itemGroupChat.component = "nativeFragment"
        val itemGroupChatContent = JSONObject()
        itemGroupChatContent["tabId"] = "group_chat"
        itemGroupChatContent["name"] = "群聊"
        itemGroupChatContent["isDefault"] = false
        itemGroupChatContent["fragmentName"] = "cn.brivovia.gamemanager.modules.chat.kit.group.fragment.IndexGroupFragment"
        itemGroupChat.content = itemGroupChatContent
        items.add(itemGroupChat)

        // All four items are attached at once, so the position is never returned partially filled.
        position.configItems = items
        return position
    }

    override fun getLoadStrategy(): LoadStrategy {
        return LoadStrategy.Config
    }

    override fun queryPosition(position: PositionInfo): ResultState {
        // A null layout, a null item list or an empty item list each fail with the same message.
        if (position.layout == null || position.configItems.isNullOrEmpty()) {
            return ResultState.createFailure("Data is not valid.")
        }
        return ResultState.createSuccess()
    }
}
