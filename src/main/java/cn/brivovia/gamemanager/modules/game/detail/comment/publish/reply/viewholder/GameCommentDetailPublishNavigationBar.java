/*
 * Drives the bottom bar of a game comment detail screen: like and dislike buttons, a location
 * button that jumps between the comment body and its reply area, and a publish window for posting
 * replies. The constructor registers the bar as its own item listener, so the bar's button clicks
 * come back into the on...Clicked methods here. The handlers read the shared
 * GameCommentDetailViewModel, so setViewModel must run before any click or scroll callback. Votes
 * are applied at once to the view model's GameComment and rolled back in onFailure. Posts show a
 * loading dialog, reset the window on success and scroll to the view model's new item index.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.publish.reply.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.detail.GameCommentDetailViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.GameCommentSummary;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.PublishInfo;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.reply.PublishNavigationBar;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.reply.PublishWindow;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import game.comment.list.CommentCountCache;
import dialog2.LoadingDialog;
import game.comment.CommentItemListener;
import log.Logger;

/**
 * 详情页发布导航栏
 */
public class GameCommentDetailPublishNavigationBar extends PublishNavigationBar<GameCommentSummary> implements CommentItemListener<GameCommentSummary> {
    /**
     * Supplies the comment, remote model, comment area index and new item index to every handler;
     * stays null until setViewModel is called.
     */
    private GameCommentDetailViewModel mViewModel;

    public GameCommentDetailPublishNavigationBar(View root) {
        super(root);
        // Routes the base bar's button callbacks (like, dislike, count, item click) to this
        // instance.
        setListener(this);
    }

    private Drawable getDrawableById(@DrawableRes int id) {
        return DrawableUtils.getDrawable(getContext(), id);
    }

