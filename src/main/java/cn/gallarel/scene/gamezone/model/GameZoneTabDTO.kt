/*
 * Describes one tab on a game's detail page and classifies it. The classifier methods test
 * different keys: the display name, the stat value or the numeric tabId. Several accept any of
 * these keys, so one tab can pass more than one check.
 */
package cn.gallarel.scene.gamezone.model

import android.text.TextUtils

import androidx.annotation.Keep

/**
 * @Description 针对游戏详情页新版本的DTO
 */
@Keep
class GameZoneTabDTO {

    companion object {

        const val TAB_ID_WELFARE = 11

        const val TAB_STATE_DYNAMIC = "qz"

        //详情Tab
        const val TAB_STATE_DETAIL = "jj"

        //详情Tab
        const val TAB_STATE_INTRODUCTION = "walkthroughTab"

        //攻略Tab
        const val TAB_STATE_STRATEGY = "gl"

        //内容Tab
        const val TAB_STATE_CONTENT = "gl_hj"

        const val TAB_STATE_LIVE = "live"

        //点评Tab
        const val TAB_STATE_COMMENT = "dp"

        //官方公告Tab
        const val TAB_STATE_OFFICIAL = "gfdt"

        //福利tab
        const val TAB_TAG_WELFARETAB = "welfareTab"
    }

    /**
     * 游戏tab的id
     */
    var tabId: Int = -1

    /**
     * 游戏详情Tab的名称,通过名称区分tab的类型
     */
    var name: String = ""

    /**
     * 是否折叠 默认false，true为折叠
     */
    var collapseBar: Boolean = false

    /**
     * Tab角标，显示内容区展示的角标信息
     */
    var cornerMarker: String = ""

    /**
     * Tab的类型
     * 类型为1，2时，显示为原生Tab，对应类型为1，2是对应个二级Tab的类型，无子Tab。
     * 类型为2时，url字段为Tab显示的H5链接
     * 类型为3则会有子Tab，即为一级Tab
     */
    var type: Int = -1

    /**
     * 游戏详情Tab的跳转链接
     */
    var url: String = ""

    /**
     * 游戏详情Tab的展示类型
     * 等于1时，表示默认展示的tab
     */
    var tabSelected: Boolean = false

    /**
     * tab的stat值
     */
    var stat: String = ""

    /**
     * tab的Tag值
     */
    var tabTag: String = ""

    /**
     * 判断游戏详情页Tab是否为H5类型，是的话需要跳转webview
     */
    fun isWebPageType(): Boolean {
        // Only type 2 counts as a web page; types 1 and 3 and the default -1 return false.
        return this.type == 2
    }

    fun isGameDetailTab(): Boolean {
        // True when any one of four keys matches: name "首页" or "简介", stat equal to
        // TAB_STATE_DETAIL, or tabId 1. For example, a tab with tabId 1 and an empty name still
        // counts.
        return TextUtils.equals("首页", name) || TextUtils.equals("简介", name) || TextUtils.equals(TAB_STATE_DETAIL, stat) || tabId == 1;
    }

    fun isBoardTab(): Boolean {
        return tabId == 5
    }

    fun isOfficalChannelTab(): Boolean {
        return tabId == 8
    }

    fun isGameCommentTab(): Boolean {
        // Matches name "点评", stat "pl" or tabId 7, and any one of these is enough.
        return TextUtils.equals("点评", name) || TextUtils.equals("pl", stat) || tabId == 7;
    }

    /**
     * 是否是游戏详情页的详情tab
     *
     * @return 游戏详情页的详情Tab
     */
    fun isIntroduction(): Boolean {
        return TextUtils.equals(TAB_STATE_INTRODUCTION, stat)
    }

    /**
     * 是否是游戏详情页的直播tab
     *
     * @return 游戏详情页的直播Tab
     */
    fun isLiveTab(): Boolean {

        // Either the name "直播" or stat TAB_STATE_LIVE is enough; tabId is not checked.
        return TextUtils.equals("直播", name) || TextUtils.equals(TAB_STATE_LIVE, stat)
    }

    fun isWelfareTab(): Boolean {
        // Compares the numeric id with TAB_ID_WELFARE; tabTag and TAB_TAG_WELFARETAB are not used
        // here.
        return tabId == TAB_ID_WELFARE
    }
}
