/*
 * Card that lays out a row of shortcut icons horizontally. onCreateView wires a horizontal
 * LinearLayoutManager and an adapter whose ResComponentAdapter creates the view holder for each
 * icon component. The adapter resizes every item so the icons share the screen width equally.
 * onBindData first attaches a fresh stat map to each icon's parsed KingKongDTO, then replaces the
 * adapter's list with the icons. The icon view holders can then read their statMap when they bind.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.CollectionUtils
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.KingKongDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.KingKongListDTO
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.component.viewholder.ResComponentAdapter
import cn.brivovia.resourceposition.pojo.ComponentInfo

/**
 * 金刚位ViewHolder
 */
class KingKongViewHolder(itemView: View) :
    AbsResComponentItemViewHolder<KingKongListDTO>(itemView) {
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Holds one ComponentInfo per icon. Created once in onCreateView and refilled on every
     * onBindData.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<ComponentInfo>

    /**
     * 布局Id
     */
    companion object {
        @LayoutRes
        val LAYOUT_ID = R.layout.layout_king_kong_card
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)

        mRecyclerView = convertView.findViewById(R.id.recycler_view)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = linearLayoutManager

        val componentAdapter = ResComponentAdapter<ComponentInfo>()
        mAdapter =
            object : RecyclerViewAdapter<ComponentInfo>(context, ArrayList(), componentAdapter) {
                override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                    super.onBindViewHolder(holder, position)
                    // Returning early on an empty list also avoids dividing by a size of zero
                    // below.
                    if (dataList == null || dataList.isEmpty()) {
                        return
                    }
                    val screenWidth: Int = DensityUtil.getScreenWidth(context)
                    // Width is the screen width minus 48dp, split equally by integer division.
                    // Example: 1080px screen, 48dp = 144px at density 3, and 4 icons give (1080 -
                    // 144) / 4 = 234px each.
                    holder.itemView.layoutParams.width =
                        (screenWidth - dpIntToPx(48)) / dataList.size
                }
            }
        mRecyclerView.adapter = mAdapter
    }

    override fun onBindData(info: ComponentInfo, data: KingKongListDTO) {
        // When there are no icons the stat loop is skipped, but setAll below still runs and
        // replaces the adapter's contents.
        if (CollectionUtils.isNotEmpty(data.icons)) {
            // 事件上报相关的数据
            for (dto in data.icons) {
                val parseData: Any? = dto.makeParseData()
                if (parseData is KingKongDTO) {
                    // Each icon gets its own map, so icons never share stat entries. card_position
                    // is 1-based: itemPosition 2 gives "3". info.toStatMap() is merged afterwards,
                    // so with HashMap.putAll it replaces card_position if it holds the same key.
                    val map: MutableMap<String, String?> = java.util.HashMap<String, String?>()
                    map["card_position"] = (itemPosition + 1).toString()
                    map.putAll(info.toStatMap())
                    // Only parsed data that is a KingKongDTO receives the map; other parsed types
                    // are left unchanged.
                    parseData.statMap = map
                }
            }
        }
        mAdapter.setAll(data.icons)
    }
}