    /**
     * The button's current label decides the jump, and the label is then swapped. Any other text
     * does nothing. The layout manager is assumed to be a LinearLayoutManager.
     */
    private void handleLocationBtnClicked(TextView tv) {
        if (tv == null || mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }

        if (mViewModel.getGameComment() == null) {
            return;
        }

        LinearLayoutManager layoutManager
                = ((LinearLayoutManager) mRecyclerView.getLayoutManager());

        int commentAreaIndex = mViewModel.getCommentAreaIndex();

        // Example: label "正文" scrolls to position 0, the top of the list, and the label becomes
        // "回复". Pressing again scrolls to commentAreaIndex and restores "正文".
        if (TextUtils.equals(tv.getText(), "正文")) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableById(R.drawable.ic_ng_comment_icon_40), null, null);
            tv.setText("回复");
        } else if (TextUtils.equals(tv.getText(), "回复")) {
            layoutManager.scrollToPositionWithOffset(commentAreaIndex, 0);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableById(R.drawable.ic_ng_toarticle_icon), null, null);
            tv.setText("正文");
        }
    }

    /**
     * Recomputes the label from where the list actually is, so it stays correct after manual
     * scrolling. Example with commentAreaIndex 3: first visible position 5 gives "正文", and
     * position 1 gives "回复".
     */
    private void updateLocationBtnText(TextView tv) {
        if (tv == null || mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }

        if (mViewModel.getGameComment() == null) {
            return;
        }

        LinearLayoutManager layoutManager
                = ((LinearLayoutManager) mRecyclerView.getLayoutManager());

        int commentAreaIndex = mViewModel.getCommentAreaIndex();

        // RecyclerView returns NO_POSITION (-1) when nothing is visible, which is below any
        // non-negative index and yields "回复".
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

        if (firstVisiblePos >= commentAreaIndex) {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableById(R.drawable.ic_ng_toarticle_icon), null, null);
            tv.setText("正文");
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableById(R.drawable.ic_ng_comment_icon_40), null, null);
            tv.setText("回复");
        }
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);

        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Updating only when scrolling settles recomputes the label once per scroll
                    // rather than on every scrolled frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateLocationBtnText((TextView) $(R.id.tv_comment));
                    }
                }
            });
        }
    }

    /**
     * When logged out, the value CommentCountCache holds for this commentId is passed to
     * changeUserAttitude before any count is read, so the displayed counts follow that cached
     * value. The nickname hint is set only when a user is present; otherwise the previous hint
     * remains.
     */
    public void bindItem(GameComment gameComment) {
        if (!AccountHelper.getAccountManager().isLogin()) {
            gameComment.changeUserAttitude(CommentCountCache.getInstance().getLikeCount(gameComment.commentId));
        }
        setUpVoteCount(gameComment.likeCount);
        setUpVoteState(gameComment.isLiked(), false);
        setDownVoteCount(gameComment.downs);
        setDownVoteState(gameComment.isDisLiked());

        if (gameComment.user != null) {
            setSnapHintText(gameComment.user.nickName);
        }
    }

    /**
     * Returns whatever the publish window's goBack reports, so callers can tell whether the back
     * press was consumed.
     */
    public boolean goBack() {
        return getPublishWindow().goBack();
    }

    /**
     * 发布回复
     */
    @Override
    public void onPostBtnClicked(View view, PublishInfo publishInfo) {

        // The dialog is shown before the request and dismissed in both callbacks, so it never
        // outlives the call's result.
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();

        // Replies to the view model's comment with the typed content and the author id. The third
        // argument is passed as null here.
        mViewModel.getRemote().addReply(mViewModel.getCommentId(), publishInfo.content, null, mViewModel.getAuthorId(), new DataCallback<GameCommentReply>() {
            @Override
            public void onSuccess(GameCommentReply reply) {
                loadingDialog.dismiss();
                // Reset runs before the tip so the window is cleared of the sent content, then the
                // list jumps to where the view model places the new item.
                getPublishWindow().reset();
                getPublishWindow().showPublishTips(publishInfo.publishType, true);

                if (mRecyclerView != null) {
                    LinearLayoutManager layoutManager
                            = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                    layoutManager.scrollToPositionWithOffset(mViewModel.getNewItemIndex(), 0);
                }

                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("card_name", "dpzw")
                        .setArgs("game_id", mViewModel.getGameId())
                        .setArgs("c_type", "dp")
                        .setArgs("btn_name", "reply_success")
                        .setArgs("c_id", mViewModel.getCommentId())
                        .commit();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
                getPublishWindow().showPublishTips(publishInfo.publishType, false, errorMessage);
                // Re-enabled on failure so the user can retry with the same content still in the
                // window.
                getPublishWindow().setPostBtnEnable(true);
            }
        });
    }

    /**
     * 设置详情页VM
     */
    public void setViewModel(GameCommentDetailViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    /**
     * Opens the window with publishType 1 and replaces its post listener, so posts from this
     * window go to addReplyToUser instead of the default path. replyTo must be non-null because
     * its user, commentId and replyId are read when the post is sent.
     */
    public void showReplyWindow(GameCommentReply replyTo) {
        PublishInfo data = new PublishInfo();
        data.publishType = 1;
        showPublishWindow(data);
        getPublishWindow().setPostBtnClickListener(new PublishWindow.PostBtnClickListener() {
            @Override
            public void onPost(PublishInfo data) {
                Logger.debug("ThreadPost### data:" + data);

                LoadingDialog loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();

                // Disabled for the duration of the request so a second tap cannot send a duplicate
                // reply. Success resets the window and failure re-enables the button.
                getPublishWindow().setPostBtnEnable(false);
                mViewModel.getRemote().addReplyToUser(
                        replyTo.user, replyTo.commentId, data.content, replyTo.replyId, mViewModel.getAuthorId(), new DataCallback<GameCommentReply>() {
                            @Override
                            public void onSuccess(GameCommentReply reply) {
                                loadingDialog.dismiss();
                                getPublishWindow().reset();
                                // Tips here always use type 0, whatever publishType the window was
                                // opened with.
                                getPublishWindow().showPublishTips(0, true);

                                if (mRecyclerView != null) {
                                    LinearLayoutManager layoutManager
                                            = ((LinearLayoutManager) mRecyclerView.getLayoutManager());

                                    layoutManager
                                            .scrollToPositionWithOffset(mViewModel.getNewItemIndex(), 0);
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                loadingDialog.dismiss();
                                getPublishWindow().showPublishTips(0, false, errorMessage);
                                getPublishWindow().setPostBtnEnable(true);
                            }
                        });
            }
        });
    }

    /**
     * v is the location TextView; the same guards as handleLocationBtnClicked run before the cast.
     */
    @Override
    public void onCountBtnClicked(View v, GameCommentSummary item) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }

        if (mViewModel.getGameComment() == null) {
            return;
        }

        handleLocationBtnClicked((TextView) v);
    }

    @Override
    public void onDislikeBtnClicked(View v, GameCommentSummary item) {
        if (mViewModel.getGameComment() == null) {
            ToastUtils.showShortMessage(getContext(), "数据异常，请稍后再试");
            return;
        }
        GameComment gameComment = mViewModel.getGameComment();
        // The status before the click is kept final so the failure callback can restore it.
        final int lastAttitudeStatus = gameComment.attitudeStatus;
        // attitude: 0 none, 1 like, 2 dislike
        gameComment.changeUserAttitude(lastAttitudeStatus != 2 ? 2 : 0);
        if (lastAttitudeStatus == 1 && gameComment.attitudeStatus == 2) {
            setUpVoteCount(gameComment.likeCount);
            setUpVoteState(gameComment.isLiked(), false);
        }
        setDownVoteCount(gameComment.downs);
        setDownVoteState(gameComment.isDisLiked());


        GameCommentRemoteModel remoteModel = new GameCommentRemoteModel(gameComment.gameId);
        // Only a new dislike is logged; removing a dislike sends the request without a log event.
        if (gameComment.attitudeStatus == 2) {
            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("card_name", "dpzw")
                    .setArgs("game_id", gameComment.gameId)
                    .setArgs("c_id", gameComment.commentId)
                    .setArgs("c_type", "dp")
                    .setArgs("btn_name", "cai")
                    .commit();

        }
        // Type 2 selects the dislike action. The flag is computed after the local change, from the
        // new isDisLiked value.
        remoteModel.upDownComment(gameComment.commentId, 2, !gameComment.isDisLiked(), new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer i) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // The comment is read again from the view model because it may have been cleared
                // while the request was in flight. The attitude captured before the click is then
                // restored.
                if (mViewModel.getGameComment() == null) {
                    return;
                }
                GameComment gameComment = mViewModel.getGameComment();
                gameComment.changeUserAttitude(lastAttitudeStatus);
                setDownVoteCount(gameComment.downs);
                setDownVoteState(gameComment.isDisLiked());
            }
        });
    }

    @Override
    public void onItemClick(View v, GameCommentSummary item) {
        // Opening the publish window requires the view model's priority args; without them only a
        // toast is shown.
        if (mViewModel.getGameCommentPriorityArgs() == null) {
            ToastUtils.showShortMessage(getContext(), "数据异常，请稍后再试");
            return;
        }
        PublishInfo data = new PublishInfo();
        data.publishType = 0;
        // publishType 0 with statFrom "dbgn" marks a top-level reply opened from the bar.
        data.statFrom = "dbgn";
        showPublishWindow(data);

    }

    @Override
    public void onLikeBtnClicked(View v, GameCommentSummary item) {
        if (mViewModel.getGameComment() == null) {
            ToastUtils.showShortMessage(getContext(), "数据异常，请稍后再试");
            return;
        }
        GameComment gameComment = mViewModel.getGameComment();
        final int lastAttitudeStatus = gameComment.attitudeStatus;
        // Kept so the second argument of setUpVoteState is true only when the like count rose.
        // Example: status 0 with 10 likes becomes 1 with 11, giving true; un-liking gives false.
        final int lastUpCount = gameComment.likeCount;
        // Mirror of the dislike toggle: any status other than 1 becomes 1, and 1 becomes 0.
        // Switching from a dislike (2) also refreshes the down-vote views.
        gameComment.changeUserAttitude(lastAttitudeStatus != 1 ? 1 : 0);

        if (lastAttitudeStatus == 2 && gameComment.attitudeStatus == 1) {
            setDownVoteCount(gameComment.downs);
            setDownVoteState(gameComment.isDisLiked());
        }
        setUpVoteCount(gameComment.likeCount);
        setUpVoteState(gameComment.isLiked(), lastUpCount < gameComment.likeCount);


        GameCommentRemoteModel remoteModel = new GameCommentRemoteModel(gameComment.gameId);

        if (gameComment.attitudeStatus == 1) {
            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("card_name", "dpzw")
                    .setArgs("game_id", gameComment.gameId)
                    .setArgs("c_id", gameComment.commentId)
                    .setArgs("c_type", "dp")
                    .setArgs("btn_name", "dz")
                    .commit();
        }

        // Type 1 selects the like action, with the flag taken from isLiked after the local change.
        remoteModel.upDownComment(gameComment.commentId, 1, !gameComment.isLiked(), new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer i) {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (mViewModel.getGameComment() == null) {
                    return;
                }
                GameComment gameComment = mViewModel.getGameComment();
                // Restores the pre-click attitude and redraws the up-vote views without the
                // second-argument flag.
                gameComment.changeUserAttitude(lastAttitudeStatus);
                setUpVoteCount(gameComment.likeCount);
                setUpVoteState(gameComment.isLiked(), false);
            }
        });
    }


}
