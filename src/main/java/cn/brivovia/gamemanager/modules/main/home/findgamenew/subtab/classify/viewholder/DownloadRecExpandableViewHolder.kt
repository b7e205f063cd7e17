/*
 * Shows a category game item that, after a download is added, opens a panel of related games under
 * the card. A successful add broadcasts NOTIFY_DOWNLOAD_EXPAND with the game id, and every
 * attached holder reacts in onNotify. The item with that id toggles its panel, and any other open
 * panel closes. Opening inflates the stub once and animates the height from 0 to 291dp. When the
 * animation ends, the panel requests recommendations, converts them in transfer and hands them to
 * HorizontalRecGameView. isExpand and isUnderAnimation link the animator callbacks to the toggle
 * calls.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.view.ViewCompat

import framework.FrameworkFacade
import app.activity.Notification2
import app.keys2.BundleUtils2
import app.util.BundleBuilder2

import cn.brivovia.gamemanager.DownloadInfoListener
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend.HorizontalRecGameView
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.FindGameItemViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameCategoryDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryOption
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameThirdLineInfo
import cn.brivovia.library.network.DataCallback
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.library.network.protocal.model.PageResult

import org.json.JSONObject

import log.Logger2

import track.metalog.MetaLogTracker

import java.net.URLEncoder

import ui2.DensityUtils

/**
 * 分类游戏条目，点击下载后展开"下载了该游戏的人还会下载"的推荐游戏
 */
