/*
 * Turns a home-page asset card's raw JSON into one of four typed display models, chosen by
 * userAssetShowStyle, and builds a fallback default card. getEntry converts userAssetDetail with
 * fastjson. For style 2 it also attaches membership data and copies game state down to each
 * account, then caches the result in rawObject. getItemType reports the matching view type. The
 * companion supplies the environment-specific asset page URL, banner covers that follow the login
 * state, and createDefaultInfo, which getEntry itself uses for unknown styles.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.library.network.impl.host.NGEnv
import cn.brivovia.library.network.impl.host.NGHost
import cn.brivovia.library.util.JsonUtil

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import adapter.BetaTaskGameItem

@Keep
class MyFinancesInfo : BetaTaskGameItem<Any> {

    /**
     * Selects the card layout: 1 to 4 pick a model in getEntry, and any other value falls back to
     * the default card of style 4.
     */
    var userAssetShowStyle = 0

    var memberShipDetail: JSONObject? = null

    var userAssetDetail: JSONObject? = null

    /**
     * Holds the first non-null getEntry result; once set, later changes to userAssetShowStyle or
     * userAssetDetail are not reflected.
     */
    private var rawObject: Any? = null

    private fun parseMemberShip() = memberShipDetail?.toJavaObject(MemberShipDetail::class.java)

    /**
     * Returns null without caching while userAssetDetail is null, so a later call can still parse
     * data set afterwards.
     */
    override fun getEntry(): Any? {
        rawObject?.let { return it }
        return userAssetDetail?.run {
            return when (userAssetShowStyle) {
                1 -> this.toJavaObject(MyFinancesTypeUnLogin::class.java)
                2 -> {
                    this.toJavaObject(MyFinancesTypeAccount::class.java).apply {
                        // Converts this item's membership JSON into MemberShipDetail and stores it
                        // on the parsed account model.
                        memberShipDetail = parseMemberShip()

                        // 数据回填
                        gameAccountList.forEach { account ->
                            val game = account.game
                            // Copies the game entry's game, gameCanOpen and supportStartType onto
                            // every account under it; an entry with an empty accountList changes
                            // nothing.
                            account.accountList.forEach {
                                it.game = game
                                it.gameCanOpen = account.gameCanOpen
                                it.supportStartType = account.supportStartType
                            }
                        }
                    }
                }

                3 -> this.toJavaObject(MyFinancesTypeNoFinancesInfo::class.java)
                4 -> this.toJavaObject(MyFinancesTypeDefaultInfo::class.java)
                else -> createDefaultInfo().getEntry()
            }.also {
                // Caches whichever model was produced, including the default one from the else
                // branch.
                rawObject = it
            }
        }
    }

    /**
     * Keeps the view type in step with getEntry: for example, style 7 yields type 4, and getEntry
     * returns the default card model.
     */
    override fun getItemType(): Int {
        return when (userAssetShowStyle) {
            in 1..4 -> userAssetShowStyle
            else -> 4
        }
    }

    companion object {

        /**
         * Picked once when the companion is initialized, from the MTOP service environment: the
         * test page, the prepare page, or otherwise the production page.
         */
        val DEFAULT_TARGET_URL: String = when (NGHost.MTOP_SERVICE.getEnv()) {
            NGEnv.TEST -> "https://web.gamehub.example/share?pageType=account_browser&_need_login_state_params=true&_url=https%3A%2F%2Fmember.accounts-test.example%2Fm%2F9gamePage%2FaccountManagement%3FbizId%3Djiuyou%26from%3Dmain"
            NGEnv.PREPARE -> "https://web.gamehub.example/share?pageType=account_browser&_need_login_state_params=true&_url=https%3A%2F%2Fpre-member.accounts.example%2Fm%2F9gamePage%2FaccountManagement%3FbizId%3Djiuyou%26from%3Dmain"
            else -> "https://web.gamehub.example/share?pageType=account_browser&_need_login_state_params=true&_url=https%3A%2F%2Fmember.accounts.example%2Fm%2F9gamePage%2FaccountManagement%3FbizId%3Djiuyou%26from%3Dmain"
        }

        /**
         * 转卖登录后展示banner
         */
        val RESELL_LOGIN_BANNER_URL =
            "https://gw.imagecdn.example/imgextra/i1/O1CN01FwWZPg1iU7TZkJ5T7_!!6000000004415-2-tps-1053-525.png"

        /**
         * 转卖未登录状态下展示banner
         */
        val RESELL_UNLOGIN_BANNER_URL =
            "https://gw.imagecdn.example/imgextra/i1/O1CN01ogeqrL1JGVJ72phre_!!6000000001001-2-tps-1053-525.png"

        /**
         * 笔记登录后展示banner
         */
        val NOTEPAD_LOGIN_BANNER_URL =
            "https://gw.imagecdn.example/imgextra/i1/O1CN01AV6VjE1n97OPF1n4A_!!6000000005046-2-tps-1053-525.png"

        /**
         * 笔记未登录状态下展示banner
         */
        val NOTEPAD_UNLOGIN_BANNER_URL =
            "https://gw.imagecdn.example/imgextra/i1/O1CN01cYGZCu1k6QDEICCla_!!6000000004634-2-tps-1053-525.png"

        /**
         * 启动登录后展示banner
         */
        val START_UP_LOGIN_BANNER_URL =
            "https://gw.imagecdn.example/imgextra/i4/O1CN018APDFx26BO3OhOzWm_!!6000000007623-2-tps-1053-525.png"

        /**
         * 启动未登录状态下展示banner
         */
        val START_UP_UNLOGIN_BANNER_URL =
            "https://gw.imagecdn.example/imgextra/i4/O1CN01LgbZUg1aChUAsBzkP_!!6000000003294-2-tps-1053-525.png"

        /**
         * Returns a new list of three covers in a fixed order: resell, notepad and start-up. Each
         * uses the logged-in or logged-out banner according to the login state at call time, and
         * all open DEFAULT_TARGET_URL.
         */
        fun buildCovers(): ArrayList<MyFinancesCover> {
            val ret = ArrayList<MyFinancesCover>()
            ret.add(
                MyFinancesCover(
                    if (AccountHelper.getAccountManager().isLogin()) {
                        RESELL_LOGIN_BANNER_URL
                    } else {
                        RESELL_UNLOGIN_BANNER_URL
                    }, DEFAULT_TARGET_URL
                )
            )
            ret.add(
                MyFinancesCover(
                    if (AccountHelper.getAccountManager().isLogin()) {
                        NOTEPAD_LOGIN_BANNER_URL
                    } else {
                        NOTEPAD_UNLOGIN_BANNER_URL
                    }, DEFAULT_TARGET_URL
                )
            )
            ret.add(
                MyFinancesCover(
                    if (AccountHelper.getAccountManager().isLogin()) {
                        START_UP_LOGIN_BANNER_URL
                    } else {
                        START_UP_UNLOGIN_BANNER_URL
                    }, DEFAULT_TARGET_URL
                )
            )
            return ret
        }

        /**
         * The covers shown when an item configures no carousel banner.
         */
        fun getDefaultCovers(): List<MyFinancesCover>? = buildCovers()

        /**
         * The "more" target of a card that has no data yet (loading): the asset page itself, the
         * same page the default card opens.
         */
        fun empty(): String = DEFAULT_TARGET_URL

        /**
         * Builds a style 4 item whose userAssetDetail is a default model turned into a JSON string
         * and back into a JSONObject, so getEntry parses it the same way as server data.
         */
        fun createDefaultInfo(): MyFinancesInfo {
            return MyFinancesInfo().apply {
                userAssetShowStyle = 4
                userAssetDetail = JSON.parseObject(
                    JsonUtil.toJsonString(
                        MyFinancesTypeDefaultInfo().apply {
                            title = "「我的账号资产」新功能上线啦"
                            bannerUrl = "http://download.appfiles.example/brivovia-app-publish/banner.png"
                            targetUrl = DEFAULT_TARGET_URL

                            // Covers are built here, so they reflect the login state when this
                            // item is created, not when it is shown.
                            carouselBannerInfo = buildCovers()
                        })
                )
            }
        }
    }
}
