/*
 * Reuses the parent game comment holder's binding but pairs it with its own layout and limits the
 * comment body to three lines.
 */
package cn.gallarel.component.brivovia.gamecomment.viewholder

import android.view.View

import cn.gallarel.component.brivovia.R
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment

class GameCommentItemViewHolder(itemView: View) :
    cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder(itemView) {

    companion object {

        /**
         * Layout resource paired with this holder.
         */
        var RES_ID = R.layout.layout_vh_game_comment
    }

    override fun onBindItemData(data: GameComment?) {
        super.onBindItemData(data)

        // Set after super so the three-line cap replaces whatever the parent binding applied.
        mTvContent.maxLines = 3
    }
}
