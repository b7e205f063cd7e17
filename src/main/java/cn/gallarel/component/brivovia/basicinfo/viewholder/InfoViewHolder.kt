/*
 * Shows one GameInfo as a title and content pair, setting both text views on every bind.
 */
package cn.gallarel.component.brivovia.basicinfo.viewholder

import android.view.View
import android.widget.TextView
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.basicinfo.model.GameInfo
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class InfoViewHolder(itemView: View) : ItemViewHolder<GameInfo>(itemView) {

    /**
     * Looked up once per holder; if the layout lacks either id, the non-null property throws at
     * construction.
     */
    private val mTvTitle: TextView = itemView.findViewById(R.id.tv_info_title)
    private val mTvContent: TextView = itemView.findViewById(R.id.tv_info_content)

    override fun onBindItemData(data: GameInfo) {
        super.onBindItemData(data)
        mTvTitle.text = data.title
        mTvContent.text = data.info
    }

    companion object {
        fun getResId(): Int = R.layout.layout_vh_game_info
    }
}
