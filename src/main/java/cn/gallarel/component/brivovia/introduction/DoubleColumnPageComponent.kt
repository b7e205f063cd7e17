/*
 * Lays out column entries two per row in a grid, with a full-width footer row after the data and
 * even gaps between cells. createAdapterForRecyclerView configures the RecyclerView's grid layout
 * manager, spacing decoration and view-holder factory, then builds the adapter last. The span
 * lookup and decoration read mAdapter only when layout runs, after it has been assigned.
 * createComponentLoader supplies the matching loader for this component's response type.
 */
package cn.gallarel.component.brivovia.introduction

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.introduction.loader.DoubleColumnPageComponentLoader
import cn.gallarel.component.brivovia.introduction.model.BaseColumnPageResponse
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.gallarel.component.brivovia.introduction.viewholder.DoubleColumnViewHolder
import cn.gallarel.component.brivovia.welfare.loader.BaseComponentLoader
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import android.content.Context

class DoubleColumnPageComponent : AbsPageWithTagsComponent<BaseColumnPageResponse<PageColumnDTO>, PageColumnDTO>() {

    /**
     * Lateinit: the span lookup and decoration use its count, so they rely on it being set before
     * the first layout pass.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<PageColumnDTO>

    /**
     * 一行显示两个
     */
    private val spanCount = 2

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
                        // Data cells take one span each; only the position equal to
                        // mAdapter.count, one past the last data item, takes all spanCount spans.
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
            // Every cell gets the same total horizontal inset, which keeps widths equal: if
            // itemSpace converts to 24 px, this is 1 * 24 / 2 = 12 px.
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
                        // Position modulo spanCount gives the column because each data cell spans
                        // one column.
                        val column = viewPosition.rem(spanCount)
                        if (viewPosition < mAdapter.count) {
                            // With 24 px, column 0 gets left 0 and right 12, and column 1 gets
                            // left 12 and right 0. That leaves a 24 px gap between them and none
                            // at the outer edges; the footer gets no offsets.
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
            itemViewHolderFactory.add(viewType, DoubleColumnViewHolder.RES_ID, DoubleColumnViewHolder::class.java, null)
            itemViewHolderFactory.setOnViewHolderCreatedListener(object : ItemViewHolderFactory.OnViewHolderCreatedListener {
                override fun onCreated(viewType: Int, holder: ItemViewHolder<Any>?) {
                    if (holder is DoubleColumnViewHolder) {
                        // Each created holder receives the component's mCmpStatHelp and
                        // mCmpStatArgs.
                        holder.mCmpStatHelp = mCmpStatHelp
                        holder.mCmpStatParams = mCmpStatArgs
                    }
                }
            })
            mAdapter = RecyclerViewAdapter(recyclerView.context, data, itemViewHolderFactory)
        }
        return mAdapter
    }

    override fun createComponentLoader(context: Context): BaseComponentLoader<BaseColumnPageResponse<PageColumnDTO>> {
        return DoubleColumnPageComponentLoader(context)
    }

}
