/*
 * A FrameLayout card that holds three HorizontalRecGameItemView slots under a "downloading"
 * header, with a loading animation and an error tip. initViews hides the loading and error views
 * and makes the content fully transparent. The content therefore stays invisible until
 * showLoading(false) or animateContentAlpha(true) fades it in. setData binds each item to the slot
 * at the same index, hides the unused slots and lets the height wrap when fewer than three are
 * filled.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData

/**
 * Rank - Recommend - Horizontal Recommend card which include 3 horizontal items.
 *
 */
class HorizontalRecGameView : FrameLayout {

    // UI Loading
    private var loadingView: RTLottieAnimationView? = null

    // UI Error
    private var errorTipView: View? = null

    private var loadingTip: String? = null

    private var contentLayout: View? = null
    private var tipsView: TextView? = null
    private val mGameViews = ArrayList<HorizontalRecGameItemView>()
    private var originGameIdText: String? = null

    private val gameDataList = ArrayList<FindGameItemData>()
    private var alphaAnimator: ObjectAnimator? = null

    /**
     * This is the default header text. Any non-empty tip passed to setData replaces it, and the
     * new text stays for later calls.
     */
    private var downloadingTip = "大家正在下载:"

    /**
     * A null context throws here because of the !! assertion.
     */
    constructor(context: Context?) : super(context!!) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Init Views
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.horizontal_rec_game_view, this, true)

        errorTipView = findViewById<View>(R.id.tv_error_tip)
        errorTipView?.setGone()

        loadingView = findViewById<RTLottieAnimationView>(R.id.iv_recommend_loading)
        loadingView?.setGone()

        contentLayout = findViewById(R.id.ll_recommend_content)
        tipsView = findViewById(R.id.tv_recommend_tips)
        // The content starts fully transparent and is revealed only by animateContentAlpha.
        ViewCompat.setAlpha(contentLayout, 0.0f)
        mGameViews.add(findViewById<HorizontalRecGameItemView>(R.id.recommend_item1))
        mGameViews.add(findViewById<HorizontalRecGameItemView>(R.id.recommend_item2))
        mGameViews.add(findViewById<HorizontalRecGameItemView>(R.id.recommend_item3))
    }

    /**
     * Game Click's jump logic: jump by the game's action param
     */
    private fun openGame(game: GameDTO?, column: String?) {
        if (game == null) return
        // The game opens through its own action param, not through the item view's game-detail
        // route.
        game.jumpToWithActionParam(null)
    }

    override fun getRootView(): View {
        // Returns the inner content layout instead of the topmost view of the hierarchy.
        return contentLayout!!
    }

    fun animateContentAlpha(show: Boolean) {
        // The animator is created once and reused. Each call resets its values: show runs alpha
        // 0→1 and hide runs 1→0, both over 250 ms.
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(
                contentLayout, "alpha",
                *floatArrayOf(if (show) 0f else 1f, if (show) 1f else 0f)
            )
            alphaAnimator?.setDuration(250)
        }
        alphaAnimator?.setFloatValues(if (show) 0f else 1f, if (show) 1f else 0f)
        alphaAnimator?.start()
    }

    fun showErrorTip() {
        errorTipView!!.visibility = View.VISIBLE
        loadingView!!.visibility = View.GONE
    }

    /**
     * Always hides the error tip. When loading ends, the content also fades in.
     */
    fun showLoading(loading: Boolean) {
        loadingView!!.visibility = if (loading) View.VISIBLE else View.GONE
        errorTipView!!.visibility = View.GONE
        if (!loading) {
            animateContentAlpha(true)
        }
    }

    /**
     * 设置数据
     */
    fun setData(list: List<FindGameItemData>, tip: String, originGameId: Int, logArg: Bundle?) {
        originGameIdText = originGameId.toString()
        gameDataList.clear()
        gameDataList.addAll(list)
        if (!TextUtils.isEmpty(tip)) {
            downloadingTip = tip
        }

        // 设置“正在下载”的提示文案
        tipsView!!.text = Html.fromHtml(downloadingTip)

        // idx selects a slot in mGameViews, which holds exactly three entries. A list with more
        // than three items throws IndexOutOfBoundsException on the fourth.
        var idx = 0
        for (gameItem in gameDataList) {
            val gameView: HorizontalRecGameItemView = mGameViews[idx]
            // Making the slot visible again undoes any hiding from an earlier call that had fewer
            // items.
            gameView.visibility = View.VISIBLE
            gameView.setData(gameItem)
            // This listener is set after the item's setData, so it replaces the item's own
            // game-detail click.
            gameView.setOnClickListener {
                openGame(gameItem.game, null)
            }
            idx++
        }

        if (gameDataList.size < 3) {
            val realCount = gameDataList.size
            for ((index, gameView) in mGameViews.withIndex()) {
                // Hides the slots whose index is at or beyond the item count. For example, 2 items
                // hides slot 2 and 0 items hides all three.
                if (index > realCount - 1) {
                    gameView.visibility = View.GONE
                }
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requestLayout()
        }
    }

    /**
     * Uses the same id-to-view cache as the item view: null results are looked up again on each
     * call until clearViewCache is called.
     */
    private val viewCache = HashMap<Int, View?>()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache[viewId] = view
        }
        return view
    }
}
