/*
 * Binds a game collection card with a title, a "more" link and a RecyclerView of games.
 * onCreateView builds an adapter with one item type and hands each created item holder the
 * component's mCmpStatHelp by reference. onBindData fills that helper with the collection's stat
 * values, gives the game list to the adapter and reports the exposure. Because holders read the
 * helper when they are created, it has to exist before the adapter gets any items, which
 * onBindData arranges by initializing it before calling setAll.
 */
package cn.gallarel.component.brivovia.gamelist

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.gamecard.CmpStatHelper
import app.gamecard.GameCardStatReporter

import cn.gallarel.component.brivovia.R
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.navigation.Navigation

/**
 * 游戏合集组件
 */
class GameListComponent(itemView: View) :
    AbsResComponentItemViewHolder<GameListDTO>(itemView), View.OnClickListener {

    companion object {

        /**
         * Layout inflated for this component, also returned by getLayoutId.
         */
        val LAYOUT_ID = R.layout.layout_comp_game_list

        fun getLayoutId() = LAYOUT_ID
    }

    private lateinit var mTitleTextView: TextView

    private lateinit var mMoreTextView: TextView

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: RecyclerViewAdapter<GameDTO>

    /**
     * Created on the first bind and then reused. Reading this lateinit before that first bind
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mCmpStatHelp: CmpStatHelper

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mTitleTextView = convertView.findViewById(R.id.tv_title)
        mMoreTextView = convertView.findViewById(R.id.tv_more)
        mRecyclerView = convertView.findViewById(R.id.recycler_view)
        // Only one view type, 0, is registered, backed by GameListItemViewHolder.
        val factory = MultiTypeViewHolderFactory<GameDTO>().apply {
            addType(0, GameListItemViewHolder.getLayoutId(), GameListItemViewHolder::class.java)
            // The helper is read here, when a holder is created, so it must already be
            // initialized. The adapter only has items after onBindData has created it.
            setCreatedListener { _, holder ->
                if (holder is GameListItemViewHolder) {
                    holder.cmpStatHelp = mCmpStatHelp
                }
            }
        }
        mAdapter = RecyclerViewAdapter(convertView.context, factory)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Runs on every bind. A recycled component keeps the same helper and adapter, overwrites the
     * ext params and replaces the whole list.
     */
    override fun onBindData(info: ComponentInfo, data: GameListDTO) {
        // 组件标题
        mTitleTextView.text = data.title
        // 组件更多
        mMoreTextView.setOnClickListener(MoreClickListener(data))
        // 初始化统计
        // The same helper instance is kept across binds so holders created earlier see the new values.
        if (!::mCmpStatHelp.isInitialized) {
            mCmpStatHelp = CmpStatHelper()
        }
        // Item holders read select_id and title back with "as String?", so those two entries must
        // hold strings or null.
        mCmpStatHelp.apply {
            getExtParams()["game_id"] = data.gameId
            getExtParams()["game_name"] = data.gameName
            getExtParams()["scene_id"] = data.sceneId
            getExtParams()["select_id"] = data.selectorId
            getExtParams()["rec_id"] = data.recId
            getExtParams()["title"] = data.title
        }
        // Adapter items are set only after the helper values above are written, so newly bound
        // item holders read the current collection's params.
        mAdapter.setAll(data.games)
        // The exposure is reported once per bind, after the view has its data.
        GameCardStatReporter.reportCollectionExpose(itemView, data)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Captures the DTO of the bind that created it. A new listener is set on every bind, so the
     * "more" link follows the current data.
     */
    private class MoreClickListener(
        private val dto: GameListDTO
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            // Navigation happens first, then the click is reported.
            Navigation.jumpTo(dto.moreAction, null)
            GameCardStatReporter.reportMoreClick(dto)
        }
    }
}
