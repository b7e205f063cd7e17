/*
 * Binds a single-game discovery card: a title strip, cover image, icon, name, optional score, a
 * one-line tag row and a download button. onCreateView must run first, because it looks up every
 * view that the lateinit fields hold. onBindData then fills those views from the
 * SingleGameCardDTO, builds a Bundle of stat fields for the download button, and registers click
 * listeners and click trackers. Clicks on the info area, title or cover all call
 * jumpToWithActionParam on the bound singleGame.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.GameCardHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.SingleGameCardDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.view.GameCardTitle
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.BundleUtils2
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

class NGSingleGameCardViewHolder(itemView: View) :
    AbsResComponentItemViewHolder<SingleGameCardDTO>(itemView), View.OnClickListener {

    /**
     * Each view field is set in initView; reading one before onCreateView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCardTitle: GameCardTitle
    private lateinit var mGameCoverImageView: ImageLoadView
    private lateinit var mGameIconImageView: ImageLoadView
    private lateinit var mGameNameTextView: TextView
    private lateinit var mScoreTextView: TextView
    private lateinit var mOneLineTag: StyleOneLineTagLayout
    private lateinit var mGameDownloadBtn: GameDownloadBtn
    private lateinit var mGameInfoView: View

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        // Views are looked up once per holder here rather than on every bind.
        initView(convertView)
    }

    override fun onBindData(info: ComponentInfo, data: SingleGameCardDTO) {
        mCardTitle.setData(data.cornerMark, data.copywriting)
        ImageUtils.loadImageIntoViewWithDefaults(mGameCoverImageView, data.imageUrl)
        ImageUtils.loadImageIntoViewWithDefaults(mGameIconImageView, data.singleGame?.gameIcon)
        mGameNameTextView.text = data.singleGame?.gameName
        // The score shows only when gameScore is non-empty, and a null score counts as empty. The
        // tag row is bound with the same arguments in both branches.
        if (!TextUtils.isEmpty(data.singleGame?.gameScore)) {
            setVisible(mScoreTextView)
            mScoreTextView.text = data.singleGame?.gameScore.toString()
            GameCardHelper.bindTags(data.singleGame?.gameTags, true, mOneLineTag, 2)
        } else {
            setGone(mScoreTextView)
            GameCardHelper.bindTags(data.singleGame?.gameTags, true, mOneLineTag, 2)
        }

        // The button's Bundle starts from the component's stat map and then adds card fields;
        // card_position is 1-based, so item 0 becomes 1.
        val downConfig = BundleUtils2.toBundle(info.toStatMap())
        downConfig.putInt("card_position", itemPosition + 1)
        downConfig.putString("card_label", rawData?.copywriting)
        // card_name copies the card_type entry of the component's stat map.
        downConfig.putString("card_name", info.toStatMap()["card_type"])
        downConfig.putString("sub_card_name", "btn")
        downConfig.putInt("position", 1)
        downConfig.putInt("card_position", itemPosition + 1)
        mGameDownloadBtn.setData(data.singleGame?.gameButton, 0, downConfig, null)

        // Listeners and trackers are set again on each bind; setOnClickListener replaces any
        // earlier listener, so rebinding does not stack them.
        initListener()
        initStat()
    }

    private fun initListener() {
        mGameInfoView.setOnClickListener(this)
        mCardTitle.setOnClickListener(this)
        mGameCoverImageView.setOnClickListener(this)
    }

    private fun initStat() {
        // The root view is tracked with an empty spmd, and each other view with a label for its
        // region.
        statView(itemView, "")
        statView(mGameCoverImageView, "picture")
        statView(mCardTitle, "title")
        statView(mGameInfoView, "card")
    }

    private fun initView(view: View) {
        mCardTitle = view.findViewById(R.id.game_card_title)
        mGameCoverImageView = view.findViewById(R.id.iv_game_cover)
        mGameIconImageView = view.findViewById(R.id.iv_game_icon)
        mGameNameTextView = view.findViewById(R.id.tv_game_name)
        mScoreTextView = view.findViewById(R.id.tv_score)
        mOneLineTag = view.findViewById(R.id.one_line_tag)
        mGameDownloadBtn = view.findViewById(R.id.btn_game_status)
        mGameInfoView = view.findViewById(R.id.cl_game_info)
    }


    /**
     * Builds a click tracker keyed by card_type from data's stat map, then adds the spmd, game
     * name and id, 1-based card position, card label, the optional extra map and the stat map
     * itself.
     */
    private fun statView(statView: View, spmD: String, statMap: Map<String, String>? = null) {
        val spmABCD = data.toStatMap()
        MetaLogTracker.getInstance().createClickTracker(
                statView,
                spmABCD["card_type"]
            ).put("spmd", spmD)
            .put("game_name", rawData?.singleGame?.gameName)
            .put("game_id", rawData?.singleGame?.gameId)
            .put("card_position", itemPosition + 1)
            .put("card_label", rawData?.copywriting)
            .putAll(statMap)
            .putAll(spmABCD)
    }

    /**
     * Reads rawData at click time, so a click follows the latest bind; a null rawData or
     * singleGame makes it a no-op, as does any other view.
     */
    override fun onClick(v: View) {
        when (v) {
            mGameInfoView -> rawData?.singleGame?.jumpToWithActionParam()

            mCardTitle -> rawData?.singleGame?.jumpToWithActionParam()

            mGameCoverImageView -> rawData?.singleGame?.jumpToWithActionParam()
        }
    }


    companion object {
        /**
         * Layout resource paired with this holder, which holds the ids that initView looks up.
         */
        val LAYOUT_ID: Int = R.layout.layout_ng_single_game_card
    }
}
