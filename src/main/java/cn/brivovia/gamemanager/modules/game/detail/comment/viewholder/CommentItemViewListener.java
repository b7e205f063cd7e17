/*
 * Handles the clicks and lifecycle events of a game comment list item. Most taps that open
 * something go to the comment detail page with the same bundle built from the comment: game id,
 * comment id, author ucid or 0, show_game false and the comment itself. User taps go to the
 * author's home page, and follow taps send a follow or unfollow message. Likes and dislikes update
 * the holder at once and then send the vote to the server through GameCommentRemoteModel. Click,
 * like, dislike and exposure statistics are tagged with the source given to the constructor, and
 * the composite lifecycle hooks forward to empty ones.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

import android.os.Bundle;

import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.BaseListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.atlog.BizLogBuilder;

import commentstats.CommentSortStats;

/**
 * statSource is the label passed to each CommentSortStats call and is fixed at construction.
 */
public class CommentItemViewListener implements CommentItemCallback<GameCommentItemViewHolder, GameComment> {

    private final String statSource;
    private BaseListViewModel viewModel;

    public CommentItemViewListener(String statSource) {
        this.statSource = statSource;
    }

    @Override
    public void onItemClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        CommentSortStats.statClick(data.gameId, statSource);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_COMMENT_DETAIL, new BundleBuilder2()
                .putInt("gameId", data.gameId)
                .putString("comment_id", data.commentId)
                .putLong("ucid", data.user == null ? 0 : data.user.ucid)
                .putBoolean("show_game", false)
                .putParcelable("comment", data)
                .build());
    }

    @Override
    public void onContentClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // A null comment is ignored here instead of failing.
        if (data != null) {
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_COMMENT_DETAIL, new BundleBuilder2()
                    .putInt("gameId", data.gameId)
                    .putString("comment_id", data.commentId)
                    .putLong("ucid", data.user == null ? 0 : data.user.ucid)
                    .putBoolean("show_game", false)
                    .putParcelable("comment", data)
                    .build());
        }

    }

    @Override
    public void onFollowClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        Bundle bundle = new Bundle();
        // A comment without an author sends targetUcid 0. param_stat_a1 is a fixed tag sent with
        // every follow message.
        bundle.putLong("targetUcid", data.user == null ? 0 : data.user.ucid);
        bundle.putString("param_stat_a1", "yxdp");
        // isFollow picks the direction, so the same tap follows an unfollowed author and unfollows
        // a followed one.
        String msgName = data.isFollow ? "sns_relationship_follow_user_cancel" : "sns_relationship_follow_user_add";
        MsgBrokerFacade.INSTANCE.sendMessage(msgName, bundle);
    }

    /**
     * Status 1 means liked and 0 neutral: a liked comment goes back to 0, and any other status,
     * including a dislike (2), becomes 1. Only a new like is counted in the statistics. The holder
     * is redrawn before the request is sent, and the request's callbacks are empty, so the view
     * does not wait for or react to the server's answer.
     */
    @Override
    public void onLikeClick(final GameCommentItemViewHolder viewHolder, final GameComment data) {
        // 赞，或者取消赞
        final int newStatus = data.attitudeStatus == 1 ? 0 : 1;

        if (newStatus == 1) {
            CommentSortStats.statLike(data.gameId, statSource, data.commentId);
        }
        viewHolder.changeUserAttitude(newStatus, false, true);
        // Type 1 marks the like vote. The flag sent is the negation of data.isLiked(), so it asks
        // to set the like when isLiked is false and to clear it otherwise.
        new GameCommentRemoteModel(data.gameId).upDownComment(data.commentId, 1, !data.isLiked(), new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Mirrors onLikeClick with status 2: a disliked comment returns to 0, any other becomes 2, and
     * only a new dislike is counted.
     */
    @Override
    public void onDislikeClick(final GameCommentItemViewHolder viewHolder, final GameComment data) {
        final int newStatus = data.attitudeStatus == 2 ? 0 : 2;

        if (newStatus == 2) {
            CommentSortStats.statDislike(data.gameId, statSource, data.commentId);
        }
        viewHolder.changeUserAttitude(newStatus, false, true);

        // Type 2 marks the dislike vote; the flag sent is the negation of data.isDisLiked().
        new GameCommentRemoteModel(data.gameId).upDownComment(data.commentId, 2, !data.isDisLiked(), new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * A comment without an author does nothing. A ucid of 0 or less counts as a guest and only
     * shows a toast; otherwise the click is logged and the author's home page opens on its comment
     * tab.
     */
    @Override
    public void onUserClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        User user = data.user;
        if (user == null) {
            return;
        }
        if (data.user.ucid <= 0) {
            ToastUtils.showAppShortMessage("该用户是游客，不可点击~");
            return;
        }
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "dpzw")
                .setArgs("game_id", data.gameId)
                .setArgs("c_id", data.commentId)
                .setArgs("c_type", "dp")
                .setArgs("btn_name", "zztx")
                .commit();
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME, new BundleBuilder2().putLong("ucid", data.user.ucid).putString("tab", "comment").build());
    }

    @Override
    public void onCommentDetailClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_COMMENT_DETAIL, new BundleBuilder2()
                .putInt("gameId", data.gameId)
                .putString("comment_id", data.commentId)
                .putLong("ucid", data.user == null ? 0 : data.user.ucid)
                .putBoolean("show_game", false)
                .putParcelable("comment", data)
                .build());
    }

    @Override
    public void onReplyClick(GameCommentItemViewHolder viewHolder, GameComment data, GameCommentReply reply) {
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_COMMENT_DETAIL, new BundleBuilder2()
                .putInt("gameId", data.gameId)
                .putString("comment_id", data.commentId)
                .putLong("ucid", data.user == null ? 0 : data.user.ucid)
                .putBoolean("show_game", false)
                .putParcelable("comment", data)
                .build());
    }

    /**
     * Passes how long the item was visible to the exposure statistics; onItemHide calls this.
     */
    @Override
    public void onExposureDuration(GameCommentItemViewHolder viewHolder, GameComment data, long exposureDuration) {
        CommentSortStats.statExposure(data.gameId, statSource, data.commentId, exposureDuration);
    }

    /**
     * These hooks are empty here. onItemBind, onItemShow and onItemHide call them, so overriding
     * them changes what those do.
     */
    @Override
    public void onItemSelected(GameCommentItemViewHolder viewHolder, GameComment data, int duration) {

    }

    @Override
    public void onItemAttached(GameCommentItemViewHolder viewHolder, GameComment data) {

    }

    @Override
    public void onItemDetached(GameCommentItemViewHolder viewHolder, GameComment data) {

    }

    @Override
    public void onItemBound(GameCommentItemViewHolder viewHolder, GameComment data) {

    }

    @Override
    public void onItemRecycled(GameCommentItemViewHolder viewHolder, GameComment data) {

    }

    public void setViewModel(BaseListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Header and avatar taps share onUserClick, including its null and guest checks.
     */
    @Override
    public void onHeaderClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        onUserClick(viewHolder, data);
    }

    @Override
    public void onAvatarClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        onUserClick(viewHolder, data);
    }

    @Override
    public void onExpandClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // The text view unfolds itself; nothing else changes.
    }

    @Override
    public void onLikeChanged(GameCommentItemViewHolder viewHolder, GameComment data, long laudCount) {
        // The count from the view is kept on the comment so a rebind shows the same number.
        if (data != null) {
            // The long count is cast to int, so it must fit in an int to be kept as given.
            data.likeCount = (int) laudCount;
        }
    }

    @Override
    public void onReplyItemClick(GameCommentItemViewHolder viewHolder, GameComment data, GameCommentReply reply) {
        // Goes to the three-argument onReplyClick, which opens the comment's detail page; the
        // reply is passed along but not used there.
        onReplyClick(viewHolder, data, reply);
    }

    @Override
    public void onMoreClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // More, load-more, retry and report taps all open the comment detail page through
        // onCommentDetailClick.
        onCommentDetailClick(viewHolder, data);
    }

    @Override
    public void onShareClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // Comments of this list have no share panel; subclasses that show one override this.
    }

    @Override
    public void onCollapseClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // The text view folds itself; nothing else changes.
    }

    @Override
    public void onDeleteClick(final GameCommentItemViewHolder viewHolder, GameComment data) {
        // The holder shows whether the server removed the comment; the list hears of it through
        // the deletion notice the remote model sends.
        new GameCommentRemoteModel(data.gameId).deleteComment(data, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A null result counts as not deleted, the same as false; a failed request shows
                // the same tip.
                viewHolder.showDeleteTips(result != null && result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                viewHolder.showDeleteTips(false);
            }
        });
    }

    @Override
    public void onReportClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // Reporting is offered from the comment detail page.
        onCommentDetailClick(viewHolder, data);
    }

    @Override
    public void onLoadMoreClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        onCommentDetailClick(viewHolder, data);
    }

    /**
     * The reply list's "all replies" entry: the full list is on the comment detail page.
     */
    @Override
    public void onRetryClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        onCommentDetailClick(viewHolder, data);
    }

    /**
     * vote 1 is a like and 2 a dislike, the same values as attitudeStatus.
     */
    @Override
    public void onVoteClick(GameCommentItemViewHolder viewHolder, GameComment data, int vote) {
        // Any vote other than 1 or 2 is ignored.
        if (vote == 1) {
            onLikeClick(viewHolder, data);
        } else if (vote == 2) {
            onDislikeClick(viewHolder, data);
        }
    }

    @Override
    public void onReplyClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // Passes a null reply; the three-argument version never reads reply, so this opens the
        // same detail page.
        onReplyClick(viewHolder, data, null);
    }

    @Override
    public void onLinkClick(GameCommentItemViewHolder viewHolder, GameComment data) {
        // The link span opens its own target; the click is not counted as a click on the item.
    }

    @Override
    public void onContentExpand(GameCommentItemViewHolder viewHolder, GameComment data) {
        // Forwards to onExpandClick, which does nothing here.
        onExpandClick(viewHolder, data);
    }

    @Override
    public void onItemBind(GameCommentItemViewHolder viewHolder, GameComment data, int position) {
        // Runs the bound hook first and then the selected hook, handing position on as
        // onItemSelected's int argument.
        onItemBound(viewHolder, data);
        onItemSelected(viewHolder, data, position);
    }

    @Override
    public void onItemShow(GameCommentItemViewHolder viewHolder, GameComment data) {
        onItemAttached(viewHolder, data);
    }

    @Override
    public void onItemHide(GameCommentItemViewHolder viewHolder, GameComment data, long visibleDuration) {
        // The exposure statistic is sent before the detached hook, using the visible time as the
        // exposure duration.
        onExposureDuration(viewHolder, data, visibleDuration);
        onItemDetached(viewHolder, data);
    }
}
