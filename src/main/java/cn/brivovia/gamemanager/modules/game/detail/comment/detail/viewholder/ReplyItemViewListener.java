/*
 * Base listener that gives reply rows their behavior. onBind toggles the like on a reply and sends
 * it to the server, onRemove opens the replier's user home, and onChildClick forwards to onClick.
 * Subclasses supply onClick and any other abstract methods.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

import itemlistener.ItemListener;

public abstract class ReplyItemViewListener implements ItemListener<GameReplyItemViewHolder, GameCommentReply> {

    @Override
    public void onChildClick(GameReplyItemViewHolder gameReplyItemViewHolder, GameCommentReply gameCommentReply, int position) {
        onClick(gameReplyItemViewHolder, gameCommentReply, position);
    }

    @Override
    public void onBind(final GameReplyItemViewHolder holder, final GameCommentReply data) {
        // The local state flips first, to 1 unless it is already 1 (then 0), with animation,
        // before the request is sent, and flips back if it fails. isCancel is read after that
        // flip.
        final int previousStatus = data.attitudeStatus;
        holder.changeUserAttitude(data.attitudeStatus != 1 ? 1 : 0, true);

        GameCommentRemoteModel commentModel = new GameCommentRemoteModel(data.gameId);
        // isCancel is true when isLiked reports false after the flip, meaning this tap removed a
        // like; upDownReply receives it together with the fixed value 1.
        final boolean isCancel = !data.isLiked();
        commentModel.upDownReply(data.replyId, 1, isCancel, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Only a successful like, not an unlike, is logged, as a dz click using the same
                // keys the row binds for tracking.
                if (!isCancel) {
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("card_name", "dphf")
                            .setArgs("game_id", data.gameId)
                            .setArgs("c_id", data.commentId)
                            .setArgs("c_type", "dp")
                            .setArgs("item_id", data.replyId)
                            .setArgs("item_type", "reply")
                            .setArgs("btn_name", "dz")
                            .commit();
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The flip is undone on this reply; the row is redrawn only while it still shows
                // it.
                if (holder.getData() == data) {
                    holder.changeUserAttitude(previousStatus, false);
                } else {
                    data.changeUserAttitude(previousStatus);
                }
            }
        });
    }

    @Override
    public void onRemove(GameCommentReply data) {
        // A reply without a user has no target, so the tap does nothing. Otherwise the user home
        // page opens with ucid in the bundle.
        if (data.user == null) {
            return;
        }
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME, new BundleBuilder2().putLong("ucid",data.user.ucid).create());
    }
}
