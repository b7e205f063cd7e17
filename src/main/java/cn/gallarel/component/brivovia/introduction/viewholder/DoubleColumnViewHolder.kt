/*
 * Binds a PageColumnDTO into a two-column card with a rounded cover, a title, a like count, and
 * the author's avatar, name and label; the views are looked up once in the constructor. A click
 * opens the content through ContentNavigator and then notifies the optional
 * DoubleColumnViewHolderListener. On each bind the listener's onItemBind runs before the cover,
 * author and count views are filled. A show event is tracked only when mCmpStatHelp is non-null.
 */
package cn.gallarel.component.brivovia.introduction.viewholder

import android.view.View
import android.widget.TextView

import app.introduction.stat.IntroductionStatTracker
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.loadAvatarImage
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.library.imageload.ImageLoadView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import content.ContentNavigator
import model.recommend.RecommendItemInfo
import app.UserLabelHelper

/**
 * 两栏专栏图文 viewHolder
 */
class DoubleColumnViewHolder(itemView: View) : ItemViewHolder<PageColumnDTO>(itemView),
    View.OnClickListener {
    private var mIvVideoBg: ImageLoadView? = null
    private var mTvTitle: TextView? = null
    private var mIvUserIcon: ImageLoadView? = null
    private var mTvUserName: TextView? = null
    private var mTvLikeCount: TextView? = null

    /**
     * Extra statistics parameters, passed as they are to trackItemShow together with mCmpStatHelp.
     */
    var mCmpStatParams: Map<String, String>? = null
    var mCmpStatHelp: RecommendItemInfo? = null


    init {
        mIvVideoBg = itemView.findViewById(R.id.ivVideoBg)
        mTvTitle = itemView.findViewById(R.id.tvVideoTitle)
        mIvUserIcon = itemView.findViewById(R.id.ivUserIcon)
        mTvUserName = itemView.findViewById(R.id.tvUserName)
        mTvLikeCount = itemView.findViewById(R.id.tvLikeCount)
        itemView.setOnClickListener(this)
    }

    /**
     * Navigation runs before the listener call, and both use the same bound data; when no listener
     * is set, only the callback is skipped.
     */
    override fun onClick(v: View?) {
        ContentNavigator.navigateToContent(data, "", "")

        (getListener<Any>() as DoubleColumnViewHolderListener<PageColumnDTO>?)?.run {
            onItemClick(v, adapterPosition, data)
        }
    }

    override fun onBindItemData(data: PageColumnDTO) {
        super.onBindItemData(data)

        data.run {
            mTvTitle?.apply {
                text = columnTitle
            }
        }

        (getListener<Any>() as DoubleColumnViewHolderListener<PageColumnDTO>?)?.run {
            onItemBind(itemView, data, adapterPosition)
        }

        data.apply {
            mIvVideoBg?.loadRoundImage(columnCover, dpIntToPx(4))
            mTvTitle?.text = columnTitle
            mTvLikeCount?.text = likeCount.toString()
            // The label helper, avatar and nickname are set only when the item has a user.
            user?.run {
                UserLabelHelper.showUserLabel(this, mTvUserName, 12, false, false)
                mIvUserIcon?.loadAvatarImage(data.user?.avatarUrl)
                mTvUserName?.text = data.user?.nickName
            }
        }

        // The tracker gets layoutPosition, while both listener callbacks get adapterPosition.
        mCmpStatHelp?.let {
            IntroductionStatTracker.trackItemShow(
                this.itemView, layoutPosition, data, it, mCmpStatParams
            )
        }
    }

    interface DoubleColumnViewHolderListener<T> {
        fun onItemClick(v: View?, position: Int, data: T)
        fun onItemBind(itemView: View?, data: T, position: Int)
    }

    companion object {
        /**
         * Layout resource to inflate for this holder's item view.
         */
        val RES_ID = R.layout.layout_vh_introduction_double_column
    }

}
