/*
 * A RelativeLayout card that shows one recommended game: a rounded icon, the name, the score, up
 * to two tags, an optional third-line label that opens a URL, and a download button. All three
 * constructors call initViews, which assigns every lateinit view, so setData can only work after
 * construction has finished. setData fills the views and hides the info row when both the score
 * and the tags are gone. It then passes the same item to bindDownloadButton and trackExposure, so
 * the download stats and the tracker carry the same recid, scene id and 1-based position.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.isGone
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.business.common.util.setVisibleIf
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.library.imageload.ImageLoadView
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.sdk.tracker.TrackItem
import font.ScoreFont
import track.metalog.MetaLogTracker
import bundle.BundleBuilder
/**
 * Rank - Recommend - Horizontal Recommend Item
 *
 */
class HorizontalRecGameItemView : RelativeLayout {

    // UI Icon
    private lateinit var gameIconIv: ImageLoadView
    // UI Title
    private lateinit var gameNameTv: TextView
    // UI Info first row
    private lateinit var gameInfoLy: View
    /**
     * Together these two views decide whether gameInfoLy is shown: setData hides the row only when
     * both are gone.
     */
    private lateinit var gameTagsTv: TextView
    private lateinit var gameScoreTv: TextView

    // Download button
    private lateinit var gameDownloadBtn: GameDownloadBtn

    // UI Third line
    private lateinit var thirdLineLy: View
    /**
     * This marker is shown only when the third-line type is "SELECT".
     */
    private lateinit var thirdLineLabel: View
    private lateinit var thirdLineTv: TextView

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Joins at most the first two tags with "・". For example, ["RPG","Action","Idle"] gives
     * "RPG・Action" and a single tag shows as it is. A null or empty list hides the view, and
     * setData then reads that state.
     */
    private fun bindTags(tags: List<String>?) {
        if (tags.isNullOrEmpty()) {
            gameTagsTv.setGone()
        } else {
            var joinTag = ""
            tags.forEachIndexed { index, s ->
                if (index < 2) {
                    joinTag = if (index == 0) s else "$joinTag・$s"
                }
            }
            gameTagsTv.text = joinTag
            gameTagsTv.visibility = View.VISIBLE
        }
    }

    private fun bindDownloadButton(findGameItemData: FindGameItemData) {
        // The position is turned to 1-based, so index 0 is reported as "1".
        val bundle = BundleBuilder()
            .putString("card_name", "xlyx")
            .putString("sub_card_name", "game_card")
            .putString("recid", findGameItemData.recId)
            .putString("scene_id", findGameItemData.sceneId)
            .putString("position", (findGameItemData.position + 1).toString())
            .create()
        // statMap entries are written after the fixed keys, so a statMap key such as "position"
        // overwrites the value above. Any exception while copying is swallowed, and the button is
        // still bound with whatever was added.
        try {
            findGameItemData.statMap?.apply {
                for ((key, value) in this) {
                    bundle.putString(key, value)
                }
            }
        } catch (e: java.lang.Exception) {
        }
        val thirdLineInfo = findGameItemData.thirdLineInfo
        if (thirdLineInfo != null) {
            bundle.putString("label_type", thirdLineInfo.labelType)
            bundle.putString("label_name", thirdLineInfo.name)
            // A rank-type label reports instructionId as "bd_id" and a select-type label reports
            // it as "label_id". Any other type adds neither key.
            if (thirdLineInfo.isRankType) {
                bundle.putString("bd_id", thirdLineInfo.instructionId)
            } else if (thirdLineInfo.isSelectType) {
                bundle.putString("label_id", thirdLineInfo.instructionId)
            }
        }
        gameDownloadBtn.setData(findGameItemData.button, 1, bundle, null)
    }

    /**
     * Init Views
     */
    private fun initViews() {
        // Attaching to this view makes the layout's children its own children, which is what lets
        // the findViewById calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.horizontal_rec_game_item_view, this, true)
        gameIconIv = findViewById(R.id.gameIconIv)
        gameNameTv = findViewById(R.id.gameNameTv)
        gameTagsTv = findViewById(R.id.gameTagsTv)
        gameInfoLy = findViewById(R.id.gameInfoLy)
        gameScoreTv = findViewById(R.id.gameScoreTv)
        gameDownloadBtn = findViewById(R.id.gameDownloadBtn)
        thirdLineLy = findViewById(R.id.thirdLineLy)
        thirdLineLabel = findViewById(R.id.thirdLineLabel)
        thirdLineTv = findViewById(R.id.thirdLineTv)
        // The score uses the shared score font in bold.
        gameScoreTv.setTypeface(ScoreFont.instance().typeface, Typeface.BOLD)
    }

