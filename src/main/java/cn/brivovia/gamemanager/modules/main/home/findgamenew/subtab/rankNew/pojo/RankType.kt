/*
 * Defines the four ranking categories, each with a code, a short page name, a display label and a
 * sort number. Two lookups find a category by code or by page name.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo

import android.text.TextUtils

//榜单大的分类
enum class RankType (var code: String, var pageName: String, var msg: String, var sort: Int) {
    GAME_DOWNLOAD("GAME_DOWNLOAD", "xzb","下载榜", 1),
    GAME_NEW("GAME_NEW", "xpb","新品榜", 2),
    GAME_BOOK("GAME_BOOK", "yyb","预约榜", 3),
    GAME_LABEL("GAME_LABEL", "label","标签榜", 4),
    ;

    companion object {
        fun getRankTypeByCode(code: String?): RankType?{
            if (TextUtils.isEmpty(code)){
                return null
            }
            values().forEach {
                if (it.code.equals(code, true)){
                    return it
                }
            }
            return null
        }

        /**
         * Matches the short page name instead of the code, ignoring case, so "XPB" finds GAME_NEW;
         * empty, null or unknown names give null.
         */
        fun getRankTypeByPageName(pageName: String?): RankType?{
            if (TextUtils.isEmpty(pageName)){
                return null
            }
            values().forEach {
                if (it.pageName.equals(pageName, true)){
                    return it
                }
            }
            return null
        }
    }
}
