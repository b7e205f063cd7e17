/*
 * Binds the "hot activities" card by giving the base component its title, icon and stat map. Each
 * bind also registers an exposure record with spmd "event".
 */
package cn.gallarel.component.brivovia.welfare.activity

import android.view.View

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.welfare.model.GameWelfareActivityResponse
import cn.brivovia.resourceposition.pojo.ComponentInfo

import track.metalog.MetaLogTracker

/**
 *
 * 活动-热门活动
 *
 **/
class WelfareHotActivityComponent(itemView: View): BaseActivityComponent<GameWelfareActivityResponse>(itemView) {

    override fun getTitle(): String {
        return "热门活动"
    }

    override fun getTitleIconRes(): Int {
        return R.drawable.ic_icon_welfare_entry_activity
    }

    override fun createViewHolderStatMap(): Map<String, String?> {
        val map = HashMap<String, String?>()
        map["spmc"] = spmc
        // The more button's click is reported under this spmd.
        map[KEY_MORE_BTN_SPM_D] = "event_more"
        map["game_name"] = rawData?.gameName
        // A null gameId becomes the string "null", because toString on a nullable Kotlin value
        // does not throw.
        map["game_id"] = rawData?.gameId.toString()
        return map
    }

    override fun onBindData(info: ComponentInfo, data: GameWelfareActivityResponse) {
        super.onBindData(info, data)
        // Exposure is registered after the base bind, with the same gameId and gameName fields the
        // stat map uses.
        trackComp()
    }

    private fun trackComp(){
        MetaLogTracker.getInstance().createCustomTracker(itemView, spmc)
            .putParam("spmd", "event")
            .putParam("game_id", rawData?.gameId)
            .putParam("game_name", rawData?.gameName)
            .markReported()
    }
}
