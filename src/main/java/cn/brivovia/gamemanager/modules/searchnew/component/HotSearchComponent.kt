/*
 * Renders the hot search tabs of a resource-position component as one horizontally scrolling row
 * of cards. Each card is sized in onBindViewHolder to about half the screen width. Binding
 * registers the holder with ScreenSupportManager, and recycling unregisters it. When an
 * "on_screen_size_change" notification arrives, the adapter is rebuilt and the last raw data is
 * bound again, so card widths are recomputed for the new screen width.
 */
package cn.brivovia.gamemanager.modules.searchnew.component

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.CollectionUtils
import app.activity.Notification2
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.search.R
import cn.brivovia.gamemanager.modules.searchnew.pojo.HotSearchDTO
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo
import screen.ScreenSupportManager

class HotSearchComponent(itemView: View) : AbsResComponentItemViewHolder<HotSearchDTO>(itemView) {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RecyclerViewAdapter<ComponentInfo>

    companion object {
        val LAYOUT_ID = R.layout.component_hot_search
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mRecyclerView = convertView.findViewById(R.id.recycler_view)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val factory = ResComponentAdapter<ComponentInfo>()
        mAdapter = object :
            RecyclerViewAdapter<ComponentInfo>(context, AdapterList(), factory) {
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(holder, position)
                if (CollectionUtils.isEmpty(dataList)) {
                    return
                }
                // Width is half the screen minus 30dp, which is exactly the margin budget 12dp +
                // 6dp + 12dp. For example, a 1080px screen at density 3 gives (1080 - 90) / 2 =
                // 495px. The first and last cards then fill 36 + 495 + 18 + 495 + 36 = 1080px, and
                // any further cards scroll into view.
                val width: Int = (DensityUtil.getScreenWidth() - 30.dpIntToPx()) / 2
                val params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
                // With a single item, position 0 is also the last position, but the first branch
                // wins, so that card gets only the 12dp left margin.
                if (position == 0) {
                    params.setMargins(12.dpIntToPx(), 0, 0, 0)
                } else if (position == dataList.size - 1) {
                    params.setMargins(6.dpIntToPx(), 0, 12.dpIntToPx(), 0)
                } else {
                    params.setMargins(6.dpIntToPx(), 0, 0, 0)
                }
                val itemView = holder.itemView
                itemView.layoutParams = params
            }
        }
        // Span count 1 with HORIZONTAL orientation lays the items out in one scrolling row.
        val layoutManager = object : GridLayoutManager(this.context, 1, HORIZONTAL, false) {
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
    }

    override fun onBindData(info: ComponentInfo, data: HotSearchDTO) {
        ScreenSupportManager.registerListener(this)
        mAdapter.setAll(data.tabs)
        if (CollectionUtils.isEmpty(data.tabs)) {
        }
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        if (notification?.action == "on_screen_size_change") {
            // A fresh adapter replaces the old one, so cards already laid out get their width
            // recomputed from the new screen width when they are bound again.
            initRecyclerView()
            // Rebinding happens only if data was bound before; onBindData registers the listener
            // again as part of this.
            rawData?.let {
                onBindData(getData(), it)
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        ScreenSupportManager.unregisterListener(this)
    }
}
