/*
 * Maps every comment row to view type 0, the only type GameCommentComponent registers, whatever
 * the list or position.
 */
package cn.gallarel.component.brivovia.gamecomment

import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment

class GameCommentViewTypeResolver : MultiTypeViewHolderFactory.ViewTypeResolver<GameComment> {
    override fun convert(data: List<GameComment>?, position: Int): Int {
        return 0
    }

}