    /**
     * Maps view ids to findViewById results. A null result is treated as a miss, so ids that are
     * not found are looked up again on every call. clearViewCache must be called if the child
     * views are replaced.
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

    /**
     * Game Click's jump logic: Open game detail
     */
    private fun openGameDetail(game: GameDTO?, column: String?) {
        // A null game does nothing. The gameId and the column are handed to the game-detail route.
        if (game == null) return
        val bundle = Bundle()
        bundle.putInt("gameId", game.gameId)
        bundle.putString("from_column", column)
        PageRouterMapping.GAME_DETAIL.jumpTo(bundle)
    }

    private fun trackExposure(view: View?, gameItemData: FindGameItemData, isLabel: Boolean) {
        if (view == null) return
        // The same method reports both the whole card ("game_card") and the third-line label
        // ("game_label"), told apart by spmd. The label variant also adds the url for "SELECT"
        // types.
        val spmd = if (isLabel) "game_label" else "game_card"
        val item: TrackItem = MetaLogTracker.getInstance().createClickTracker(view, "xlyx")
            .putParam("spmd", spmd)
            .putAllParams(gameItemData.statMap)
            .putParam("game_id", gameItemData.gameId)
            .putParam("game_name", gameItemData.gameName)
            .putParam("position", gameItemData.position + 1)
            .putParam("recid", gameItemData.recId)
            .putParam("scene_id", gameItemData.sceneId)
        val thirdLineInfo = gameItemData.thirdLineInfo
        if (thirdLineInfo != null) {
            val labelTypeItem = item.putParam("label_type", thirdLineInfo.labelType)
            labelTypeItem.putParam("label_name", thirdLineInfo.name)
            if (thirdLineInfo.isRankType()) {
                item.putParam("bd_id", thirdLineInfo.instructionId)
            } else if (thirdLineInfo.isSelectType()) {
                item.putParam("label_id", thirdLineInfo.instructionId)
            }
            if (isLabel) {
                if ("SELECT" == thirdLineInfo.type) {
                    item.putParam("url", thirdLineInfo.url)
                }
            }
        }
        // Marks the tracker built above as reported once all params are set.
        item.markReported()
    }

    /**
     * 设置数据
     */
    fun setData(data: FindGameItemData) {
        // When there is no game, nothing is rebound, so a reused view keeps the content it showed
        // before.
        val game = data.game ?: return
        gameIconIv.loadRoundImage(game.gameIcon, dpIntToPx(16))
        // UI - 标题
        gameNameTv.setTextOrGone(game.gameName)
        // UI - 评分
        gameScoreTv.setTextOrGone(game.gameScore)
        // UI - 标签
        bindTags(game.gameTags)
        // This check runs after setTextOrGone and bindTags, so the visibility it reads reflects
        // the current data.
        if (gameTagsTv.isGone() && gameScoreTv.isGone()) {
            // 评分和标签都没有，则自动隐藏
            gameInfoLy.setGone()
        } else {
            gameInfoLy.setVisible()
        }

        // UI - 第三行
        val thirdLineInfo = data.thirdLineInfo
        // The row is shown only when a name exists. Its click handler reads
        // data.thirdLineInfo?.url when clicked, not when bound.
        if (thirdLineInfo != null && thirdLineInfo.name != null) {
            thirdLineLy.setVisible()
            thirdLineTv.text = thirdLineInfo.name
            thirdLineLabel.setVisibleIf(thirdLineInfo.type == "SELECT")
            thirdLineLy.setOnClickListener {
                Navigation.jumpTo(data.thirdLineInfo?.url, null)
            }
        } else {
            thirdLineLy.setGone()
        }

        // 点击事件
        setOnClickListener {
            // Any later setOnClickListener call on this view replaces this handler.
            openGameDetail(data.game, null)
        }

        bindDownloadButton(data)

        // The card is always reported. The label is reported against thirdLineLy whenever
        // thirdLineInfo is present.
        trackExposure(this, data, false)
        if (data.thirdLineInfo != null) {
            trackExposure(thirdLineLy, data, true)
        }
    }
}
