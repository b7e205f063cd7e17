/*
 * Holds one category switch: top-level and second-level category, sort order and the new-server
 * and high-score filters. The fields are plain vars with defaults, so a new instance already means
 * the default category, default sort and no filters. It is marked Parcelable so it can be put in a
 * Bundle. CategoryNavigationViewHolder.onClick fills one in and sends it with the
 * on_category_menu_change notification.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class CategoryOption : Parcelable {

    /**
     * 切换品类的场景ID
     */
    var scenarioId = 0

    /**
     * 一级品类ID
     */
    var cateId: String? = DEF_CATE_ID

    /**
     * 二级品类/二级导航ID
     */
    var secondCateId: String? = null

    /**
     * 一级品类名称
     */
    var cateName: String? = DEF_CATE_NAME

    /**
     * 二级品类/二级导航名称
     */
    var secondCateName: String? = null

    /**
     * Stays null unless set; CategoryNavigationViewHolder.onClick copies it from the clicked item.
     */
    var recId: String? = null

    /**
     * 排序字段:default默认;-c_time按照新服时间排序;-game_score按照评分排序
     */
    var orderBy: String? = SORT_DEFAULT

    /**
     * 新服：ALL默认;1新服；
     */
    var isNewGame: String? = FILTER_DEFAULT

    /**
     * 高分：ALL默认;1高分；
     */
    var isHighScore: String? = FILTER_DEFAULT

    /**
     * Builds one string from the category, second-level, sort and filter fields. It leaves out
     * scenarioId and recId, and a null field prints as "null".
     */
    fun getDetailInfo(): String {
        return "CategoryOption:cateId:$cateId,cateName:$cateName,secondCateId:$secondCateId,secondCateName:$secondCateName,orderBy:$orderBy," +
                "isNewGame:$isNewGame,isHighScore:$isHighScore"
    }

    companion object {
        /**
         * Default for cateId and the starting value of CategoryNavigationViewHolder's shared
         * selection, so the item with this id is highlighted before any click.
         */
        const val DEF_CATE_ID = "10001"
        const val DEF_CATE_NAME = "全部"
        const val FILTER_DEFAULT = "ALL"
        /**
         * The value the field comments give for a switched-on filter; FILTER_DEFAULT means no
         * filter.
         */
        const val FILTER_SELECTED = "1"

        const val SORT_DEFAULT = "default"
        const val SORT_C_TIME = "-c_time"
        const val SORT_GAME_SCORE = "-game_score"
    }
}
