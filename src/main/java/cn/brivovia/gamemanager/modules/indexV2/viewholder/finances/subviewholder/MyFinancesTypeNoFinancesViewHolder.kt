/*
 * A looper card variant for users without a game. It logs an exposure carrying the played-game and
 * game-account counts.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.view.View
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesTypeNoFinancesInfo

class MyFinancesTypeNoFinancesViewHolder(itemView: View) :
    MyFinancesLooperViewHolder<MyFinancesTypeNoFinancesInfo?>(itemView) {

    override fun getItemType(): String {
        return "no_game"
    }

    override fun onStat() {
        val map = HashMap<String, String>()
        // The counts are sent as strings, playedGameCount under "k1" and gameAccountCount under
        // "k2".
        val info = data as MyFinancesTypeNoFinancesInfo
        map["k1"] = info.playedGameCount.toString()
        map["k2"] = info.gameAccountCount.toString()
        FinancesStatTracker.trackExposure("", "", "no_game", map)
    }

    /**
     * No click event is logged for this card type.
     */
    override fun onMainBtnClick() {

    }
}
