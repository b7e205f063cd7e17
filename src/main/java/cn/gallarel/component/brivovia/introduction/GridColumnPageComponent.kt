/*
 * Lays out column entries four per row in a grid, adding a full-width footer row after the data
 * and spreading the gaps so every cell keeps the same width. createAdapterForRecyclerView sets the
 * grid layout manager, the spacing decoration and the view-holder factory on the RecyclerView and
 * creates the adapter at the end. Both the span lookup and the decoration consult mAdapter only
 * during layout, once it has been assigned. createComponentLoader returns the loader typed to this
 * component's response.
 */
package cn.gallarel.component.brivovia.introduction

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.introduction.loader.GridColumnPageComponentLoader
import cn.gallarel.component.brivovia.introduction.model.BaseColumnPageResponse
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.gallarel.component.brivovia.introduction.viewholder.GridColumnViewHolder
import cn.gallarel.component.brivovia.welfare.loader.BaseComponentLoader
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import android.content.Context

class GridColumnPageComponent : AbsPageWithTagsComponent<BaseColumnPageResponse<PageColumnDTO>, PageColumnDTO>() {

    /**
     * Lateinit; its count marks where data ends and the footer begins for the span lookup and
     * decoration.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<PageColumnDTO>

    /**
     * 一行显示四个
     */
    private val spanCount = 4

    /**
     * viewType 声明
     */
    private var viewType: Int = 0

    override fun createAdapterForRecyclerView(
        recyclerView: RecyclerView,
        data: List<PageColumnDTO>
    ): RecyclerViewAdapter<PageColumnDTO> {
        recyclerView.apply {
            itemAnimator = null
            layoutManager =
                GridLayoutManager(context, spanCount).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        // Only the position one past the last data item, mAdapter.count, takes all
                        // four spans; every data cell takes one.
                        override fun getSpanSize(position: Int): Int {
                            // 列表底部 UI 需要占据一整行
                            if (position == mAdapter.count) {
                                return spanCount
                            } else {
                                return 1
                            }
                        }
                    }
                }
            // item 之间的间隔大小
            val itemSpace = 8f.floatToPxInContext(context)
            // Total horizontal inset per cell; with 24 px of itemSpace this is 3 * 24 / 4 = 18 px
            // for every column.
            val itemSpaceUnit = (spanCount - 1) * itemSpace / spanCount
            // item 上下间距
            val itemSpaceBottom = 16f.floatToPxInContext(context)
            addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val viewPosition = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                        val column = viewPosition.rem(spanCount)
                        if (viewPosition < mAdapter.count) {
                            // Left inset steps by itemSpace / spanCount per column. With 24 px the
                            // columns get left 0, 6, 12, 18 and right 18, 12, 6, 0, so each inner
                            // gap is 18 + 6 = 24 px and the outer edges get none.
                            val offset = itemSpace.div(spanCount).times(column)
                            outRect.left = offset
                            outRect.right = itemSpaceUnit.minus(offset)
                            outRect.bottom = itemSpaceBottom
                        }
                    }
                }
            )
            val itemViewHolderFactory = ItemViewHolderFactory(object : ItemViewHolderFactory.PositionToViewTypeConverter<PageColumnDTO> {
                override fun convert(data: MutableList<PageColumnDTO>?, index: Int): Int {
                    return viewType
                }
            })
            itemViewHolderFactory.setOnViewHolderCreatedListener(object : ItemViewHolderFactory.OnViewHolderCreatedListener {
                override fun onCreated(viewType: Int, holder: ItemViewHolder<Any>?) {
                    if (holder is GridColumnViewHolder) {
                        // Hands the component's mCmpStatHelp and mCmpStatArgs to each created
                        // holder.
                        holder.mCmpStatHelp = mCmpStatHelp
                        holder.mCmpStatParams = mCmpStatArgs
                    }
                }
            })
            itemViewHolderFactory.add(viewType, GridColumnViewHolder.RES_ID, GridColumnViewHolder::class.java, null)
            mAdapter = RecyclerViewAdapter(recyclerView.context, data, itemViewHolderFactory)
        }
        return mAdapter
    }

    override fun createComponentLoader(context: Context): BaseComponentLoader<BaseColumnPageResponse<PageColumnDTO>> {
        return GridColumnPageComponentLoader(context)
    }
}
