/*
 * Binds one search-association game result into a list row. The row shows the icon, name, optional
 * score, tags and an optional clickable third line describing the game, plus a download button.
 * onCreateView looks up the child views once per holder. onBindItemData then fills them for each
 * item, attaches the click handlers and builds a single statistics Bundle. The download button and
 * the two view trackers all receive that same Bundle. Every optional part is shown or hidden on
 * each bind, so a recycled row never keeps the previous item's state.
 */
package cn.brivovia.gamemanager.modules.searchnew.searchviews.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.search3.SearchHistoryManager
import app.util.BundleBuilder2
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.business.common.util.setVisibleIf
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.search.R
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchAssociateGame
import cn.brivovia.library.imageload.ImageLoadView
import com.r2.diablo.arch.component.navigation.Navigation
import track.metalog.MetaLogTracker
import ui2.DensityUtils

class SearchAssociateGameViewHolder(itemView: View) : ItemViewHolder<SearchAssociateGame>(itemView) {
    private lateinit var mGameImageView: ImageLoadView
    private lateinit var mGameNameTextView: TextView
    private lateinit var mGameScore: TextView

    //第三行
    private lateinit var mThirdLineLy: LinearLayout
    /**
     * Visible only when the introduction's type is "SELECT".
     */
    private lateinit var mThirdLineLabel: View
    private lateinit var mThirdLineTextView: TextView

    private lateinit var mOneTag: StyleOneLineTagLayout
    private lateinit var mGameDownloadButton: GameDownloadBtn
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mGameImageView = convertView.findViewById(R.id.iv_game_icon)
        mGameNameTextView = convertView.findViewById(R.id.tv_game_name)
        mGameScore = convertView.findViewById(R.id.tv_score)
        mThirdLineLy = convertView.findViewById(R.id.thirdLineLy)
        mThirdLineLabel = convertView.findViewById(R.id.thirdLineLabel)
        mThirdLineTextView = convertView.findViewById(R.id.thirdLineTv)
        mOneTag = convertView.findViewById(R.id.one_line_tag)
        mGameDownloadButton = convertView.findViewById(R.id.game_status_button)
        // The 4dp top margin is applied once, at view creation, not on each bind.
        DensityUtils.setTopMargin(mThirdLineLy, 4.dpIntToPx())
    }

    override fun onBindItemData
                (data: SearchAssociateGame) {
        super.onBindItemData(data)
        mGameNameTextView.text = data.gameName
        ImageUtils.loadImageIntoViewWithDefaults(mGameImageView, data.gameIcon)
        val gameTags = data.gameTags
        GameCardHelper.setTags(gameTags, true, mOneTag, 3)
        // TextUtils.isEmpty treats null and "" alike, so either hides the score view.
        if (TextUtils.isEmpty(data.gameScore)) {
            setGone(mGameScore)
        } else {
            setVisible(mGameScore)
            mGameScore.text = data.gameScore
        }
        val introduction = data.gameIntroduction
        // The third line appears only when both the introduction and its name are non-null;
        // otherwise the whole line is gone.
        if (introduction != null && introduction.introductionName != null) {
            setVisible(mThirdLineLy)
            mThirdLineTextView.text = introduction.introductionName
            mThirdLineLabel.setVisibleIf(introduction.introductionType == "SELECT")
            mThirdLineLy.setOnClickListener {
                // The handler reads data.gameIntroduction again at click time rather than the
                // local introduction value.
                Navigation.jumpTo(data.gameIntroduction.action, null)
            }
        } else {
            setGone(mThirdLineLy)
        }
        itemView.setOnClickListener {
            // A click always records the game name in search history. Navigation happens only when
            // action is non-empty.
            SearchHistoryManager.getInstance().addHistory(data.gameName)
            if (!TextUtils.isEmpty(data.action)) {
                data.jumpToWithActionParam()
            }
        }

        // The id is routed by type. For "SELECT" it goes to label_id and for "RANK" to bd_id. Any
        // other type, or a null introduction, leaves both as "". For example, type "RANK" with id
        // 7 gives label_id "" and bd_id "7".
        val introductionId = if ("SELECT" == introduction?.introductionType) {
            introduction?.introductionId
        } else {
            ""
        }

        val introductionId2 = if ("RANK" == introduction?.introductionType) {
            introduction?.introductionId
        } else {
            ""
        }

        // Position is reported 1-based: itemPosition 0 is sent as 1.
        val standbyBundle = BundleBuilder2().putInt("position", itemPosition + 1)
            .putString("keyword", data.keyword)
            .putString("keyword_type", "associate")
            .putString("recid", data.recid)
            .putInt("scene_id", data.sceneId)

            .putString("label_type", introduction?.introductionStat)
            .putString("label_id", introductionId)
            .putString("bd_id", introductionId2)
            .putString("label_name", introduction?.introductionName)
            .build()

        // The card fields are put first and the standby values are merged in afterwards.
        val bundle = BundleBuilder2()
            .putString("card_name", "zhida")
            .putString("sub_card_name", "btn")
            .putAll(standbyBundle)
            .build()

        mGameDownloadButton.setData(data.gameButton, 1, bundle, null, 0)

        // Both trackers carry the same Bundle and differ only in the view and spmd. The label
        // tracker is attached even when the third line is gone.
        MetaLogTracker.getInstance().createCustomTracker(itemView, "zhida")
            .putParam("spmd", "gamecard")
            .putParam("game_id", data.gameId)
            .putParam("game_name", data.gameName)
            .putBundle(bundle)

        MetaLogTracker.getInstance().createCustomTracker(mThirdLineLy, "zhida")
            .putParam("spmd", "label")
            .putParam("game_id", data.gameId)
            .putParam("game_name", data.gameName)
            .putBundle(bundle)
    }

    companion object {
        val layoutId: Int
            get() = LAYOUT_ID

        /**
         * The layout resource used for this row, exposed through layoutId.
         */
        private val LAYOUT_ID = R.layout.vh_search_associate_game_item
    }
}