class DownloadRecExpandableViewHolder(itemView: View) :
    FindGameItemViewHolder<GameCategoryDTO>(itemView) {

    /**
     * Before inflation the stub still has a parent, and inflating removes it; showOrHideExpand
     * uses that to inflate only once.
     */
    private var mExpandViewStub: ViewStub? = itemView.findViewById<View>(R.id.expand_view_stub) as ViewStub?

    /**
     * 扩展视图
     */
    private var mExpandChildView: HorizontalRecGameView? = null

    /**
     * 展开高度
     */

    private var mExpandHeight: Int

    /**
     * 展开收起状态
     */
    private var isExpand = false
    /**
     * True from animation start to end; showOrHideExpand ignores toggles while it is set.
     */
    private var isUnderAnimation = false

    /**
     * 推荐游戏
     */

    private var recommendGameList: List<FindGameItemData>? = null
    /**
     * Created on first use and reused, so its listeners are attached once.
     */
    private var mExpandAnimator: ValueAnimator? = null
    /**
     * Receives the new state after each toggle and on an immediate hide.
     */
    private var mExpandStateListener: ExpandStateListener? = null

    /**
     * Kept so a broadcast game id can be matched against the bound game.
     */
    private var gameDTO: GameDTO? = null

    /**
     * Guards both showOrHideExpand and hideExpandImmediate.
     */
    private var mCanExpand = true

    init {
        // Converted once per holder; at a density of 3 this gives 873px.
        mExpandHeight = DensityUtils.dpToPx(getContext(), 291f)
    }

    override fun getLayoutId(): Int {
        return LAYOUT_ID
    }

    /**
     * Overridden so the base third-line UI is not set up for this item.
     */
    override fun setUpThirdLineUI(data: FindGameItemData, curData: GameCategoryDTO?) {
        // do nothing
    }

    /**
     * The listener must be null or implement CategoryOptionProvider, or the nullable cast throws;
     * with no option the result is null.
     */
    private fun buildFilterJson(): String? {
        (getListener() as CategoryOptionProvider?)?.getCategoryOption()?.let {
            val filterJson = JSONObject()
            filterJson.put("card_id", it.cateId)
            filterJson.put("card_name", it.cateName)
            filterJson.put("item_id", it.secondCateId)
            filterJson.put("item_name", it.secondCateName)
            if (null != it.orderBy) {
                // Only these two sort values are mapped; any other orderBy leaves sort_filter out.
                when (it.orderBy) {
                    "default" -> {
                        filterJson.put("sort_filter", "mr")
                    }
                    "-c_time" -> {
                        filterJson.put("sort_filter", "zx")
                    }
                }
            }
            // For example, isNewGame "1" with isHighScore "1" gives "xy|pf", and neither being "1"
            // omits fix_filter.
            if ("1" == it.isNewGame && "1" == it.isHighScore) {
                filterJson.put("fix_filter", "xy|pf")
            } else if ("1" == it.isNewGame) {
                filterJson.put("fix_filter", "xy")
            } else if ("1" == it.isHighScore) {
                filterJson.put("fix_filter", "pf")
            }
            // The JSON text is URL-encoded so it can travel as one stat parameter.
            return URLEncoder.encode(filterJson.toString())
        }
        return null
    }

    /**
     * Rebuilt for each call, so every recommended item gets its own map carrying the current
     * filter.
     */
    private fun getItemStatMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        buildFilterJson()?.let {
            map["filter"] = it
        }
        return map
    }

    override fun onBindItemData(data: FindGameItemData?) {
        // Set before the base binding so gameDTO already holds the new game while the base class
        // binds.
        gameDTO = data?.game
        super.onBindItemData(data)
    }

    /**
     * Notified with the state that holds after a toggle or an immediate hide.
     */
    interface ExpandStateListener {
        fun onExpandStateChanged(expand: Boolean)
    }

    /**
     * The same animator serves both directions; each call reverses the current state and restarts
     * the height animation.
     */
    private fun playExpandAnimation() {
        if (mExpandAnimator == null) {
            // The 0..0 values are placeholders that setIntValues replaces before every start.
            mExpandAnimator = ValueAnimator.ofInt(0, 0).apply {
                duration = 300L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { valueAnimator: ValueAnimator ->
                    val value = valueAnimator.animatedValue as Int
                    mExpandChildView!!.layoutParams.height = value
                    mExpandChildView!!.requestLayout()
                }
                // Clears only Animator listeners; the update listener added above stays.
                removeAllListeners()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        isUnderAnimation = true
                    }

                    // isExpand has already been flipped by the time this runs, so true means the
                    // panel just opened and false means it just closed.
                    override fun onAnimationEnd(animation: Animator) {
                        isUnderAnimation = false
                        if (isExpand) {
                            mExpandChildView!!.showLoading(true)
                            getRecGames(data.gameId)
                        } else {
                            ViewCompat.setAlpha(mExpandChildView!!.rootView, 0f)
                        }
                    }
                })
            }
        }
        // The range uses the state before the flip: closed gives 0 to mExpandHeight, open gives
        // mExpandHeight to 0.
        val start = if (isExpand) mExpandHeight else 0
        val end = if (isExpand) 0 else mExpandHeight
        mExpandAnimator!!.setIntValues(start, end)
        if (mExpandAnimator!!.isRunning) {
            mExpandAnimator!!.cancel()
        }
        mExpandAnimator!!.start()
        // Flipped right after start so that onAnimationEnd sees the target state.
        isExpand = !isExpand
        mExpandStateListener?.onExpandStateChanged(isExpand)
    }

    /**
     * Loads recommendations for the given game; it runs only once the open animation has finished.
     */
    private fun getRecGames(gameId: Int) {
        NGRequest.createMtop("mtop.selberix.ng.game.discover.category.listByGameId")
            .put("gameId", gameId)
            .execute(object : DataCallback<PageResult<GameCategoryDTO>> {
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    Logger2.log("errorCode:$errorCode errorMessage:$errorMessage")
                    hideExpandForError()
                }

                // A null result changes nothing. On failure the error tip is shown and the view
                // then collapses.
                override fun onSuccess(data: PageResult<GameCategoryDTO>?) {
                    data?.let {
                        val list = data.list
                        recommendGameList = transfer(list)
                        // The tip uses the bound item's name, not the recommended games.
                        val bottomTip = "下载了 ${getData().gameName} 的人还会下载"
                        // An empty list is handled like a failure, with the error tip and a
                        // delayed collapse.
                        if (recommendGameList.isNullOrEmpty()) {
                            hideExpandForError()
                        } else {
                            mExpandChildView?.showLoading(false)
                            val bundle = BundleBuilder2().put("column_element_name", "xlyx").build()
                            mExpandChildView?.setData(recommendGameList!!, bottomTip, getData().gameId, bundle)
                        }
                    }
                }

            })
    }

    /**
     * Maps each category DTO to a row for the horizontal list, with view type 905 and scene
     * "cate_item_rec".
     */
    private fun transfer(list: List<GameCategoryDTO>): List<FindGameItemData> {
        var position = 0
        val gameList = ArrayList<FindGameItemData>(list.size)

        list.forEach {
            val data = FindGameItemData()
            data.viewType = 905
            data.button = it.gameButton
            data.game = it
            val gameIntroductionDTO = it.gameIntroduction
            if (null != gameIntroductionDTO) {
                data.thirdLineInfo = FindGameThirdLineInfo(gameIntroductionDTO)
            }
            data.sceneFrom = "cate_item_rec"
            data.recId = it.recId
            data.sceneId = "${it.scenarioId}"
            data.beginEventTimeMills = it.categoryExt?.beginEventTimeMills ?: 0
            // Positions are zero-based, so three results get 0, 1 and 2.
            data.position = position
            position++
            data.statMap = getItemStatMap()
            gameList.add(data)
        }
        return gameList
    }


    /**
     * The tip stays visible for 3 seconds before the panel closes.
     */
    private fun hideExpandForError() {
        mExpandChildView!!.showErrorTip()
        mExpandChildView!!.postDelayed({
            // Checked again when the delay ends, so a panel the user already closed is not
            // reopened.
            if (isExpand) {
                showOrHideExpand()
            }
        }, 3000)
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        notification.apply {
            // The matching item toggles, so a second broadcast for the same game closes its panel,
            // while every other open holder closes.
            if (null != bundleData && NOTIFY_DOWNLOAD_EXPAND == messageName) {
                val gameId = BundleUtils2.getInt(bundleData, "gameId")
                if (gameDTO?.gameId == gameId) {
                    showOrHideExpand()
                } else if (isExpand) {
                    showOrHideExpand()
                }
            }
        }
    }

    override fun setGameDownloadBtn(bundle: Bundle) {
        gameDownloadBtn.setData(data.button, 1, bundle, object : DownloadInfoListener {
            override fun onDownloadInfoChange(network: Int, info: CharSequence?) {
            }

            // Sent on every add result with this item's game id; the flag is not checked.
            override fun onAddResult(success: Boolean) {
                FrameworkFacade.getInstance().environment.sendNotification(Notification2.create(NOTIFY_DOWNLOAD_EXPAND, BundleBuilder2().put("gameId", getData().gameId).build()))
            }
        })
    }

    /**
     * Collects download stat params; position is one-based, so adapter slot 0 reports "1".
     */
    override fun bindGameDownloadBtn() {
        val bundle = BundleBuilder2()
            .put("card_name", "game_card")
            .put("sub_card_name", "")
            .put("recid", data.recId)
            .put("scene_id", data.sceneId)
            .put("position", (getItemPosition() + 1).toString())
            .put("filter", buildFilterJson())
            .build()
        // statMap entries are copied last and overwrite keys already set, such as filter;
        // exceptions while copying are swallowed.
        try {
            data.statMap?.let {
                for (entry in it) {
                    bundle.putString(entry.key, entry.value)
                }
            }
        } catch (ignore: Exception) {
        }

        // A rank label reports its instruction id as bd_id, and a select label reports it as
        // label_id.
        if (data.thirdLineInfo != null) {
            bundle.putString("label_type", data.thirdLineInfo?.labelType)
            bundle.putString("label_name", data.thirdLineInfo?.name)
            if (data.thirdLineInfo?.isRankType == true) {
                bundle.putString("bd_id", data.thirdLineInfo?.instructionId)
            } else if (data.thirdLineInfo?.isSelectType == true) {
                bundle.putString("label_id", data.thirdLineInfo?.instructionId)
            }
        }
        setGameDownloadBtn(bundle)
    }
    /**
     * Builds and reports the click tracker; the column is "game_label" for label clicks and
     * "game_card" otherwise.
     */
    override fun statItemView(itemView: View?, data: FindGameItemData, isLabel: Boolean) {
        if (itemView == null) {
            return
        }
        val column = if (isLabel) "game_label" else "game_card"
        val item = MetaLogTracker.getInstance()
            .createClickTracker(itemView, column)
            .putParam("spmd", "")
            .putAllParams(data.statMap)
            .putParam("game_id", data.gameId)
            .putParam("game_name", data.gameName)
            .putParam("position", adapterPosition + 1)
            .putParam("recid", data.recId)
            .putParam("scene_id", data.sceneId)
            .putParam("filter", buildFilterJson())
        if (data.thirdLineInfo != null) {
            item.putParam("label_type", data.thirdLineInfo?.labelType)
                .putParam("label_name", data.thirdLineInfo?.name)
            if (data.thirdLineInfo?.isRankType == true) {
                item.putParam("bd_id", data.thirdLineInfo?.instructionId)
            } else if (data.thirdLineInfo?.isSelectType == true) {
                item.putParam("label_id", data.thirdLineInfo?.instructionId)
            }
            // The url is added only when a label of type SELECT is clicked.
            if (isLabel && "SELECT" == data.thirdLineInfo?.type) {
                item.putParam("url", data.thirdLineInfo?.url)
            }
        }
        item.markReported()
    }

    /**
     * Entry point for toggling, used by broadcasts and the delayed error collapse.
     */
    fun showOrHideExpand() {
        if (!mCanExpand) {
            return
        }
        // A toggle requested during the 300ms animation is dropped, not queued.
        if (isUnderAnimation) {
            return
        }
        // On the first call the panel is inflated, and later calls reuse it.
        if (mExpandViewStub?.parent != null) {
            mExpandViewStub?.inflate()
            mExpandChildView = itemView.findViewById(R.id.rec_game_view)
            mExpandChildView?.setBackgroundResource(R.color.color_f8f8f8)
        }
        mExpandChildView?.let {
            playExpandAnimation()
        }
    }

    /**
     * Collapses at once without animation by zeroing the alpha of rootView and the height; it does
     * not stop a running animator.
     */
    fun hideExpandImmediate() {
        if (!mCanExpand) {
            return
        }
        if (mExpandChildView != null && mExpandChildView!!.rootView != null) {
            ViewCompat.setAlpha(mExpandChildView!!.rootView, 0.0f)
            mExpandChildView!!.layoutParams.height = 0
            mExpandChildView!!.requestLayout()
        }
        isExpand = false
        mExpandStateListener?.onExpandStateChanged(isExpand)
    }

    /**
     * Only attached holders receive download broadcasts.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FrameworkFacade.getInstance().environment.registerNotification(NOTIFY_DOWNLOAD_EXPAND, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkFacade.getInstance().environment.unregisterNotification(NOTIFY_DOWNLOAD_EXPAND, this)
        // isExpand is cleared before cancel, and cancel still ends the animator, so onAnimationEnd
        // takes the closed branch and starts no request.
        if (isExpand || isUnderAnimation) {
            hideExpandImmediate()
            mExpandAnimator?.cancel()
        }
    }

    /**
     * The adapter listener must implement this for filter stats to be produced.
     */
    interface CategoryOptionProvider {
        fun getCategoryOption(): CategoryOption
    }

    companion object {
        private val LAYOUT_ID = R.layout.horizontal_rec_game_expandable_view_new
        private const val NOTIFY_DOWNLOAD_EXPAND = "notify_download_expand"

        /**
         * Returns the same layout id as getLayoutId without needing an instance.
         */
        fun getLayoutId2(): Int {
            return LAYOUT_ID
        }
    }
}
