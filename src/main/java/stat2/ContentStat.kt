/*
 * Records click and exposure tracking for content list items, and converts sort types and tab
 * titles into short stat codes. The click methods commit BizLogBuilder events at once, while
 * trackContentView and trackContentButton only attach parameters to the item view through
 * TrackItem. Each content method reads card_name from the caller's bundle to choose a branch: gf
 * or qz adds the sort code as k1, and any other card sets card_name instead. A null content makes
 * these methods return without tracking.
 */
package stat2

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.brivovia.gamemanager.model.content.Content
import cn.brivovia.gamemanager.model.content.ContentSortType
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem

class ContentStat private constructor() {

    companion object {
        /**
         * Passes the ContentSortType's type to toSortCode, so a null sortType yields ftsj;
         * sub_card_name is fixed to xxl.
         */
        @JvmStatic
        fun trackCardClick(cardName: String?, statBundle: Bundle?, sortType: ContentSortType?) {
            BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("card_name", cardName)
                .setArgs("sub_card_name", "xxl")
                .setArgs("k1", toSortCode(sortType?.type))
                .setArgs(statBundle)
                .commit()
        }

        /**
         * Maps a sort type to its code: 1 gives hfsj and 2 gives zh, while null, 0 or any other
         * value, such as 5, falls back to ftsj.
         */
        @JvmStatic
        fun toSortCode(sortType: Int?): String {
            return if ((sortType == null) || sortType == 0) {
                "ftsj"
            } else if (sortType == 1) {
                "hfsj"
            } else if (sortType == 2) {
                "zh"
            } else {
                "ftsj"
            }
        }

        /**
         * Turns a known Chinese tab title into its short code, for example 攻略心得 into glxd; unknown
         * titles come back unchanged, and null returns null.
         */
        @JvmStatic
        fun toTitleCode(titleName: String?): String? {
            return when (titleName) {
                "全部" -> "qb"
                "官方" -> "gf"
                "精华" -> "jh"
                "视频" -> "sp"
                "攻略心得" -> "glxd"
                "活动广告" -> "hdgg"
                "综合讨论" -> "zhtl"
                else -> titleName
            }
        }

        /**
         * 内容项点击统计
         */
        @JvmStatic
        fun trackContentClick(
            content: Content?,
            btnName: String,
            contentType: String?,
            position: Int,
            sortType: Int,
            argsBundle: Bundle?
        ) {
            if (content == null) {
                return
            }
            // A missing bundle or key leaves cardName null, which takes the else branch.
            val cardName = argsBundle?.getString("card_name")
            // gf and qz cards keep the bundle's card_name and put the sort code in k1. Other cards
            // are sent with card_name xxl and the board id as forum_id, and no k1.
            if ("gf" == cardName || "qz" == cardName) {
                BizLogBuilder.make("click").eventOfItemClick()
                    .setArgs(argsBundle)
                    .setArgs("c_id", content.contentId)
                    .setArgs("btn_name", btnName)
                    .setArgs("position", position)
                    .setArgs("c_type", contentType)
                    .setArgs("sub_card_name", "xxl")
                    .setArgs("k1", toSortCode(sortType))
                    .commit()
            } else {
                BizLogBuilder.make("click").eventOfItemClick()
                    .setArgs(argsBundle)
                    .setArgs("c_id", content.contentId)
                    .setArgs("btn_name", btnName)
                    .setArgs("position", position)
                    .setArgs("c_type", contentType)
                    .setArgs("card_name", "xxl")
                    .setArgs("forum_id", content.boardId)
                    .commit()
            }
        }

        /**
         * 埋点曝光
         *
         * @param view        item布局
         * @param content     帖子实体
         * @param contentType 帖子类型
         * @param position    帖子索引位置
         * @param statBundle  自定义埋点参数
         */
        @JvmStatic
        fun trackContentView(
            view: View,
            content: Content?,
            contentType: String?,
            position: Int,
            sortType: Int,
            statBundle: Bundle?
        ) {
            if (content == null) {
                return
            }
            val cardName = statBundle?.getString("card_name")
            // Here the bundle is added after the fixed parameters, whereas trackContentButton adds
            // it first.
            val trackItem = TrackItem.bindTrackItem(view, "")
                .putParam("c_id", content.contentId)
                .putParam("c_type", contentType)
                .putParam("cid", content.contentId)
                .putParam("cname", contentType)
                .putParam("item_id", content.ucid)
                .putParam("position", position)
                .putParam("btn_name", "block")
                .putParam("m_id", content.boardId)
                .putParam("forum_id", content.boardId)
                .putBundle(statBundle)
            // Only qz also gets sub_card_name xxl; gf gets k1 alone.
            if ("qz" == cardName || "gf" == cardName) {
                trackItem.putParam("k1", toSortCode(sortType))
                if ("qz" == cardName) {
                    trackItem.putParam("sub_card_name", "xxl")
                }
            } else {
                // TextUtils.isEmpty treats null as empty, so a bundle without card_name reports
                // xxl; a card_name such as hot is kept as hot.
                if (!TextUtils.isEmpty(cardName)) {
                    trackItem.putParam("card_name", cardName)
                } else {
                    trackItem.putParam("card_name", "xxl")
                }
            }
        }

        @JvmStatic
        fun trackContentButton(
            view: View,
            content: Content?,
            btnName: String,
            contentType: String?,
            position: Int,
            sortType: Int,
            argsBundle: Bundle?
        ) {
            if (content == null) {
                return
            }
            val cardName = argsBundle?.getString("card_name")
            val trackItem = TrackItem.bindTrackItem(view, "")
                .putBundle(argsBundle)
                .putParam("c_id", content.contentId)
                .putParam("btn_name", btnName)
                .putParam("position", position)
                .putParam("c_type", contentType)
                .putParam("item_id", content.ucid)
                .putParam("m_id", content.boardId)
                .putParam("cid", content.contentId)
                .putParam("cname", contentType)

            // Unlike trackContentView, gf gets sub_card_name here too, and other cards get
            // forum_id beside card_name xxl.
            if ("gf" == cardName || "qz" == cardName) {
                trackItem.putParam("sub_card_name", "xxl")
                trackItem.putParam("k1", toSortCode(sortType))
            } else {
                trackItem.putParam("card_name", "xxl")
                trackItem.putParam("forum_id", content.boardId)
            }
        }

        @JvmStatic
        fun resolveCardCode(content: Content, cardName: String?): String? {
            // Moment content is checked before post content, so content that is both reports a
            // moment code. Moments give cp_sp for card gf and sp for qz, null or any other card;
            // posts give tw; anything else returns null.
            if (content.isMomentContent) {
                if (cardName != null) {
                    when (cardName) {
                        "gf" -> {
                            return "cp_sp"
                        }
                        "qz" -> {
                            return "sp"
                        }
                    }
                }
                return "sp"
            } else if (content.isPostContent) {
                return "tw"
            }
            return null
        }
    }
}
