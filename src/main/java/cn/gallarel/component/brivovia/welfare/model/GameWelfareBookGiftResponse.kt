/*
 * Wraps a reservation gift so that its status can be refreshed from the local reservation manager.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep

import cn.gallarel.component.brivovia.model.GameBaseResponse
import cn.brivovia.reserve.core.GameReserveManager

/**
 * @Description 游戏预约礼包数据
 */
@Keep
class GameWelfareBookGiftResponse : GameBaseResponse() {
    /**
     * 预约礼包数据
     */
    var bookGift: GameBookGiftDTO? = null

    /**
     * 用本地预约管理器中的预约状态更新BookGift的status（已预约为1，否则为0）
     */
    fun updateReserveStatus() {
        // Looks up the inherited gameId, so it must be set before this call; a null bookGift
        // leaves nothing to update.
        val hasReserved = if (GameReserveManager.getInstance().hasReserved(gameId)) 1 else 0
        bookGift?.status = hasReserved
    }
}
