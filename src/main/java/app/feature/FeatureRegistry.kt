/*
 * Declares a fixed catalog of app features and builds it once, when the object is first accessed.
 * Each feature pairs display text and an icon with Lottie animation asset paths and a fragment
 * named by its fully qualified class name string. FeatureId gives every entry its own key.
 * LegacyFeatureId folds several newer variants onto one older key, so one legacy value can belong
 * to more than one entry. Some entries also carry a JSONObject of extra parameters that the
 * fragment side reads by key.
 */
package app.feature

import cn.brivovia.gamemanager.business.common.R
import cn.brivovia.library.featurelist.pojo.FeatureRegisterInfo
import com.alibaba.fastjson.JSONObject

object FeatureRegistry {

    /**
     * Primary keys: all thirteen values are different, so each entry in featureList can be told
     * apart by its first argument.
     */
    object FeatureId {
        const val HOME = "home"

        const val HOME_NEW = "homeNew"

        const val HOME_V3 = "homeV3"

        const val FIND_GAME = "findGame"

        const val FIND_GAME_NEW = "findGameNew"

        const val PLAYING = "playing"

        const val LIVE = "live"
        const val FORUM = "forum"
        const val MINE = "mine"
        const val MINE_NEW = "mineNew"

        const val WEB = "web"

        const val LITTLE_GAME = "littleGame"

        const val RANK = "rank"
    }

    /**
     * Older keys are not unique. HOME, HOME_NEW and HOME_V3 all equal "home", and MINE and
     * MINE_NEW both equal "mine". There is no FIND_GAME_NEW, so the findGameNew entry reuses
     * FIND_GAME. Anything matching on these values must expect several entries per key.
     */
    object LegacyFeatureId {
        const val HOME = "home"
        const val HOME_NEW = "home"
        const val HOME_V3 = "home"
        const val FIND_GAME = "findGame"

        const val PLAYING = "playing"

        const val LIVE = "live"
        const val FORUM = "forum"
        const val MINE = "mine"
        const val MINE_NEW = "mine"

        const val WEB = "web"

        const val LITTLE_GAME = "littleGame"

        const val RANK = "rank"
    }

    /**
     * Integer codes for update kinds: 0 for a soft update, 1 for a forced one.
     */
    object UpdateType {
        const val SoftUpdate = 0
        const val ForceUpdate = 1
    }

    /**
     * Declared var, so callers may replace it after the init block. Here the init block is its
     * only assignment, and the list it builds is read-only through the List type.
     */
    var featureList: List<FeatureRegisterInfo>

