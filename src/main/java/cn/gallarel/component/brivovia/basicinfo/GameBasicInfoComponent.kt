/*
 * Shows a game's basic details as a two-column grid inside a resource-position component.
 * onBindData clears the adapter and then adds typed entries in a fixed order: version, update
 * time, size, age rating, publisher, privacy and filing number. Fields that are empty or not
 * positive are skipped, and a tracking event is sent at the end. Each entry's item type picks both
 * its view holder, through the factory built in initLayout, and its column span, through the span
 * lookup. initLayout runs from init, so mAdapter exists before any bind.
 */
package cn.gallarel.component.brivovia.basicinfo

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.basicinfo.model.GameBasicInfoDTO
import cn.gallarel.component.brivovia.basicinfo.model.GameInfo
import cn.gallarel.component.brivovia.basicinfo.model.PrivacyInfo
import cn.gallarel.component.brivovia.basicinfo.viewholder.AgeInfoViewHolder
import cn.gallarel.component.brivovia.basicinfo.viewholder.InfoViewHolder
import cn.gallarel.component.brivovia.basicinfo.viewholder.PrivacyInfoViewHolder
import cn.brivovia.library.util.TimeUtils2
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

import track.metalog.MetaLogTracker

import java.util.ArrayList

class GameBasicInfoComponent(itemView: View) : AbsResComponentItemViewHolder<GameBasicInfoDTO>(itemView) {

    private lateinit var mAdapter: RecyclerViewAdapter<TypeEntry<Any>>

    companion object {

        val LAYOUT_ID = R.layout.layout_comp_game_company_info
        private val SPMD = "info"

        fun getResId(): Int = LAYOUT_ID

        fun getSpmd(): String = SPMD
    }

    private var mData: GameBasicInfoDTO? = null

    /**
     * Item type codes serve both as factory view types and as span keys; normal and single-line
     * share InfoViewHolder and differ only in width.
     */
    var ITEM_TYPE_NORMAL: Int = 0
        private set
    val ITEM_TYPE_URL = 1
    val ITEM_TYPE_AGE = 2
    val ITEM_TYPE_NORMAL_SINGLE_LINE = 3
    private lateinit var mRecyclerView: RecyclerView

    init {
        initLayout(itemView)
    }

    private fun initLayout(itemView: View) {

        mRecyclerView = itemView.findViewById(R.id.recyclerView)

        // The converter reads each entry's itemType, so the type given to TypeEntry.toEntry
        // decides which holder is built.
        val factory = ItemViewHolderFactory<TypeEntry<Any>>(ItemViewHolderFactory.PositionToViewTypeConverter { items, position -> items[position].itemType })
        factory.add(ITEM_TYPE_NORMAL, InfoViewHolder.getResId(), InfoViewHolder::class.java)
        factory.add(ITEM_TYPE_URL, PrivacyInfoViewHolder.getResId(), PrivacyInfoViewHolder::class.java, PrivacyInfoClickListener())
        factory.add(ITEM_TYPE_AGE, AgeInfoViewHolder.getResId(), AgeInfoViewHolder::class.java)
        factory.add(ITEM_TYPE_NORMAL_SINGLE_LINE, InfoViewHolder.getResId(), InfoViewHolder::class.java)

        val layoutManager = GridLayoutManager(itemView.context, 2)
        // Normal and age items take half a row; all other items span the full row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The bounds check keeps the lookup from indexing past dataList; an out-of-range
                // position falls back to the full width of 2.
                if (mAdapter.dataList?.indices?.contains(position) == true) {
                    if (mAdapter.dataList[position].itemType == ITEM_TYPE_NORMAL) {
                        return 1
                    }
                    if (mAdapter.dataList[position].itemType == ITEM_TYPE_AGE) {
                        return 1
                    }
                }
                return 2
            }
        }
        mRecyclerView.layoutManager = layoutManager
        // The span lookup reads mAdapter only when layout asks for spans, so assigning the adapter
        // after installing the lookup works.
        mAdapter = RecyclerViewAdapter(itemView.context, ArrayList(), factory)
        mRecyclerView.adapter = mAdapter
    }

    private fun viewTrackStat() {
        // Game id and name come from mData, so this must run after onBindData assigns it.
        MetaLogTracker.getInstance().createClickTracker(itemView, spmc)
                .putParam("spmd", SPMD)
                .putParam("game_id", mData?.gameId)
                .putParam("game_name", mData?.gameName)
                .markReported()
    }

    override fun onBindData(info: ComponentInfo, data: GameBasicInfoDTO) {
        // Clearing first stops rows from an earlier bind from staying when the holder is reused.
        mAdapter.clear()
        mData = data
        if (!TextUtils.isEmpty(data.versionName)) {
            mAdapter.dataList.add(TypeEntry.toEntry(GameInfo("版本号:", data.versionName!!), ITEM_TYPE_NORMAL))
        }
        // Only a non-null, positive timestamp is shown, formatted relative to the current time.
        if (data.updateTimestamp != null && data.updateTimestamp!! > 0) {
            val lastModifyTime: String = TimeUtils2.formatSmartTimeSince(data.updateTimestamp!!, System.currentTimeMillis())
            mAdapter.dataList.add(TypeEntry.toEntry(GameInfo("更新时间:", lastModifyTime), ITEM_TYPE_NORMAL))
        }

        // Shifting right by 20 divides by 1,048,576 and rounds down, so 5,500,000 gives 5 and
        // shows "5M". Anything below 1,048,576 gives 0, and the row is left out.
        if (data.fileSize shr 20 > 0) {
            mAdapter.dataList.add(TypeEntry.toEntry(GameInfo("游戏容量:", String.format("%sM", data.fileSize shr 20)), ITEM_TYPE_NORMAL))
        }

        // The whole appropriate object becomes the age entry, but only when its ageAppropriate
        // text is non-empty.
        if (data.appropriate != null) {
            if (!TextUtils.isEmpty(data.appropriate?.ageAppropriate)) {
                mAdapter.dataList.add(TypeEntry.toEntry(data.appropriate, ITEM_TYPE_AGE))
            }
        }

        if (!TextUtils.isEmpty(data.developInfo)) {
            mAdapter.dataList.add(TypeEntry.toEntry(GameInfo("发行商:", data.developInfo!!), ITEM_TYPE_NORMAL_SINGLE_LINE))
        }
        // The privacy entry is always added, even when the URL and privilege list are null, and it
        // spans both columns.
        mAdapter.dataList.add(TypeEntry.toEntry(PrivacyInfo(data.privacyPolicyUrl, data.privilegeInfos), ITEM_TYPE_URL))

        if (data.gameFilingInfo != null) {
            if (!TextUtils.isEmpty(data.gameFilingInfo?.appFilingNum)) {
                mAdapter.dataList.add(TypeEntry.toEntry(GameInfo("备案号:", data.gameFilingInfo?.appFilingNum!!), ITEM_TYPE_NORMAL_SINGLE_LINE))
            }
        }

        viewTrackStat()
    }

    class PrivacyInfoClickListener : PrivacyInfoViewHolder.TagBinder {
        override fun bindTag(view: View, name: String) {
        }
    }
}
