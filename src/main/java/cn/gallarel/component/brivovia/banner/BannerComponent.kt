package cn.gallarel.component.brivovia.banner

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.banner.model.BannerDTO
import cn.gallarel.component.brivovia.banner.viewholder.BannerSubViewHolder
import cn.gallarel.component.brivovia.introduction.model.PageColumnDTO
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import matrix.component.BaseComponent

/**
 * 攻略 banner 组件: the title (when hasTitle) over a row of banner items that snaps one item at
 * a time and, while the component is seen, turns to the next item every intervalTime seconds.
 */
class BannerComponent : BaseComponent<BannerDTO>() {

    private lateinit var mTitleView: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: RecyclerViewAdapter<PageColumnDTO>
    private var mStatisticsId: String? = null
    private var mIntervalMillis = 0L
    private var mVisibleToUser = false
    private val mHandler = Handler(Looper.getMainLooper())

    private val mTurnTask = object : Runnable {
        override fun run() {
            val count = mAdapter.count
            val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            if (count > 1 && mVisibleToUser) {
                val next = (layoutManager.findFirstCompletelyVisibleItemPosition().coerceAtLeast(0) + 1) % count
                mRecyclerView.smoothScrollToPosition(next)
                mHandler.postDelayed(this, mIntervalMillis)
            }
        }
    }

    override fun getView(parent: ViewGroup): View {
        val context = parent.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        mTitleView = TextView(context)
        mTitleView.textSize = 18f
        mTitleView.paint.isFakeBoldText = true
        mTitleView.setPadding(12.dpIntToPx(), 0, 12.dpIntToPx(), 8.dpIntToPx())
        root.addView(mTitleView)

        mRecyclerView = RecyclerView(context)
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.setPadding(12.dpIntToPx(), 0, 12.dpIntToPx(), 0)
        mRecyclerView.clipToPadding = false
        PagerSnapHelper().attachToRecyclerView(mRecyclerView)
        root.addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val factory = MultiTypeViewHolderFactory<PageColumnDTO>()
        factory.addType(0, BannerSubViewHolder.LAYOUT_ID, BannerSubViewHolder::class.java)
        // Each item reports with this component's ids and params.
        factory.setCreatedListener { _, viewHolder ->
            if (viewHolder is BannerSubViewHolder) {
                viewHolder.uniqueId = uniqueId
                viewHolder.statisticsId = mStatisticsId
                viewHolder.position = position
                viewHolder.extParams = extParams
            }
        }
        mAdapter = RecyclerViewAdapter(context, ArrayList<PageColumnDTO>(), factory)
        mRecyclerView.adapter = mAdapter
        return root
    }

    override fun onBindData(data: BannerDTO) {
        mStatisticsId = data.statisticsId
        val title = data.title
        mTitleView.visibility = if (data.hasTitle == true && !title.isNullOrEmpty()) View.VISIBLE else View.GONE
        mTitleView.text = title
        mAdapter.setAll(data.contents ?: ArrayList())
        mIntervalMillis = (data.intervalTime ?: 0) * 1000L
        restartTurning()
    }

    override fun onVisibleToUser() {
        mVisibleToUser = true
        restartTurning()
    }

    override fun onInvisibleToUser() {
        mVisibleToUser = false
        mHandler.removeCallbacks(mTurnTask)
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(mTurnTask)
    }

    private fun restartTurning() {
        mHandler.removeCallbacks(mTurnTask)
        if (mVisibleToUser && mIntervalMillis > 0) {
            mHandler.postDelayed(mTurnTask, mIntervalMillis)
        }
    }
}
