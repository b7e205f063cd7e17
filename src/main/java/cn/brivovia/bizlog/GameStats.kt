/*
 * Builds and sends tracking events for a game detail screen. Each public companion method does one
 * of two things: it fills a BizLogBuilder with fixed keys such as card_name, game_id and btn_name
 * and commits it as a click, exposure or page-view event, or it binds the same kind of keys to a
 * View through BaseTrackItem.bind without committing anything. Many of these methods attach a
 * single shared Bundle, which setArgsBundle sets and clearArgs resets to null. So setArgsBundle
 * must run before any event that should carry it, and the bundle stays shared by every caller
 * until cleared. The helper builders buildRecommendArgs, buildAbStatMap and filterSearchArgs send
 * nothing; they return new Bundles or maps for callers to pass on.
 */
package cn.brivovia.bizlog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.brivovia.gamemanager.model.common.AlgorithmParams
import cn.brivovia.gamemanager.model.content.Content
import cn.brivovia.gamemanager.model.game.AlgorithmGame
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.model.game.GiftDetail
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag
import cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo.GameActivityDetail
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailAbTestInfo
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailTabInfo
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameScoreInfo
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.BaseTrackItem
import download.stat.DownloadStatReporter
import java.util.HashMap

class GameStats private constructor() {
    /**
     * The shared args bundle is null until setArgsBundle stores one and again after clearArgs.
     * attachArgs and attachTrackArgs read it fresh each time an event is built, so a later
     * setArgsBundle changes what every subsequent event carries.
     */
    companion object {
        /** 附加到埋点的公共参数 */
        private var args: Bundle? = null

        /**
         * Passes the current shared bundle, possibly null, into the builder. Callers invoke this
         * inside apply after their own setArgs calls, so it is the last thing added before commit.
         */
        private fun attachArgs(bizLogBuilder: BizLogBuilder) {
            bizLogBuilder.setArgs(args)
        }

        /**
         * Does the same job as attachArgs, but for a view-bound BaseTrackItem, using
         * putBundleParams.
         */
        private fun attachTrackArgs(trackItem: BaseTrackItem) {
            trackItem.putBundleParams(args)
        }

        /**
         * Maps content to a short type code for c_type. Null gives an empty string. Moment content
         * gives sp even if it is also a post, because that check comes first. A post gives tw, and
         * anything else gives an empty string.
         */
        private fun getContentType(content: Content?): String {
            return when {
                (content == null) -> {
                    ""
                }
                (content.isMomentContent()) -> {
                    "sp"
                }
                (content.isPostContent()) -> {
                    "tw"
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * 打分组件曝光
         */
        @JvmStatic
        fun showRatingExposure(gameId: Int, gameScoreInfo: GameScoreInfo, extendMap: Map<String, String?>?) {
            // Logs a show event. extendMap is set first, then the fixed keys, with status taken
            // from the total score and position fixed at -1, and finally the shared args.
            BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs(extendMap)
                .setArgs("game_id", gameId)
                .setArgs("btn_name", "rating")
                .setArgs("status", gameScoreInfo.totalScore)
                .setArgs("position", "-1")
                .apply {
                    attachArgs(this)
                }.commit()
        }

        /** 同 showRatingExposure */
        @JvmStatic
        fun showScoreRating(gameId: Int, gameScoreInfo: GameScoreInfo, extendMap: Map<String, String?>?) =
            showRatingExposure(gameId, gameScoreInfo, extendMap)

        /**
         * 评论弹窗 曝光
         */
        @JvmStatic
        fun showDialogExposure(gameId: Int) {
            // Logs the comment dialog exposure. Unlike most methods here it does not attach the
            // shared args, so only these four keys are sent.
            BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("card_name", "jj")
                .setArgs("sub_card_name", "dp")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", "dialog_dpyfb")
                .commit()
        }

        /**
         * 评论弹窗 点击
         */
        @JvmStatic
        fun clickDialogButton(gameId: Int) {
            // Click counterpart of showDialogExposure, but card_name is dp rather than jj and
            // there is no sub_card_name. The shared args are not attached here either.
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "dp")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", "dialog_dpyfb")
                .commit()
        }

        /** 评论弹窗 --- 发布评论点击 */
        @JvmStatic
        fun clickPublishScore(gameId: Int, myPublishScore: Float?) {
            // status carries twice the published score as a string; for example, 4.5f becomes
            // "9.0". When myPublishScore is null, the ?. call yields null and toString turns it
            // into the text "null".
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "dp")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", "fbpl")
                .setArgs("status", (myPublishScore?.times(2)).toString())
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /** 评论模块 发布评论入口 曝光 */
        @JvmStatic
        fun showPublishExposure(gameId: Int) {
            // Sends the same keys as clickPublishEntry plus position 0, logged as an exposure
            // instead of a click.
            BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "dp")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", "fbpl")
                .setArgs("position", "0")
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * 评论模块 tag
         * action : click | show
         */
        @JvmStatic
        fun trackCommentTagEvent(
            action: String,
            gameId: Int,
            commentTag: GameCommentTag,
            position: Int,
            extendMap: Map<String, String?>?,
        ) {
            // Only the exact string click selects a click event. Every other action, show or
            // anything else, builds an exposure event whose name is that action string.
            val builder = if (action == "click") {
                BizLogBuilder.make(action)
                    .eventOfItemClick()
            } else {
                BizLogBuilder.make(action)
                    .eventOfItemExpro()
            }

            // The tag's id, type and name fill item_id, item_type and btn_name. extendMap is
            // applied after the fixed keys, and the shared args come last.
            builder.setArgs("game_id", gameId)
                .setArgs("item_id", commentTag.tagId)
                .setArgs("item_type", commentTag.tagType)
                .setArgs("position", position)
                .setArgs("btn_name", commentTag.tagName)
                .setArgs(extendMap)
                .apply {
                    attachArgs(this)
                }.commit()
        }

        /**
         * Click on the ggtc card. With a null game, game_id and game_name are set from null
         * values, and shared args are not attached.
         */
        @JvmStatic
        fun clickGameTcCard(game: GameDTO?, statFlag: String?) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "ggtc")
                .setArgs("game_id", game?.gameId)
                .setArgs("game_name", game?.gameName)
                .setArgs("item_type", "tc")
                .setArgs("item_name", statFlag)
                .commit()
        }

        /**
         * Exposure twin of clickGameTcCard with identical keys; keep the two in step when changing
         * either.
         */
        @JvmStatic
        fun showGameTcExposure(game: GameDTO?, statFlag: String?) {
            BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "ggtc")
                .setArgs("game_id", game?.gameId)
                .setArgs("game_name", game?.gameName)
                .setArgs("item_type", "tc")
                .setArgs("item_name", statFlag)
                .commit()
        }

