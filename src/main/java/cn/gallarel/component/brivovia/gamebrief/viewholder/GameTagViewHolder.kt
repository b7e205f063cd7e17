/*
 * Shows one game tag's name in a list row and forwards clicks with the adapter position, but only
 * when the holder's listener is a ListItemCallback. onBindItemData gives that callback the row
 * view to bind. The companion keeps the row layout resource, which callers can swap.
 */
package cn.gallarel.component.brivovia.gamebrief.viewholder

import android.view.View
import android.widget.TextView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.gamebrief.model.GameTagDTO
import app.list.item.ListItemCallback as OnItemClickListener
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class GameTagViewHolder(itemView: View?) : ItemViewHolder<GameTagDTO>(itemView) {
    private lateinit var mTagView: TextView

    init {
        // Throws if itemView is null.
        mTagView = itemView!!.findViewById(R.id.tv_tag_title)
    }

    public override fun onBindItemData(data: GameTagDTO?) {
        super.onBindItemData(data)
        if (getListener<Any>() is OnItemClickListener<*>) {
            (getListener<Any>() as OnItemClickListener<Any>).bindItem(itemView, data!!, getItemPosition())
        }
    }

    override fun setData(data: GameTagDTO) {
        super.setData(data)
        mTagView.setText(data.tagName)
        // The listener is replaced on every setData, so a click reports the tag bound most
        // recently.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (getListener<Any>() is OnItemClickListener<*>) {
                    (getListener<Any>() as OnItemClickListener<Any>).onItemAction(v, getAdapterPosition(), data)
                }
            }
        })
    }

    companion object {
        private var RES_ID: Int = R.layout.layout_vh_game_tag
        var resId: Int
            get() = RES_ID
            /**
             * 可由外部业务方修改
             *
             * @param resId
             */
            set(resId) {
                RES_ID = resId
            }
    }
}
