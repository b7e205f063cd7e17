/*
 * Binds a PageColumnDTO into a grid cell that shows only a rounded cover and a plain-text title. A
 * click opens the content through ContentNavigator and then calls the optional
 * GridColumnViewHolderListener. Binding first calls the listener's onItemBind, then fills both
 * views. A show event is tracked only when mCmpStatHelp is non-null.
 */
package cn.gallarel.component.brivovia.introduction.viewholder

import android.view.View
import android.widget.TextView

import app.introduction.stat.IntroductionStatTracker
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.loadRoundImage
import cn.brivovia.library.imageload.ImageLoadView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import content.ContentNavigator
import model.recommend.RecommendItemInfo

/**
 * 网格专栏图文 ViewHolder
 */
class GridColumnViewHolder(itemView: View) : ItemViewHolder<PageColumnDTO>(itemView),
    View.OnClickListener {
    private var mIvCover: ImageLoadView? = null
    private var mTvTitle: TextView? = null

    var mCmpStatParams: Map<String, String>? = null
    var mCmpStatHelp: RecommendItemInfo? = null


    init {
        // These view ids differ from those in the double column layout, so this holder works only
        // with the layout given by its own RES_ID.
        mIvCover = itemView.findViewById(R.id.iv_content_image)
        mTvTitle = itemView.findViewById(R.id.tv_title)
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        ContentNavigator.navigateToContent(data, "", "")

        (getListener<Any>() as GridColumnViewHolderListener<PageColumnDTO>?)?.run {
            onItemClick(v, adapterPosition, data)
        }
    }

    override fun onBindItemData(data: PageColumnDTO) {
        super.onBindItemData(data)

        (getListener<Any>() as GridColumnViewHolderListener<PageColumnDTO>?)?.run {
            onItemBind(itemView, data, adapterPosition)
        }

        mIvCover?.apply {
            // The corner radius is 4 dp converted to pixels, the same as the double column cover.
            loadRoundImage(data.columnCover, dpIntToPx(4))
        }

        mTvTitle?.apply {
            // columnTitle removes HTML markup from walkthroughTitle and gives an empty string when
            // the title is null.
            text = data.columnTitle
        }

        mCmpStatHelp?.let {
            IntroductionStatTracker.trackItemShow(
                this.itemView, layoutPosition, data, it, mCmpStatParams
            )
        }
    }

    interface GridColumnViewHolderListener<T> {
        fun onItemClick(v: View?, position: Int, data: T)
        fun onItemBind(itemView: View?, data: T, position: Int)
    }

    companion object {
        val RES_ID = R.layout.layout_vh_introduction_grid_column
    }
}
