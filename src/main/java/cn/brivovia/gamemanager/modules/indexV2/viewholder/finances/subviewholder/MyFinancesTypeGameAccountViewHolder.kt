/*
 * Renders one game card holding a nested RecyclerView. Its first row is the game header, followed
 * by at most three role rows. initView builds the nested adapter once, with a factory that maps
 * TYPE_GAME and TYPE_ROLE to their holders, and sets up rounded-corner clipping. ItemTypeResolver
 * reads each ListItem's itemType so the factory can pick a holder. Each bind clears the adapter
 * and refills it from the DTO.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import item.ListItem
import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.AccountInfoDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.GameAccountInfoDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.videoloader.utils.ImageUtils

class MyFinancesTypeGameAccountViewHolder(itemView: View) :
    BizLogItemViewHolder<GameAccountInfoDTO>(itemView) {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mBackgroundImageView: ImageLoadView
    private lateinit var mAdapter: RecyclerViewAdapter<ListItem<*>>

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        initView(convertView)
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mBackgroundImageView = view.findViewById(R.id.iv_game_background)

        // The type ids registered here must match the ones given to ListItem in onBindItemData, or
        // the resolver returns a type with no holder.
        val factory = MultiTypeViewHolderFactory(
            ItemTypeResolver
        )
        factory.addType(TYPE_GAME, MyFinancesGameViewHolder.getLayoutId(), MyFinancesGameViewHolder::class.java)
        factory.addType(TYPE_ROLE, MyFinancesRoleViewHolder.getLayoutId(), MyFinancesRoleViewHolder::class.java)

        // The adapter starts empty; rows appear only after onBindItemData adds them.
        mAdapter = RecyclerViewAdapter(context, ArrayList<ListItem<*>>(), factory)
        mRecyclerView.setAdapter(mAdapter)

        // Round the card corners
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.outlineProvider = object : ViewOutlineProvider() {
                // The radius is 8dp converted to pixels, for example 24px at a density of 3. The
                // rect uses the view's current size each time the outline is asked for.
                override fun getOutline(view: View, outline: Outline?) {
                    if (outline != null) {
                        outline.setRoundRect(0, 0, view.width, view.height,
                            DensityUtil.dpToPx(context, 8f).toFloat()
                        )
                    }
                }
            }
            // Without clipToOutline the outline only shapes the shadow; this also clips the card's
            // content to the rounded corners.
            view.clipToOutline = true
        }
    }

    private object ItemTypeResolver :
        MultiTypeViewHolderFactory.ViewTypeResolver<ListItem<*>> {
        /**
         * Returns the type stored in the ListItem, which is TYPE_GAME (1) or TYPE_ROLE (2) for the
         * items this holder adds.
         */
        override fun convert(dataList: List<ListItem<*>>, position: Int): Int {
            val item = dataList[position]
            return item.itemType
        }
    }

    override fun onBindItemData(data: GameAccountInfoDTO) {
        super.onBindItemData(data)
        // Clearing first stops rows from the previously bound game from staying in the reused
        // adapter.
        mAdapter.clear()

        // The position is stored one-based, so the card at adapter position 0 gets 1.
        data.position = itemPosition + 1
        mAdapter.add(ListItem<GameAccountInfoDTO>(data, TYPE_GAME))
        // Show at most three roles
        for (i in 0 until (data.accountList?.size ?: 0).coerceAtMost(3)) {
            mAdapter.add(ListItem<AccountInfoDTO>(data.accountList!![i], TYPE_ROLE))
        }

        // The game icon URL goes through toJpgUrl before it is shown as the card background.
        ImageUtils.displayImageDefault(mBackgroundImageView, ImageUtils.toJpgUrl(data.gameIcon))
    }

    companion object {
        val LAYOUT_ID = R.layout.layout_my_finances_game_account

        private const val TYPE_GAME = 1
        private const val TYPE_ROLE = 2

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
