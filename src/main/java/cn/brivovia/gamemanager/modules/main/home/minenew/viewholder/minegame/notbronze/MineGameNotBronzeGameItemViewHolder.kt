/*
 * Binds one game entry in the nested list built by MineGameNotBronzeViewHolder. onCreateView must
 * run before onBindItemData, because it sets the lateinit image view that each bind loads the game
 * icon into. Each bind also wires the row click to the item's own jump action and reports the item
 * to MineTracker.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.notbronze

import android.view.View
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineGameExtend
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import app.mine.MineTracker

class MineGameNotBronzeGameItemViewHolder(itemView: View) : BizLogItemViewHolder<MineGameExtend>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.vh_mine_game_not_bronze_game_item
    }

    private lateinit var mImageView: ImageLoadView

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mImageView = convertView.findViewById(R.id.iv_game_icon)
    }

    override fun onBindItemData(data: MineGameExtend) {
        super.onBindItemData(data)
        ImageUtils.loadImageIntoViewWithDefaults(mImageView, data.gameIcon)
        // The listener is replaced on every bind, so a recycled row jumps for its current item
        // rather than an earlier one.
        itemView.setOnClickListener { data.jumpToWithActionParam() }
        // The position comes from handleData in MineGameNotBronzeViewHolder, which starts at 1 and
        // restarts in each section.
        MineTracker.trackMineGame(itemView, data, data.position)
    }
}
