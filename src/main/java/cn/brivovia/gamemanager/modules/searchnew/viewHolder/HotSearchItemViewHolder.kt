/*
 * Binds one hot-search entry: the keyword text, a rank slot, an optional event tag, a click action
 * and a click tracker. The rank slot shows the game icon when gameIcon is present, otherwise a
 * 1-based number derived from the adapter position. The tag appears only for the first three rows
 * of the "hot_game" tab. A click opens landingUrl when it is set, otherwise it broadcasts a
 * "search_item_click" notification carrying a KeywordInfo. onCreateView must run before
 * onBindItemData, because the lateinit view fields are only assigned there.
 */
package cn.brivovia.gamemanager.modules.searchnew.viewHolder

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.search.R
import cn.brivovia.gamemanager.modules.searchnew.pojo.HotSearchItem
import cn.brivovia.modules.model.pojo.KeywordInfo
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DrawableUtils
import com.r2.diablo.arch.component.navigation.Navigation
import font.ScoreFont
import framework.FrameworkFacade
import track.metalog.MetaLogTracker

class HotSearchItemViewHolder(itemView: View) : BizLogItemViewHolder<HotSearchItem>(itemView) {

    companion object {
        private val LAYOUT_ID = R.layout.vh_hot_search_item

        fun getLayoutId(): Int = LAYOUT_ID
    }

    private lateinit var mRankImageView: ImageLoadView

    private lateinit var mRankTextView: TextView

    private lateinit var mTitleTextView: TextView

    private lateinit var mTagTextView: TextView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)

        mRankImageView = convertView.findViewById(R.id.iv_rank)
        mRankTextView = convertView.findViewById(R.id.tv_rank)
        mTitleTextView = convertView.findViewById(R.id.tv_title)
        mTagTextView = convertView.findViewById(R.id.tv_tag)

        // The rank digits use the shared score font in bold; it is set once per view here rather
        // than on every bind.
        ScoreFont.instance().scoreFont.let {
            mRankTextView.setTypeface(it, Typeface.BOLD)
        }
    }

    override fun onBindItemData(data: HotSearchItem) {
        super.onBindItemData(data)

        mTitleTextView.text = data.word

        // Both rank views are hidden first so a recycled holder never keeps the previous item's
        // state; exactly one of them is then made visible, depending on whether gameIcon is null
        // or empty.
        setGone(mRankTextView)
        setGone(mRankImageView)
        if (data.gameIcon.isNullOrEmpty()) {
            setVisible(mRankTextView)
            setRankByPosition()
        } else {
            setVisible(mRankImageView)
            ImageUtils.loadImageIntoViewWithDefaults(mRankImageView, data.gameIcon)
        }

        bindTagView(data)

        // 点击事件
        itemView.setOnClickListener(ClickListener(data))

        // The reported position is 1-based, the same number setRankByPosition displays. The
        // tracker is keyed by the item's tabId, which HotSearchPageViewHolder copies onto each
        // item before binding.
        MetaLogTracker.getInstance()
            .createClickTracker(itemView, data.tabId)
            .putParam("recid", data.recId)
            .putParam("scene_id", data.sceneId)
            .putParam("select_id", data.selectId)
            .putParam("position", (itemPosition + 1))
            .putParam("keyword", data.word)
            .putParam("item_name", data.word)
            .putParam("keyword_type", data.keywordType)
            .putParam("game_name", data.gameName)
            .putParam("game_id", data.gameId)


    }

    /**
     * A new listener is created on every bind, so a click always acts on the item currently bound
     * to this row.
     */
    class ClickListener(private val item: HotSearchItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A non-empty landingUrl takes precedence; the notification path runs only when
            // landingUrl is null or empty.
            if (!TextUtils.isEmpty(item.landingUrl)) {
                Navigation.jumpTo(item.landingUrl, Bundle())

            } else {
                val keywordInfo = KeywordInfo(item.word, item.keywordType)
                // The keyword and its type travel together under the "keyword" key, for whatever
                // listens to "search_item_click".
                FrameworkFacade.getInstance().environment.sendNotification(
                    "search_item_click",
                    BundleBuilder2().put("keyword", keywordInfo).build()
                )
            }
        }
    }

    private fun bindTagView(data: HotSearchItem) {
        // itemPosition is 0-based, so only positions 0, 1 and 2 on the "hot_game" tab can show a
        // tag; position 3, or any other tab, always hides it.
        if (itemPosition <= 2 && data.tabId == "hot_game") {
            setVisible(mTagTextView)
            // Each of the three recognised eventType values gets its own text colour and
            // background, and the tag text is the eventType itself. Any other value, including
            // null, hides the tag.
            when (data.eventType) {
                "更新" -> {
                    mTagTextView.setTextColor(Color.parseColor("#0DB399"))
                    mTagTextView.setText(data.eventType)
                    mTagTextView.background = DrawableUtils.getDrawable(
                        context,
                        R.drawable.bg_main_green_a10_r2
                    )

                }
                "活动" -> {
                    mTagTextView.setTextColor(Color.parseColor("#F96432"))
                    mTagTextView.setText(data.eventType)
                    mTagTextView.background = DrawableUtils.getDrawable(
                        context,
                        R.drawable.bg_main_orange_a10_r2
                    )
                }
                "首发" -> {
                    mTagTextView.setTextColor(Color.parseColor("#F22446"))
                    mTagTextView.setText(data.eventType)
                    mTagTextView.background = DrawableUtils.getDrawable(
                        context,
                        R.drawable.bg_main_red_a10_r2
                    )
                }
                else -> setGone(mTagTextView)
            }
        } else {
            setGone(mTagTextView)
        }
    }

    private fun setRankByPosition() {
        // For example, itemPosition 0 shows "1" in color_main_orange, while itemPosition 3 shows
        // "4" in color_main_grey_4.
        val position = itemPosition + 1
        val colorId =
            if (position <= 3) R.color.color_main_orange else R.color.color_main_grey_4
        mRankTextView.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                colorId,
                null
            )
        )
        mRankTextView.text = position.toString()
    }
}
