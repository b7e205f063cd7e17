/*
 * Shows a titled, horizontally scrolling carousel of official items for a game, with a page
 * indicator, and hides itself when there is nothing to show. The constructor inflates the layout,
 * wires a horizontal layout manager and builds an adapter that maps an endless range of positions
 * back onto the real list. setData stamps the game id and name onto each item, shows the indicator
 * only when looping applies, and hands the list to the adapter. startAutoSwitch and stopAutoSwitch
 * pass through to the recycler view's automatic paging.
 */
package cn.brivovia.gamemanager.sandbox.loadingpage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.ui.view.banner.NoScaleSwitchableRecyclerView
import cn.brivovia.gamemanager.business.common.util.hide
import cn.brivovia.gamemanager.business.common.util.show
import cn.brivovia.gamemanager.gamemanagerapi.R
import cn.brivovia.gamemanager.sandbox.loadingpage.pojo.OfficialInfoDTO
import cn.brivovia.gamemanager.sandbox.loadingpage.pojo.OfficialItemInfo
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3

import com.r2.diablo.arch.component.navigation.Navigation

class SandboxOfficialView : FrameLayout {

    private lateinit var mTitleTextView: TextView
    private lateinit var mRecyclerView: NoScaleSwitchableRecyclerView
    private lateinit var mIndicator: CircleIndicator3
    private lateinit var mAdapter: RecyclerViewAdapter<OfficialItemInfo>

    constructor(context: Context?): this(context, null)
    constructor(context: Context?, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context!!, attrs, defStyleAttr) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_vmos_official, this, true)
        mTitleTextView = view.findViewById(R.id.tv_title)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mIndicator = view.findViewById(R.id.indicator)
        // Attaching the indicator is queued with post, so it runs after construction has finished
        // rather than inside the constructor.
        mRecyclerView.post {
            mIndicator.attachToRecyclerView(mRecyclerView, mRecyclerView.snapHelper)
        }
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val typeViewHolderFactory: MultiTypeViewHolderFactory<OfficialItemInfo> = MultiTypeViewHolderFactory()
        typeViewHolderFactory.addType(0, SandboxOfficialViewHolder.getLayoutId(), SandboxOfficialViewHolder::class.java)
        val arrayList: ArrayList<OfficialItemInfo> = ArrayList()
        mAdapter = object: RecyclerViewAdapter<OfficialItemInfo>(context, arrayList, typeViewHolderFactory) {
            // Wraps a virtual position into the list, e.g. with 3 items position 7 maps to 1; only
            // reached with a non-empty list, because getItemCount returns 0 for an empty one.
            private fun getRealPosition(position: Int): Int = position % dataList.size

            // With two or more items the list loops endlessly
            override fun getItemCount(): Int = if (dataList.size < 2) dataList.size else Int.MAX_VALUE

            // The type lookup uses the wrapped index, so the parent adapter never sees a position
            // beyond dataList.
            override fun getItemViewType(position: Int): Int = super.getItemViewType(getRealPosition(position))

            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                // Binds with the wrapped index, so every virtual page repeats the matching real
                // item.
                super.onBindViewHolder(holder, getRealPosition(position))
            }
        }

        mRecyclerView.adapter = mAdapter
    }

    fun stopAutoSwitch() {
        mRecyclerView.setAutoSwitch(false)
    }
    fun startAutoSwitch() {
        mRecyclerView.setAutoSwitch(true)
    }

    /**
     * A null DTO or a null or empty list hides the whole view; otherwise the items are changed in
     * place, so the caller's objects carry gameId and gameName afterwards.
     */
    fun setData(officialInfo: OfficialInfoDTO?, gameId: Int, gameName: String?) {
        if (officialInfo != null && !officialInfo.list.isNullOrEmpty()) {
            mTitleTextView.text = officialInfo.title
            mTitleTextView.setOnClickListener {
                Navigation.jumpTo(officialInfo.action, null)
            }
            officialInfo.list.forEach {
                it.gameId = gameId
                it.gameName = gameName
            }
            // Shown only for two or more items, the same threshold at which getItemCount starts
            // looping.
            if (officialInfo.list.size > 1) {
                mIndicator.show()
            } else {
                mIndicator.hide()
            }
            mAdapter.setAll(officialInfo.list)
            show()
        } else {
            hide()
        }
    }

}
