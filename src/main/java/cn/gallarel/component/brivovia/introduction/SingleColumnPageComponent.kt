/*
 * Lists column entries in a single vertical column, choosing a layout with or without a cover
 * image for each entry. createAdapterForRecyclerView sets a vertical linear layout and a
 * view-holder factory that maps each entry to one of two view types. It then builds the adapter
 * and adds a decoration that puts bottom spacing under data items. createComponentLoader supplies
 * the loader for this component's response type.
 */
package cn.gallarel.component.brivovia.introduction

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.introduction.loader.SingleColumnPageComponentLoader
import cn.gallarel.component.brivovia.introduction.model.BaseColumnPageResponse
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.gallarel.component.brivovia.introduction.viewholder.SingleColumnViewHolder
import cn.gallarel.component.brivovia.welfare.loader.BaseComponentLoader
import cn.brivovia.gamemanager.business.common.util.floatToPxInContext
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

class SingleColumnPageComponent : AbsPageWithTagsComponent<BaseColumnPageResponse<PageColumnDTO>, PageColumnDTO>() {

    /**
     * Its count separates data rows from any row after them, which the decoration leaves without
     * spacing.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<PageColumnDTO>

    override fun createAdapterForRecyclerView(
        recyclerView: RecyclerView,
        data: List<PageColumnDTO>
    ): RecyclerViewAdapter<PageColumnDTO> {
        recyclerView.apply {
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val itemViewHolderFactory = ItemViewHolderFactory(object : ItemViewHolderFactory.PositionToViewTypeConverter<PageColumnDTO> {
                override fun convert(data: MutableList<PageColumnDTO>?, index: Int): Int {
                    // viewType == 0，表示item 有封面
                    // viewType == 1，表示item 没有封面
                    return if (TextUtils.isEmpty(data!![index].columnCover)) {
                        1
                    } else {
                        0
                    }
                }
            })
            itemViewHolderFactory.setOnViewHolderCreatedListener(object : ItemViewHolderFactory.OnViewHolderCreatedListener {
                override fun onCreated(viewType: Int, holder: ItemViewHolder<Any>?) {
                    if (holder is SingleColumnViewHolder) {
                        // Each created holder receives the component's mCmpStatHelp and
                        // mCmpStatArgs.
                        holder.mCmpStatHelp = mCmpStatHelp
                        holder.mCmpStatParams = mCmpStatArgs
                    }
                }
            })
            // Both types use SingleColumnViewHolder and differ only in layout resource: RES_ID for
            // type 0, RES_ID_NOPIC for type 1.
            itemViewHolderFactory.add(0, SingleColumnViewHolder.RES_ID, SingleColumnViewHolder::class.java, null)
            itemViewHolderFactory.add(1, SingleColumnViewHolder.RES_ID_NOPIC, SingleColumnViewHolder::class.java, null)
            // Created before the decoration is added, though the decoration only reads it at
            // layout time.
            mAdapter = RecyclerViewAdapter(context, data, itemViewHolderFactory)
            addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Every data row gets the value 24 converted by floatToPxInContext as
                        // bottom spacing; positions at or beyond mAdapter.count get no offset.
                        if ((view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition < mAdapter.count) {
                            outRect.bottom = 24f.floatToPxInContext(context)
                        }
                    }
                }
            )
        }
        return mAdapter
    }

    override fun createComponentLoader(context: Context): BaseComponentLoader<BaseColumnPageResponse<PageColumnDTO>> {
        // Returns the single-column loader for this component's response type.
        return SingleColumnPageComponentLoader(context)
    }
}
