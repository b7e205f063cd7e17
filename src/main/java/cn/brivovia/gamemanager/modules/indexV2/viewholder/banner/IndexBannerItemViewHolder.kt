/*
 * Shows a horizontally scrolling banner carousel inside a resource-position component. The holder
 * builds an adapter of BannerDTO items, each drawn by IndexBannerSubItemViewHolder, and attaches a
 * line indicator to the same list. With two or more banners the adapter reports Int.MAX_VALUE
 * items and maps each position back with a modulo, so scrolling wraps around. Binding replaces the
 * list, then on a later turn of the message loop turns auto-switching and the indicator on or off
 * by banner count. Visibility callbacks pause and resume auto-switching.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.banner

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.ui.view.banner.NoScaleSwitchableRecyclerView
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.diff.AsyncDiffAdapterList
import cn.brivovia.gamemanager.modules.indexV2.pojo.banner.BannerDTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.banner.BannerListDTO
import cn.brivovia.library.uikit.generic.indicator.FullLineIndicator
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

class IndexBannerItemViewHolder(itemView: View) : AbsResComponentItemViewHolder<BannerListDTO>(itemView) {
    internal val bannerRecyclerView: NoScaleSwitchableRecyclerView
    internal val bannerIndicator: FullLineIndicator
    /**
     * Assigned in initRecyclerView, which init calls, so it is ready before any bind or visibility
     * callback reads it.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<BannerDTO>

    init {
        bannerRecyclerView = itemView.findViewById(R.id.recycler_view)
        bannerIndicator = itemView.findViewById(R.id.indicator_full_line)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val factory = MultiTypeViewHolderFactory<BannerDTO>()
        // Every banner uses view type 0, so the factory creates only sub-item holders.
        factory.addType(0, IndexBannerSubItemViewHolder.LAYOUT_ID, IndexBannerSubItemViewHolder::class.java)

        mAdapter = object : RecyclerViewAdapter<BannerDTO>(context, AsyncDiffAdapterList(), factory) {
            // More than one banner: report an effectively endless list so the banners loop
            override fun getItemCount(): Int {
                val size = dataList.size
                // For example, 3 banners give Int.MAX_VALUE, while 0 or 1 banners give 0 or 1, so
                // a single banner does not wrap.
                return if (size < 2) size else Int.MAX_VALUE
            }

            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                // Maps the virtual position to a real index, for example position 7 with 3 banners
                // binds banner 1. When the list is empty the count is 0, so this is not reached.
                super.onBindViewHolder(holder, position % dataList.size)
            }
        }

        bannerRecyclerView.isFocusableInTouchMode = false
        bannerRecyclerView.isNestedScrollingEnabled = false
        bannerRecyclerView.setAutoSwitchPeriod(7000)
        bannerRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bannerRecyclerView.adapter = mAdapter
        val snapHelper = bannerRecyclerView.snapHelper
        bannerIndicator.attachToRecyclerView(bannerRecyclerView, snapHelper)
        // The indicator's observer is registered on the adapter so it follows list changes made
        // later by setAll.
        mAdapter.registerAdapterDataObserver(bannerIndicator.adapterDataObserver!!)
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        bannerRecyclerView.setAutoSwitch(false)
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // itemCount is above 1 only when there are at least two banners, because that is when it
        // becomes Int.MAX_VALUE.
        bannerRecyclerView.setAutoSwitch(mAdapter.itemCount > 1)
    }

    override fun onBindData(info: ComponentInfo, data: BannerListDTO) {
        // A null topBanner returns early and keeps the previous list, auto-switch state and
        // indicator visibility.
        val topBanner: List<BannerDTO> = data.topBanner ?: return
        mAdapter.setAll(topBanner)

        if (bannerRecyclerView.layoutManager is LinearLayoutManager) {
            // Deferred with post so that it runs after the current bind pass has finished.
            bannerRecyclerView.post {
                if (topBanner.size > 1) {
                    bannerRecyclerView.setAutoSwitch(true)
                    bannerIndicator.setVisible()
                } else {
                    bannerRecyclerView.setAutoSwitch(false)
                    bannerIndicator.setGone()
                }
            }
        }
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_index_top_banner
    }
}
