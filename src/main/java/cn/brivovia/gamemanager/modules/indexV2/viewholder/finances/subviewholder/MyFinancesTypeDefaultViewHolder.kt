/*
 * A looper card variant for the "check" state that only reports its statistics events and adds no
 * view logic of its own.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.view.View
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesTypeDefaultInfo

class MyFinancesTypeDefaultViewHolder(itemView: View) :
    MyFinancesLooperViewHolder<MyFinancesTypeDefaultInfo?>(itemView) {

    override fun getItemType(): String {
        return "check"
    }

    override fun onMainBtnClick() {
        FinancesStatTracker.trackClick("", "check", "check", null)
    }

    /**
     * Each call logs two exposures: one with "check" in the first two tag slots and one with the
     * second slot left empty.
     */
    override fun onStat() {
        FinancesStatTracker.trackExposure("", "check", "check", null)
        FinancesStatTracker.trackExposure("", "", "check", null)
    }
}
