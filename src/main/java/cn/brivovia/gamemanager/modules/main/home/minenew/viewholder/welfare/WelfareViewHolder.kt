/*
 * Shows a titled welfare section whose items sit in an inner RecyclerView, each sized so that all
 * items together span the screen width. Each bind registers the holder with ScreenSupportManager
 * and replaces the inner list. A later "on_screen_size_change" notification rebinds every item so
 * the widths are recomputed, and recycling unregisters the holder. The action text opens the
 * entry's availableRangeUrl.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.welfare

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.CollectionUtils
import app.activity.Notification2
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare.Welfare
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare.WelfareVO
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import com.r2.diablo.arch.component.navigation.Navigation
import screen.ScreenSupportManager

/**
 * <p>
 *     福利ViewHolder
 * </p>
 */
class WelfareViewHolder(itemView: View) : BizLogItemViewHolder<WelfareVO>(itemView) {

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        val LAYOUT_ID = R.layout.vh_mine_welfare
    }

    private lateinit var mTitleTextView: TextView //标题
    private lateinit var mActionTextView: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RecyclerViewAdapter<Welfare>

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)

        mTitleTextView = convertView.findViewById(R.id.tv_title)
        mActionTextView = convertView.findViewById(R.id.tv_action)
        mRecyclerView = convertView.findViewById(R.id.recycler_view)

        val factory = MultiTypeViewHolderFactory<Welfare>()
        // Every item uses type 0, which maps to WelfareItemViewHolder.
        factory.addType(0, WelfareItemViewHolder.LAYOUT_ID, WelfareItemViewHolder::class.java)
        mAdapter = object : RecyclerViewAdapter<Welfare>(context, ArrayList<Welfare>(), factory) {
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(holder, position)
                // The empty check keeps the division by dataList.size from running with zero
                // items.
                if (CollectionUtils.isNotEmpty(dataList)) {
                    // This leaves 32dp of screen width unused and puts a 6dp gap between items,
                    // with integer division dropping the remainder. For example, on a 1080px
                    // screen at density 3 with 3 items: (1080 - 96 - 2*18) / 3 = 316px each.
                    val itemWidth =
                        (DensityUtil.getWidthPixels() - 32.dpIntToPx() -
                            (dataList.size - 1) * 6.dpIntToPx()) / dataList.size
                    val layoutParams = ConstraintLayout.LayoutParams(
                        itemWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Only items after the first get the 6dp left margin, so n items have n-1
                    // gaps, matching the subtraction above.
                    layoutParams.setMargins(
                        if (position > 0) 6.dpIntToPx() else 0,
                        0, 0, 0
                    )
                    holder.itemView.layoutParams = layoutParams
                }
            }
        }

        mRecyclerView.adapter = mAdapter
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        if (notification?.name == "on_screen_size_change") {
            // A full refresh reruns onBindViewHolder for every item, which recomputes itemWidth
            // from the new screen width.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // This undoes the registration made in onBindItemData.
        ScreenSupportManager.unregisterListener(this)
    }

    override fun onBindItemData(data: WelfareVO) {
        super.onBindItemData(data)

        ScreenSupportManager.registerListener(this)
        // The item list is replaced on every bind, so the item count and widths follow the newest
        // WelfareVO.
        mAdapter.setAll(data.list)

        mActionTextView.setOnClickListener { Navigation.jumpTo(data.availableRangeUrl, null) }

    }

}
