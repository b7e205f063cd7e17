/*
 * Shows one game entry as a row with its icon, its name, an optional played-time line and a
 * download button, and makes the whole row open the game's target. A tap anywhere on the row opens
 * it, and an exposure event is tracked on each bind. onCreateView has to run before
 * onBindItemData, because the lateinit views are only assigned there.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.minegame.bronze

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.mine.MineTracker
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineGameExtend
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder

class MineGameBronzeSubItemViewHolder(itemView: View) :
    BizLogItemViewHolder<MineGameExtend>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.vh_mine_game_bronze_sub_item
    }

    private lateinit var mIvIcon: ImageLoadView
    private lateinit var mTvGameName: TextView
    private lateinit var mTvGameDesc: TextView
    private lateinit var mGameDownloadBtn: GameDownloadBtn

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mIvIcon = convertView.findViewById(R.id.iv_icon)
        mTvGameName = convertView.findViewById(R.id.tv_game_name)
        mTvGameDesc = convertView.findViewById(R.id.tv_game_desc)
        mGameDownloadBtn = convertView.findViewById(R.id.gameDownloadBtn)
    }

    override fun onBindItemData(data: MineGameExtend) {
        super.onBindItemData(data)

        mIvIcon.loadImage(data.gameIcon)
        mTvGameName.text = data.gameName
        // Rows are reused, so the description is hidden when the text is null or empty and made
        // visible again otherwise; otherwise a stale line or blank gap would carry over.
        if (data.playedTimeContent.isNullOrEmpty()) {
            mTvGameDesc.setGone()
        } else {
            mTvGameDesc.setVisible()
            mTvGameDesc.text = data.playedTimeContent
        }
        // The bundle tags the button's events with fixed card and sub-card names for this bronze
        // card.
        mGameDownloadBtn.setData(data.gameButton, 0,
            Bundle().apply {
                putString("card_name", "myAllGame_bronze")
                putString("sub_card_name", "btn")
            }, null)

        // A new listener is set on each bind and replaces the old one, so a reused row opens the
        // item it now shows.
        itemView.setOnClickListener(JumpClickListener(data))

        // The reported position is 1-based: adapter position 0 is tracked as 1.
        MineTracker.trackGameTabItem(
            itemView, data.tabId, data.gameId, itemPosition + 1, data.level, data.starLevel
        )
    }

    /**
     * Captures the item at bind time; a tap calls that item's own jump.
     */
    private class JumpClickListener(val extend: MineGameExtend) : View.OnClickListener {

        override fun onClick(v: View?) {
            extend.jumpToWithActionParam()
        }
    }
}
