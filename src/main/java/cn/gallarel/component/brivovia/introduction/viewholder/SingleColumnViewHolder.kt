/*
 * Binds a PageColumnDTO to a list row with an optional rounded cover, a title, a publish time and
 * a comment count. The constructor looks up the views once and makes the whole row its own click
 * target. Binding first hands the row to any attached ItemListener, then fills the views, then
 * reports an item show when mCmpStatHelp is set. A click opens the column's content and then
 * notifies the same listener with the adapter position.
 */
package cn.gallarel.component.brivovia.introduction.viewholder

import android.view.View
import android.widget.TextView

import app.TextFormatter
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.library.imageload.ImageLoadView

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import content.ContentNavigator
import model.recommend.RecommendItemInfo
import app.introduction.stat.IntroductionStatTracker

class SingleColumnViewHolder(itemView: View) : ItemViewHolder<PageColumnDTO>(itemView), View.OnClickListener {

    companion object {
        var RES_ID = R.layout.layout_vh_introduction_single_column
        var RES_ID_NOPIC = R.layout.layout_vh_introduction_single_column_nopic
    }

    private var mIvCover: ImageLoadView? = null
    private var mTvPublishTime: TextView? = null
    private var mTvReplyCount: TextView? = null
    private var mTvTitle: TextView? = null

    /**
     * Set from outside before binding; while it is null, no show event is tracked for the row.
     */
    var mCmpStatHelp: RecommendItemInfo? = null
    var mCmpStatParams: Map<String, String>? = null

    init {
        // The cover may be missing from the inflated layout, which only skips image loading; the
        // title, time and count views are force-unwrapped during binding, so every layout must
        // contain them.
        mIvCover = itemView.findViewById(R.id.iv_content_image) as ImageLoadView?
        mTvPublishTime = itemView.findViewById(R.id.tv_publish_time) as TextView?
        mTvReplyCount = itemView.findViewById(R.id.tv_comment_count) as TextView?
        mTvTitle = itemView.findViewById(R.id.tv_title) as TextView?
        itemView.setOnClickListener(this)
    }

    interface ItemListener<T> {

        fun onItemClick(v: View?, position: Int, data: T)
        fun onItemBind(itemView: View?, data: T, position: Int)
    }

    override fun onClick(v: View?) {
        ContentNavigator.navigateToContent(data, "", "")
        (getListener<Any>() as ItemListener<PageColumnDTO>?)?.run {
            onItemClick(v, adapterPosition, data)
        }
    }

    override fun onBindItemData(data: PageColumnDTO?) {
        super.onBindItemData(data)
        (getListener<Any>() as ItemListener<PageColumnDTO>?)?.run { onItemBind(this@SingleColumnViewHolder.itemView, data!!, adapterPosition) }
        data ?: return
        // Corners are rounded with a 4 dp radius, converted to pixels for the screen density.
        mIvCover?.run { loadRoundImage(data.columnCover, 4.dpIntToPx()) }
        mTvTitle!!.text = data.columnTitle
        // A zero or negative timestamp shows no time and removes the view from the layout.
        if (data.columnPublishTime > 0) {
            mTvPublishTime!!.text = TextFormatter.formatTimestamp(data.columnPublishTime)
            mTvPublishTime!!.visibility = View.VISIBLE
        } else {
            mTvPublishTime!!.visibility = View.GONE
        }
        // Zero still counts as a value: a count of 0 shows "0", while -1 hides the view.
        if (data.commentCount >= 0) {
            mTvReplyCount!!.text = data.commentCount.toString()
            mTvReplyCount!!.visibility = View.VISIBLE
        } else {
            mTvReplyCount!!.visibility = View.GONE
        }
        mCmpStatHelp?.run {
            IntroductionStatTracker.trackItemShow(this@SingleColumnViewHolder.itemView, layoutPosition, data, this, mCmpStatParams)
        }
    }
}
