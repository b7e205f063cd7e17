/*
 * Not-logged-in card holder that fills the base holder's hooks with fixed tracking calls, all
 * tagged "no_login", and returns "no_login" as its item type.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.view.View
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesTypeUnLogin

//未登录卡片
class MyFinancesTypeUnLoginViewHolder(itemView: View) : MyFinancesLooperViewHolder<MyFinancesTypeUnLogin>(itemView) {

    override fun onMainBtnClick() {
        FinancesStatTracker.trackClick("", "login", "no_login", null)
    }

    override fun onStat() {
        // Two exposures are sent: one with an empty second argument and one with "login", which
        // matches the arguments of the click report.
        FinancesStatTracker.trackExpose("", "", "no_login", null)
        FinancesStatTracker.trackExpose("", "login", "no_login", null)
    }

    override fun getItemType(): String {
        return "no_login"
    }
}