        /**
         * 内容item  曝光
         */
        @JvmStatic
        fun showContentExposure(gameId: Int, contentId: String?) {
            // Content exposure with c_type fixed to cp and no shared args. trackVideoExposure and
            // statVideoShow forward here unchanged.
            BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "dbsp")
                .setArgs("game_id", gameId)
                .setArgs("c_type", "cp")
                .setArgs("c_id", contentId)
                .commit()
        }

        /** 顶部视频曝光, 同 showContentExposure */
        @JvmStatic
        fun trackVideoExposure(gameId: Int, contentId: String?) = showContentExposure(gameId, contentId)

        /** 同 showContentExposure */
        @JvmStatic
        fun statVideoShow(gameId: Int, contentId: String?) = showContentExposure(gameId, contentId)

        /** 顶部视频的播放按钮点击 (全屏, 暂停, 静音…), 同 clickTopicCard */
        @JvmStatic
        fun clickVideoAction(gameId: Int, contentId: String?, btnName: String?) = clickTopicCard(gameId, contentId, btnName)

        /** 同 clickTopicCard */
        @JvmStatic
        fun statVideoAction(gameId: Int, contentId: String?, btnName: String?) = clickTopicCard(gameId, contentId, btnName)

        /**
         * Logs a page view with no extra keys, not even the shared args.
         */
        @JvmStatic
        fun trackPageView() {
            BizLogBuilder.make("page_view")
                .eventOfPageView()
                .commit()
        }

        /**
         * Binds click data to the view instead of committing an event. Nothing here calls commit,
         * and the configured item is not returned.
         */
        @JvmStatic
        fun clickRankCard(view: View?, gameId: Int, btnName: String?, statFlag: String?) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "ggtc")
                .put("game_id", gameId)
                .put("btn_name", btnName)
                .put("item_type", "dbrk")
                .put("item_name", statFlag)
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * Binds easter egg data to the view. statMap entries are added after the fixed keys, and
         * the shared args are not attached.
         */
        @JvmStatic
        fun trackEasterEggView(view: View, game: GameDTO?, statMap: HashMap<String, String>) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "dbgn")
                .put("sub_card_name", "easter_egg")
                .put("c_type", "resources_space")
                .put("game_id", game?.gameId)
                .put("game_name", game?.gameName)
                .putAll(statMap)
        }

        /**
         * Builds the view-bound data for one comment. The algorithm fields are read through ?.
         * calls, so a comment without algorithmParams supplies null for is_fixed, sceneId,
         * show_id, experiment_id and abtest_id. markDataDynamic is called last, after every put.
         */
        @JvmStatic
        fun trackCommentBlock(
            view: View?,
            cardName: String,
            subCardName: String?,
            gameComment: GameComment,
        ) {
            // k1 is 1 only when isRecommend equals 1; 0 or any other value gives 2.
            BaseTrackItem.bind(view, "")
                .put("card_name", cardName)
                .put("sub_card_name", subCardName)
                .put("game_id", gameComment.gameId)
                .put("c_id", gameComment.commentId)
                .put("item_id", gameComment.tagIds)
                .put("item_type", gameComment.tagTypeString)
                .put("c_type", "dp")
                .put("btn_name", "block")
                .put("k1", if (gameComment.isRecommend == 1) 1 else 2)
                .put("is_fixed", gameComment.algorithmParams?.positionType)
                .put("sceneId", gameComment.algorithmParams?.sceneId)
                .put("show_id", gameComment.algorithmParams?.showId)
                .put("experiment_id", gameComment.algorithmParams?.experimentId)
                .put("abtest_id", gameComment.algorithmParams?.abtestId)
                .apply {
                    // The shared args are put before the branch below runs.
                    attachTrackArgs(this)
                    // For the user's own comment, btn_name is put again as wdpl after the block
                    // value set above, and no position is added. Any other comment keeps block and
                    // gets its list position.
                    if (gameComment.isUser) {
                        put("btn_name", "wdpl")
                    } else {
                        put("position", gameComment.position)
                    }
                }
                .markDataDynamic()
        }

        /**
         * Binds the all-comments click; a null gameId is put as is.
         */
        @JvmStatic
        fun clickMoreComments(view: View, gameId: Int?, position: Int) {
            BaseTrackItem.bind(view, "")
                .put("game_id", gameId)
                .put("card_name", "jj")
                .put("sub_card_name", "dp")
                .put("position", position)
                .put("btn_name", "qbpl")
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * item_id carries sceneId rather than an id from the gift itself, and btn_name is the
         * second component of giftDetail.giftStatus.
         */
        @JvmStatic
        fun trackGiftClick(
            view: View?,
            gameId: Int,
            sceneId: Long,
            position: Int,
            giftDetail: GiftDetail,
        ) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "jj")
                .put("sub_card_name", "lb")
                .put("game_id", gameId)
                .put("item_id", sceneId)
                .put("position", position)
                .put("item_type", "礼包")
                .put("btn_name", giftDetail.giftStatus.second)
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * Binds a group click with card_name im, the page's game id and the group id, plus the
         * shared args.
         */
        @JvmStatic
        fun trackGroupClick(view: View?, gameId: Int, groupId: Long) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "im")
                .put("game_id", gameId)
                .put("group_id", groupId)
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * The picture URL is used as c_id, and c_type is fixed to cp_tp.
         */
        @JvmStatic
        fun trackPictureClick(view: View?, gameId: Int, url: String?, position: Int) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "jj")
                .put("sub_card_name", "tp")
                .put("game_id", gameId)
                .put("c_id", url)
                .put("position", position)
                .put("c_type", "cp_tp")
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * Binds a click in sub card gg of card jj, carrying only the game id and position besides
         * the shared args.
         */
        @JvmStatic
        fun trackGgClick(view: View?, gameId: Int, position: Int) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "jj")
                .put("sub_card_name", "gg")
                .put("game_id", gameId)
                .put("position", position)
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * Shares card_name jj and sub_card_name lb with trackGiftClick and clickMoreGifts; only
         * btn_name lb_book_name sets it apart.
         */
        @JvmStatic
        fun trackBookClick(view: View?, gameId: Int) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "jj")
                .put("sub_card_name", "lb")
                .put("game_id", gameId)
                .put("btn_name", "lb_book_name")
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * contentId fills both c_id and item_id. c_type comes from getContentType, so a null
         * content gives an empty c_type and a null item_name.
         */
        @JvmStatic
        fun trackFeedItemClick(
            view: View?,
            gameId: Int,
            contentId: String?,
            position: Int,
            content: Content?,
        ) {
            val str = getContentType(content)
            BaseTrackItem.bind(view, "")
                .put("card_name", "jj")
                .put("sub_card_name", "gf")
                .put("game_id", gameId)
                .put("c_id", contentId)
                .put("position", position)
                .put("c_type", str)
                .put("item_type", "nr")
                .put("item_id", contentId)
                .put("item_name", content?.title)
                .put("btn_name", "block")
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * Video item click. c_type is fixed to sp here, whereas trackFeedItemClick derives it from
         * the content.
         */
        @JvmStatic
        fun trackVideoClick(view: View?, gameId: Int, contentId: String?, position: Int) {
            BaseTrackItem.bind(view, "")
                .put("card_name", "jj")
                .put("sub_card_name", "sp")
                .put("game_id", gameId)
                .put("c_id", contentId)
                .put("position", position)
                .put("c_type", "sp")
                .put("btn_name", "block")
                .apply {
                    attachTrackArgs(this)
                }
        }

        /**
         * gameId is the game whose page is open, while item_id and item_name describe the
         * recommended game. status comes from DownloadStatReporter for that recommended game, and
         * acTitle goes to k1.
         */
        @JvmStatic
        fun trackGameRecommendClick(
            view: View?,
            gameId: Int,
            position: Int,
            game: Game,
            acTitle: String?,
        ) {
            val gameStatusAndSync = DownloadStatReporter.getGameStatusAndSync(game)
            BaseTrackItem.bind(view, "")
                .put("card_name", "jj")
                .put("sub_card_name", "yxtj")
                .put("game_id", gameId)
                .put("item_id", game.gameId)
                .put("item_type", "游戏")
                .put("item_name", game.gameName)
                .put("position", position)
                .put("btn_name", "block")
                .put("status", gameStatusAndSync)
                .put("k1", acTitle)
                .apply {
                    attachTrackArgs(this)
                }
        }

        fun trackCardClick(
            view: View,
            cardName: String?,
            subCardName: String?,
            btnName: String?,
            position: Int,
            abBucket: AlgorithmParams?,
            statMap: Map<String, String?>,
        ) {
            BaseTrackItem.bind(view, "")
                .put("card_name", cardName)
                .put("sub_card_name", subCardName)
                .put("position", position)
                .put("btn_name", btnName)
                .putAll(buildAbStatMap(abBucket))
                .putAll(statMap)
                .markDataDynamic()
        }

        /**
         * Accepts a null game, passing it to getGameStatusAndSync and putting null ids. Shared
         * args are not attached.
         */
        @JvmStatic
        fun trackGameCardClick(view: View?, cardName: String?, game: Game?, position: Int) {
            BaseTrackItem.bind(view, "")
                .put("card_name", cardName)
                .put("game_id", game?.gameId)
                .put("game_name", game?.gameName)
                .put("status", DownloadStatReporter.getGameStatusAndSync(game))
                .put("position", position)
                .put("btn_name", "block")
        }

        /**
         * Resets the shared bundle to null so later events no longer carry it. setArgsBundle must
         * be called again to restore it.
         */
        @JvmStatic
        fun clearArgs() {
            args = null
        }

        @JvmStatic
        fun clickEasterEgg(
            gameId: Int,
            btnName: String?,
            abTestInfo: GameDetailAbTestInfo? = null,
        ) {
            // The keys go into a fresh Bundle that is passed to setArgs as a whole. k1 and k3
            // appear only when abTestInfo is given, with k1 stored as a Boolean from isExist.
            val params = Bundle().apply {
                putString("card_name", "dbgn")
                putInt("game_id", gameId)
                putString("btn_name", btnName)
                abTestInfo?.let {
                    putBoolean("k1", it.isExist)
                    putString("k3", it.bizId)
                }
            }
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs(params)
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Comment card click with c_type fixed to dp; contentId and subCardName may be null.
         */
        @JvmStatic
        fun clickCard(
            cardName: String,
            subCardName: String?,
            gameId: Int,
            contentId: String?,
            btnName: String,
            position: Int,
        ) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", cardName)
                .setArgs("sub_card_name", subCardName)
                .setArgs("game_id", gameId)
                .setArgs("c_id", contentId)
                .setArgs("btn_name", btnName)
                .setArgs("c_type", "dp")
                .setArgs("position", position)
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Sends the same keys as showPublishExposure minus position, logged as a click.
         */
        @JvmStatic
        fun clickPublishEntry(gameId: Int) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "dp")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", "fbpl")
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * clickVideoAction and statVideoAction forward here. clickTopicContent sends exactly the
         * same keys, and clickTopicButton sends the same keys without c_id.
         */
        @JvmStatic
        fun clickTopicCard(gameId: Int, contentId: String?, btnName: String?) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "tbqy")
                .setArgs("game_id", gameId)
                .setArgs("c_id", contentId)
                .setArgs("btn_name", btnName)
                .setArgs("c_type", "cp_sp")
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Click with btn_name more in card jj, sub card lb, plus the shared args.
         */
        @JvmStatic
        fun clickMoreGifts(gameId: Int) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "jj")
                .setArgs("sub_card_name", "lb")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", "more")
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Like clickCard but with no c_id or c_type, and subCardName is non-null.
         */
        @JvmStatic
        fun clickCardButton(
            cardName: String,
            subCardName: String,
            gameId: Int,
            btnName: String,
            position: Int,
        ) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", cardName)
                .setArgs("sub_card_name", subCardName)
                .setArgs("game_id", gameId)
                .setArgs("btn_name", btnName)
                .setArgs("position", position)
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Click with btn_name qb in the yxtj sub card. acTitle goes to k1, as it does in
         * trackGameRecommendClick.
         */
        @JvmStatic
        fun clickGameRecommend(
            gameId: Int,
            position: Int,
            acTitle: String?,
        ) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "jj")
                .setArgs("sub_card_name", "yxtj")
                .setArgs("game_id", gameId)
                .setArgs("position", position)
                .setArgs("btn_name", "qb")
                .setArgs("k1", acTitle)
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        @JvmStatic
        fun clickTopicButton(gameId: Int, btnName: String?) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "tbqy")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", btnName)
                .setArgs("c_type", "cp_sp")
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * card_name is the tab's stat value, and btn_name appends _tab to it, so a stat of x gives
         * x_tab. A null tabInfo or stat gives card_name null and btn_name null_tab, because the
         * string template prints null.
         */
        @JvmStatic
        fun clickTabEntry(tabInfo: GameDetailTabInfo?, gameId: Int) {
            val btnName = "${tabInfo?.stat}_tab"
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", tabInfo?.stat)
                .setArgs("btn_name", btnName)
                .setArgs("game_id", gameId)
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Does nothing when game is null. Otherwise btn_name holds the game's status from
         * DownloadStatReporter rather than a fixed name, and shared args are not attached.
         */
        @JvmStatic
        fun clickGameButton(cardName: String?, game: Game?) {
            game?.let {
                BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("card_name", cardName)
                    .setArgs("btn_name", DownloadStatReporter.getGameStatusAndSync(it))
                    .setArgs("game_id", it.gameId)
                    .setArgs("game_name", it.gameName)
                    .commit()
            }
        }

        /**
         * Click with only btn_name, no card keys and no shared args.
         */
        @JvmStatic
        fun clickButton(btnName: String?) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("btn_name", btnName)
                .commit()
        }


        /**
         * Same keys and values as clickTopicCard; changing one without the other makes their
         * events differ.
         */
        @JvmStatic
        fun clickTopicContent(gameId: Int, contentId: String?, btnName: String?) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "tbqy")
                .setArgs("game_id", gameId)
                .setArgs("c_id", contentId)
                .setArgs("btn_name", btnName)
                .setArgs("c_type", "cp_sp")
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Click in sub card sp of card jj, with the caller's button name and the shared args.
         */
        @JvmStatic
        fun clickSpEntry(gameId: Int, btnName: String) {
            BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "jj")
                .setArgs("sub_card_name", "sp")
                .setArgs("game_id", gameId)
                .setArgs("btn_name", btnName)
                .apply {
                    attachArgs(this)
                }
                .commit()
        }

        /**
         * Returns a bundle for the caller to carry, with card_name zqztcyx at the top level and
         * the stat keys nested under args_stat. Nothing is logged here.
         */
        @JvmStatic
        fun buildRecommendArgs(parentGameId: Int, data: AlgorithmGame, position: Int): Bundle {
            return Bundle().apply {
                putString("card_name", "zqztcyx")
                val statBundle = Bundle().apply {
                    putInt("game_id", parentGameId)
                    putInt("item_id", data.gameId)
                    // position is stored as a String here, whereas trackRecommendView puts it as
                    // an Int.
                    putString("position", "$position")
                    // 传入自己的
                    data.statBundle?.let {
                        // Bundle.putAll copies every entry of the game's own stat bundle over the
                        // three keys above, so a game_id, item_id or position found in it wins.
                        putAll(it)
                    }
                }
                putBundle("args_stat", statBundle)
            }
        }

        fun buildAbStatMap(abBucket: AlgorithmParams?): HashMap<String, String?> {
            return hashMapOf<String, String?>().apply {

                abBucket?.let {
                    put("experiment_id", it.experimentId)
                    put("abtest_id", it.abtestId)
                    put("sceneId", it.sceneId)
                    // showId is stored as task_id here, while trackCommentBlock sends the same
                    // field as show_id.
                    put("task_id", it.showId)
                    put("solution_id", it.solutionId)
                    put("is_fixed", it.positionType)
                    // slotId is stored under recid, the same key filterSearchArgs writes.
                    put("recid", it.slotId)
                }
            }
        }

        /**
         * Copies only the search keys from argsBundle into a new Bundle, which is never null; a
         * null argsBundle gives an empty one.
         */
        @JvmStatic
        fun filterSearchArgs(argsBundle: Bundle?): Bundle {
            val result = Bundle()
            argsBundle?.let {
                // The rec id is looked up under recid, then recId, then rec_id, and the first
                // non-empty one is stored as recid. For example, an empty recid and rec_id "7"
                // give recid "7".
                var recId = it.getString("recid")
                if (TextUtils.isEmpty(recId)) {
                    recId = it.getString("recId")
                }
                if (TextUtils.isEmpty(recId)) {
                    recId = it.getString("rec_id")
                }
                // Empty values are dropped rather than copied. Bundle.getString returns null for a
                // value stored as a non-String type, so such entries are dropped too.
                if (!TextUtils.isEmpty(recId)) {
                    result.putString("recid", recId)
                }

                val queryId = it.getString("query_id")
                if (!TextUtils.isEmpty(queryId)) {
                    result.putString("query_id", queryId)
                }

                val keyWorld = it.getString("keyword")
                if (!TextUtils.isEmpty(keyWorld)) {
                    result.putString("keyword", keyWorld)
                }

                val keywordType = it.getString("keyword_type")
                if (!TextUtils.isEmpty(keywordType)) {
                    result.putString("keyword_type", keywordType)
                }

                val searchPosition = it.getString("search_position")
                if (!TextUtils.isEmpty(searchPosition)) {
                    result.putString("search_position", searchPosition)
                }
            }
            return result
        }

        /**
         * Binds the activity detail view with the recommended game's id and the item's own stat
         * bundle; shared args are not attached.
         */
        @JvmStatic
        fun trackActivityDetailView(view: View, data: GameActivityDetail) {
            BaseTrackItem.bind(view, "").apply {
                put("card_name", "zqztcnr")
                put("game_id", data.recommentGameId)
                putBundleParams(data.statBundle)
            }
        }

        /**
         * View-bound form of what buildRecommendArgs builds, but flat rather than nested and with
         * btn_name block. putBundleParams runs after the puts.
         */
        @JvmStatic
        fun trackRecommendView(view: View, parentGameId: Int, data: AlgorithmGame, position: Int) {
            BaseTrackItem.bind(view, "").apply {
                put("card_name", "zqztcyx")
                put("btn_name", "block")
                put("game_id", parentGameId)
                put("item_id", data.gameId)
                put("position", position)
                putBundleParams(data.statBundle)
            }
        }

        /**
         * Stores the given Bundle by reference, so later changes to it show up in events built
         * afterwards, until clearArgs.
         */
        @JvmStatic
        fun setArgsBundle(bundle: Bundle) {
            args = bundle
        }

        /**
         * Exposure twin of clickEasterEgg with the same params bundle; keep the two in step.
         */
        @JvmStatic
        fun showEasterEggExposure(
            gameId: Int,
            btnName: String?,
            abTestInfo: GameDetailAbTestInfo? = null,
        ) {
            val params = Bundle().apply {
                putString("card_name", "dbgn")
                putInt("game_id", gameId)
                putString("btn_name", btnName)
                abTestInfo?.let {
                    putBoolean("k1", it.isExist)
                    putString("k3", it.bizId)
                }
            }
            BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs(params)
                .apply {
                    attachArgs(this)
                }
                .commit()
        }
    }
}
