/*
 * Renders a card that holds a nested RecyclerView of the user's games, or an error or empty state
 * instead. onCreateView builds a two-type adapter (section label and game) once per holder.
 * onBindItemData flattens the played, reserved and beta lists into ListItem rows, with each
 * non-empty section led by a label, and replaces the adapter contents. NGStateView switches
 * between CONTENT, EMPTY and ERROR, and its height is set again on each bind.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.notbronze

import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import framework.FrameworkFacade
import app.mine.MineTracker
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineGameExtend
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MineGames
import cn.brivovia.library.stat.BizLogItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import item.ListItem

class MineGameNotBronzeViewHolder(itemView: View) : BizLogItemViewHolder<MineGames>(itemView) {

    companion object {
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        val VH_TYPE_TEXT = 0
        val VH_TYPE_GAME = 1
        val LAYOUT_ID = R.layout.vh_mine_game_not_bronze
    }

    private lateinit var mTextView: TextView
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mStateView: NGStateView
    private lateinit var mAdapter: RecyclerViewAdapter<ListItem<*>>

    /**
     * Appends one section to list: a label row followed by one row per game. Each game is tagged
     * with its tabId and with the owner's level and starLevel, so the game holder can pass them to
     * tracking.
     */
    private fun handleData(list: ArrayList<ListItem<*>>, title: String, tabId: String, __data: List<MineGameExtend>?, __allData: MineGames) {
        // An absent or empty section adds nothing, not even its label.
        if (__data == null || __data.isNullOrEmpty())
            return
        list.add(ListItem(title, VH_TYPE_TEXT))
        var position = 0
        __data.forEach {
            it.level = __allData.level
            it.starLevel = __allData.starLevel
            it.tabId = tabId
            // The counter is local, so positions are 1-based within each section. For example, two
            // played games get 1 and 2, and the first reserved game gets 1 again.
            it.position = ++position
            list.add(ListItem(it, VH_TYPE_GAME))
        }
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mTextView = convertView.findViewById(R.id.tv_more)
        mRecycleView = convertView.findViewById(R.id.recycler_view)
        mStateView = convertView.findViewById(R.id.state_view)

        val factory = MultiTypeViewHolderFactory(MultiTypeViewHolderFactory.ViewTypeResolver<ListItem<*>> { data, position ->
            data[position].itemType
        })
        factory.addType(VH_TYPE_TEXT, MineGameNotBronzeTextItemViewHolder.LAYOUT_ID, MineGameNotBronzeTextItemViewHolder::class.java)
        factory.addType(VH_TYPE_GAME, MineGameNotBronzeGameItemViewHolder.LAYOUT_ID, MineGameNotBronzeGameItemViewHolder::class.java)
        // The adapter starts with an empty AdapterList. Rows arrive only through setAll in
        // onBindItemData.
        mAdapter = object : RecyclerViewAdapter<ListItem<*>>(context, AdapterList<ListItem<*>>(), factory) {
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(holder, position)
                // Only label rows get padding. The left padding is 10dp at adapter position 0 and
                // 16dp elsewhere. For example, in the rows [label, g1, g2, label, g3], the label
                // at 0 gets 10dp and the label at 3 gets 16dp.
                if (holder.itemViewType == VH_TYPE_TEXT) {
                    // 设置左右内边距
                    holder.itemView.setPadding(
                        (if (position > 0) 16 else 10).dpIntToPx(), 0,
                        8.dpIntToPx(), 0
                    )
                }
            }
        }
        mRecycleView.adapter = mAdapter
    }

    override fun onBindItemData(data: MineGames) {
        super.onBindItemData(data)
        // On failure the "more" text is hidden and the error state is shown. Retry switches to
        // loading and sends the "refresh_mine_game" notification. Nothing here rebinds, so the new
        // result arrives through a later onBindItemData.
        if (!data.isSuccess) {
            // 加载失败页
            mTextView.setGone()
            // The error and empty states use a fixed 76dp height, and content uses WRAP_CONTENT.
            // Each branch sets the height because a recycled holder keeps whatever height the
            // previous bind set.
            mStateView.layoutParams.height = 76.dpIntToPx()
            mStateView.setState(NGStateView.ContentState.ERROR)
            mStateView.setOnErrorToRetryClickListener {
                mStateView.setState(NGStateView.ContentState.LOADING)
                // 通知刷新我的游戏
                FrameworkFacade.getInstance().environment.sendNotification("refresh_mine_game", null)
            }
            return
        }
        mTextView.setVisible()
        mTextView.setOnClickListener {
            // The "more" target is taken only from the played section. If playing is null, null is
            // passed to jumpTo.
            Navigation.jumpTo(data.playing?.moreAction, null)
        }
        MineTracker.trackAllGameNotBronze(mTextView, data.level, data.starLevel)

        // Sections are appended in a fixed order: played, reserved, then beta. Each carries its
        // own tabId.
        val list = ArrayList<ListItem<*>>()
        handleData(list, "玩\n过", "played", data.playing?.data, data)
        handleData(list, "预\n约", "order", data.reserved?.data, data)
        handleData(list, "内\n测", "test", data.betas?.data, data)

        // Clearing first removes the previous bind's rows. In the empty branch the adapter stays
        // empty.
        mAdapter.clear()
        if (list.isNotEmpty()) {
            // 有游戏，显示列表
            mAdapter.setAll(list)
            mStateView.layoutParams.height = LayoutParams.WRAP_CONTENT
            mStateView.setState(NGStateView.ContentState.CONTENT)
        } else {
            // 无游戏，显示空页
            mStateView.layoutParams.height = 76.dpIntToPx()
            mStateView.setState(NGStateView.ContentState.EMPTY)
            mStateView.setOnEmptyBtnClickListener {
                Navigation.jumpTo(data.playing?.emptyAction, null)
            }
            // The empty-state button is looked up after the switch to EMPTY and is handed to the
            // tracker.
            val button = mStateView.findViewById<View>(R.id.uikit_empty_button)
            MineTracker.trackNotBronzeEmpty(button, data.level, data.starLevel)
        }
    }
}