    init {
        // Every entry uses one positional order. That order is key, legacy key, display text, icon
        // drawable, Lottie animation path, and a second Lottie path that most entries leave empty.
        // Then come the fragment class name, two further strings left empty in every entry, and an
        // optional JSONObject of extras. The first entry passes the literal "home" instead of
        // LegacyFeatureId.HOME, which holds the same value.
        featureList = listOf(
            FeatureRegisterInfo(
                FeatureId.HOME,
                "home",
                "首页",
                R.drawable.ic_ng_bar_home_icon_nor,
                "lottie/ng_bar_home_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.index.fragment.IndexFragment",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.HOME_NEW,
                LegacyFeatureId.HOME_NEW,
                "首页",
                R.drawable.ic_ng_bar_home_icon_nor,
                "lottie/ng_bar_home_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.indexV2.fragment.IndexFragment",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.HOME_V3,
                LegacyFeatureId.HOME_V3,
                "首页",
                R.drawable.ic_ng_bar_home_icon_nor,
                "lottie/ng_bar_home_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.indexV3.fragment.IndexFragment",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.FIND_GAME,
                LegacyFeatureId.FIND_GAME,
                "找游戏",
                R.drawable.ic_ng_bar_findgame_icon_nor,
                "lottie/ng_bar_findgame_icon.json",
                "lottie/ng_bar_findgame_icon_guide.json",
                "cn.brivovia.gamemanager.modules.main.home.findgame.FindGameHomeFragment",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.FIND_GAME_NEW, LegacyFeatureId.FIND_GAME, "找游戏",
                R.drawable.ic_ng_bar_findgame_icon_nor,
                "lottie/ng_bar_findgame_icon.json",
                "lottie/ng_bar_findgame_icon_guide.json",
                "cn.brivovia.gamemanager.modules.main.home.findgamenew.FindGameHomeFragment",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.PLAYING, LegacyFeatureId.PLAYING,
                "正在玩",
                R.drawable.ic_ng_bar_findgame_icon_nor,
                "lottie/ng_bar_findgame_icon.json",
                "lottie/ng_bar_findgame_icon_guide.json",
                "com.r2.diablo.container.CaldeTroFragment",
                "",
                "",
                JSONObject().also {
                    // The PLAYING entry gives a generic container fragment its page address under
                    // "url", plus a "preload_tag". put and the index operator both insert into the
                    // same map.
                    it.put("url", "https://h5.app.example/gaming/page?fullscreen=true&status_bar_light=false")
                    it["preload_tag"] = "playing"
                }
            ),
            FeatureRegisterInfo(
                FeatureId.FORUM, LegacyFeatureId.FORUM, "广场",
                R.drawable.ic_ng_bar_community_icon_nor,
                "lottie/ng_bar_community_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.main.home.forum.ForumMainFragmentV2",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.MINE,
                LegacyFeatureId.MINE, "我的",
                R.drawable.ic_ng_bar_mine_icon_nor,
                "lottie/ng_bar_mine_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.main.home.mine.UserCenterFragment",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.MINE_NEW, LegacyFeatureId.MINE_NEW, "我的",
                R.drawable.ic_ng_bar_mine_icon_nor,
                "lottie/ng_bar_mine_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.main.home.minenew.fragment.MineFragment",
                "",
                ""
            ),
            FeatureRegisterInfo(
                FeatureId.WEB, LegacyFeatureId.WEB, "直接玩",
                R.drawable.ng_bar_playgame_icon_nor,
                "lottie/ng_bar_playgame_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.main.home.mini.MiniGameHomeFragment",
                "",
                "",
                JSONObject().also {
                    // WEB and LITTLE_GAME share the display text, icon, animation, fragment class
                    // and "url" extra. Only their two keys differ, and both of those are distinct.
                    it["url"] = "https://render.app.example/p/r/64f68f38a2e9981000b92b64?channel=app_dbtab&pullUpFrom=app_dbtab"
                }
            ),
            FeatureRegisterInfo(
                FeatureId.LITTLE_GAME, LegacyFeatureId.LITTLE_GAME, "直接玩",
                R.drawable.ng_bar_playgame_icon_nor,
                "lottie/ng_bar_playgame_icon.json",
                "",
                "cn.brivovia.gamemanager.modules.main.home.mini.MiniGameHomeFragment",
                "",
                "",
                JSONObject().also {
                    it["url"] = "https://render.app.example/p/r/64f68f38a2e9981000b92b64?channel=app_dbtab&pullUpFrom=app_dbtab"
                }
            ),
            FeatureRegisterInfo(
                FeatureId.RANK, LegacyFeatureId.RANK,
                "榜单",
                R.drawable.ic_ng_bar_findgame_icon_nor,
                "lottie/ng_bar_findgame_icon.json",
                "lottie/ng_bar_findgame_icon_guide.json",
                "cn.brivovia.gamemanager.modules.main.home.HeadSearchFragment",
                "",
                "",
                JSONObject().also {
                    it["search_bar_from"] = "rank"
                    // subFragment is stored as a JSON-encoded String, not a nested JSONObject. It
                    // holds a className and its own extra map, so a reader receives a String and
                    // must parse it before use.
                    it["subFragment"] =
                        "{\"className\":\"cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment\",\"extra\":{\"has_tolbar\":false, \"page_name_prefix\":\"bd_\"}}"
                }
            )
        )
    }
}
