/*
 * Defines the day, week and month ranking periods, each with a request code and a display label,
 * and finds a period by its code.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo

import android.text.TextUtils

//榜单日周月类型
enum class RankDateType (var code: String, var msg: String) {
    RANK_DAY("DAY", "日排行"),
    RANK_WEEK("WEEK", "周排行"),
    RANK_MONTH("MONTH", "月排行"),
    ;

    companion object{
        fun getRankDateTypeByCode(code: String?): RankDateType?{
            if (TextUtils.isEmpty(code)){
                return null
            }

            values().forEach {
                // The code match ignores case, so "week" finds RANK_WEEK; empty, null or unknown
                // codes give null.
                if (it.code.equals(code, true)){
                    return it
                }
            }

            return null
        }
    }
}
