/*
 * Shows one tab's list of games in a nested RecyclerView, or an empty state when the tab has no
 * games. onCreateView builds the adapter once, with a single view type and a divider decoration.
 * Each onBindItemData then either puts the full game list into that adapter, or clears it. In the
 * empty case it also switches the state view to EMPTY, wires its button to the tab's emptyAction
 * and tracks the empty tab.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.bronze

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import drawable.ColorDividerDrawable
import app.mine.MineTracker
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineGameExtend
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MyGameDTO
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration
import com.r2.diablo.arch.component.navigation.Navigation

class MineGameBronzeItemViewHolder(itemView: View) :
    BizLogItemViewHolder<MyGameDTO<MineGameExtend>>(itemView) {
    companion object {
        val LAYOUT_ID = R.layout.vh_mine_game_bronze_item
    }

    private lateinit var mNGStateView: NGStateView
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: RecyclerViewAdapter<GameDTO>

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mNGStateView = convertView.findViewById(R.id.ngStateView)
        mRecyclerView = convertView.findViewById(R.id.recyclerView)

        // Only type 0 is registered here, and it maps to MineGameBronzeSubItemViewHolder.
        val typeViewHolderFactory = MultiTypeViewHolderFactory<GameDTO>()
        typeViewHolderFactory.addType(
            0,
            MineGameBronzeSubItemViewHolder.LAYOUT_ID,
            MineGameBronzeSubItemViewHolder::class.java
        )

        // The adapter starts with an empty list; rows arrive only through setAll during binding.
        mAdapter = RecyclerViewAdapter<GameDTO>(itemView.context, ArrayList(), typeViewHolderFactory)


        // The divider is an opaque light grey line whose thickness comes from a dimension
        // resource.
        val dividerDrawable = ColorDividerDrawable(
            Color.parseColor("#FFEBEBEB"),
            context.resources.getDimensionPixelSize(R.dimen.mine_game_bronze_sub_item_divider_height)
        )
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(
                dividerDrawable,
                false,
                false
            )
        )
        mRecyclerView.adapter = mAdapter
    }

    override fun onBindItemData(data: MyGameDTO<MineGameExtend>) {
        super.onBindItemData(data)

        // A null list counts as size 0, so both null and empty lists take the empty branch.
        if ((data.data?.size ?: 0) > 0) {
            mNGStateView.state = NGStateView.ContentState.CONTENT
            mAdapter.setAll(data.data)
        } else {
            // Clearing first keeps a reused holder from holding the previous tab's games behind
            // the empty state.
            mAdapter.clear()
            mNGStateView.state = NGStateView.ContentState.EMPTY
            mNGStateView.setOnEmptyBtnClickListener(EmptyActionClickListener(data))
            // The empty button is looked up inside the state view after it has been switched to
            // EMPTY, and is tagged with the tab id and both level values.
            MineTracker.trackEmptyTab(
                mNGStateView.findViewById(R.id.uikit_empty_button),
                data.tabId,
                data.level,
                data.starLevel
            )
        }
    }

    private class EmptyActionClickListener(val dto: MyGameDTO<MineGameExtend>) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            Navigation.jumpTo(dto.emptyAction, null)
        }
    }
}
