/*
 * Opens the game comment detail page when a comment card is tapped. It passes the page a bundle
 * with the comment's game id, the comment id as a string, the author's ucid and a show_game flag
 * set to true.
 */
package cn.brivovia.gamemanager.modules.userprofile.view.viewholder

import android.view.View

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.library.nav.NGNavigation

import com.brivovia.cs.core.open.user.dto.UserHomeGameCommentListDTO

import app.util.BundleBuilder2

class CommentClickListener(private val data: UserHomeGameCommentListDTO.GameCommentDTO) :
        View.OnClickListener {
    override fun onClick(view: View) {
        // A comment with no simpleGameDTO, or a null gameId, sends gameId 0 instead of leaving the
        // key out.
        NGNavigation.jumpToPageTypeWithBundle(
                PageRouterMapping.GAME_COMMENT_DETAIL,
                BundleBuilder2()
                        .putInt(
                                "gameId",
                                (data.simpleGameDTO?.gameId) ?: 0
                        )
                        .putString(
                                "comment_id",
                                data.commentId.toString()
                        )
                        .putLong(
                                "ucid",
                                data.user.ucid
                        )
                        .putBoolean("show_game", true)
                        .create()
        )
    }
}
