/*
 * Shows a row of benefit cards in a nested RecyclerView and splits the screen width evenly between
 * them. Each bind hands the list to the adapter, and the adapter resizes every card as it binds
 * it. While bound, the holder listens for screen-size notifications and rebinds all cards so the
 * widths are computed again; it stops listening when recycled.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.benefit

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.CollectionUtils
import app.activity.Notification2
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.benefit.Benefit
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.util.DensityUtil
import screen.ScreenSupportManager
import java.util.ArrayList

class MineBenefitViewHolder(itemView:View) : BizLogItemViewHolder<List<Benefit>>(itemView){
    private lateinit var mBenefitRecyclerView: RecyclerView
    private lateinit var mBenefitAdapter: RecyclerViewAdapter<Benefit>

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mBenefitRecyclerView = convertView.findViewById(R.id.rv_benefit)
        val benefitHolderFactory = MultiTypeViewHolderFactory<Benefit>()
        // Only type 0 is registered, so every item is a BenefitItemViewHolder.
        benefitHolderFactory.addType(0, BenefitItemViewHolder.LAYOUT_ID, BenefitItemViewHolder::class.java)
        mBenefitAdapter = object : RecyclerViewAdapter<Benefit>(context, ArrayList(), benefitHolderFactory) {
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(holder, position)
                if (CollectionUtils.isEmpty(dataList)) {
                    return
                }

                // share the screen width among items, separated by 2dp gaps
                val itemWidth =
                    (DensityUtil.getScreenWidth(context) - 12.dpIntToPx() - (dataList.size - 1) * 2.dpIntToPx()) / dataList.size
                // A single card fills the width instead, so it ignores the computed width.
                if (dataList.size == 1) {
                    holder.itemView.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                } else {
                    val lp = FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.MATCH_PARENT)
                    // The left margin goes only on items after the first, giving size-1 gaps,
                    // which matches the formula above.
                    if (position > 0) {
                        lp.setMargins(2.dpIntToPx(), 0, 0, 0)
                    }
                    holder.itemView.layoutParams = lp
                }
            }
        }
        mBenefitRecyclerView.adapter = mBenefitAdapter
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // notifyDataSetChanged rebinds every card, which recomputes itemWidth from the new screen
        // width.
        if (notification?.action == "on_screen_size_change") {
            mBenefitAdapter.notifyDataSetChanged()
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Balances the registration made in onBindItemData, so a recycled holder stops receiving
        // screen-size notifications.
        ScreenSupportManager.unregisterListener(this)
    }

    override fun onBindItemData(data: List<Benefit>) {
        super.onBindItemData(data)
        // Registration happens on bind and is paired with unregistration on recycle.
        ScreenSupportManager.registerListener(this)
        mBenefitAdapter.setAll(data)
    }

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        val LAYOUT_ID: Int = R.layout.component_user_benefit
    }
}
