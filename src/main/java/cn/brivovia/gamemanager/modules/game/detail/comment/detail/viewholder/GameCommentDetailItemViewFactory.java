/*
 * Maps each TypeItem's getItemType() to a view holder for the comment detail list, and wires the
 * holders' callbacks to the hosting fragment and view model. It registers type 1 for the game
 * entrance, 102 for the comment itself, 104 for the liker avatars, 101 for the reply summary with
 * its sort switch, 103 for reply rows, and the shared empty-state type. The listeners are built in
 * the constructor but read the fragment and viewModel fields only when a callback fires. Those
 * fields are filled only by setFragment and setViewModel, so both must be called before any user
 * interaction reaches a callback.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder;

import android.text.TextUtils;
import android.view.View;

import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.modules.game.detail.comment.detail.GameCommentDetailFragment;
import cn.brivovia.gamemanager.modules.game.detail.comment.detail.GameCommentDetailViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.model.pojo.PublishInfo;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.CommentItemViewListener;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.StateItemViewHolder;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import app.comment2.CommentConstants;

import java.util.List;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

/**
 * 评论详情item多样式生成类工厂
 */
public class GameCommentDetailItemViewFactory extends MultiTypeViewHolderFactory<TypeItem> {

    /**
     * Kept as a field so that setViewModel can hand the view model to this listener after
     * construction.
     */
    private final CommentItemViewListener listener;
    private GameCommentDetailViewModel viewModel;
    private GameCommentDetailFragment fragment;

    public GameCommentDetailItemViewFactory() {
        super(new MultiTypeViewHolderFactory.ViewTypeResolver<TypeItem>() {
            @Override
            public int convert(List<TypeItem> dataList, int position) {
                // The type comes straight from the item, so each item must carry one of the type
                // ids registered below.
                return dataList.get(position).getItemType();
            }
        });
        addType(1, GameCommentDetailGameEntranceItemViewHolder.RES_ID, GameCommentDetailGameEntranceItemViewHolder.class);
        // Callbacks for the main comment row. Taps on the row body are handled with no action
        // here.
        listener = new CommentItemViewListener("plxq") {

            @Override
            public void onItemClick(GameCommentItemViewHolder holder, GameComment comment) {
            }

            @Override
            public void onDeleteClick(final GameCommentItemViewHolder holder, final GameComment comment) {
                // Deletion runs only after the user confirms the dialog. It goes through a fresh
                // remote model keyed by the comment's gameId. A true result shows the tip and then
                // calls fragment.exist(). A false result or a failure shows the failure tip and
                // leaves the page as it is.
                CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        new GameCommentRemoteModel(comment.gameId).deleteComment(comment, new DataCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                holder.showDeleteTips(data);
                                if (data) {
                                    GameCommentDetailItemViewFactory.this.fragment.exist();
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                holder.showDeleteTips(false);
                            }
                        });
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
            }

            @Override
            public void onCommentDetailClick(GameCommentItemViewHolder holder, GameComment comment) {
                // Replying needs both the comment and its author. When a nickname exists, it
                // becomes the input hint. The publish window opens with publishType 0 and statFrom
                // "dp". Otherwise a "数据异常，请稍后再试" toast is shown and no window opens.
                if (comment != null && comment.user != null) {
                    if (!TextUtils.isEmpty(comment.user.nickName)) {
                        GameCommentDetailItemViewFactory.this.fragment.getPublishNavigationBar().setSnapHintText(comment.user.nickName);
                    }
                    PublishInfo publishInfo = new PublishInfo();
                    publishInfo.publishType = 0;
                    publishInfo.statFrom = "dp";
                    GameCommentDetailItemViewFactory.this.fragment.getPublishNavigationBar().showPublishWindow(publishInfo);
                } else {
                    ToastUtils.showShortMessage(holder.getContext(), "数据异常，请稍后再试");
                }
            }

        };
        addTypeWithListener(102, GameCommentDetailViewHolder.RES_ID, GameCommentDetailViewHolder.class, listener);
        addType(104, GameCommentVoteUserListViewHolder.RES_ID, GameCommentVoteUserListViewHolder.class);
        // The sort type is stored in the view model before refreshReplies runs, so the reload uses
        // the newly chosen order.
        addTypeWithListener(101, GameReplySummaryViewHolder.RES_ID, GameReplySummaryViewHolder.class, new GameReplySummaryViewHolder.OrderChangeListener() {
            @Override
            public void onSortChanged(View view, int sortType, GameComment comment) {
                GameCommentDetailItemViewFactory.this.viewModel.setSortType(sortType);
                GameCommentDetailItemViewFactory.this.fragment.refreshReplies();
            }
        });
        // Reply rows: a long press asks for confirmation and then deletes by the reply's commentId
        // and replyId. Any success callback shows the success tip, whatever Boolean it carries.
        addTypeWithListener(103, GameReplyItemViewHolder.RES_ID, GameReplyItemViewHolder.class, new ReplyItemViewListener() {
            @Override
            public void onLongClick(final GameReplyItemViewHolder holder, final GameCommentReply reply, int position) {
                CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        GameCommentDetailItemViewFactory.this.viewModel.getRemote().deleteReply(reply.commentId, reply.replyId, new DataCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                holder.showDeleteTips(true);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                holder.showDeleteTips(false);
                            }
                        });
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
            }

            @Override
            public void onClick(GameReplyItemViewHolder holder, GameCommentReply reply, int position) {
                // The hint is set only when the replier has a nickname, but the reply window opens
                // in every case. The click is then logged with the game, comment and reply ids.
                if (reply.user != null && !TextUtils.isEmpty(reply.user.nickName)) {
                    GameCommentDetailItemViewFactory.this.fragment.getPublishNavigationBar().setSnapHintText(reply.user.nickName);
                }
                GameCommentDetailItemViewFactory.this.fragment.getPublishNavigationBar().showReplyWindow(reply);
                BizLogBuilder.make("click").eventOfItemClick()
                        .setArgs("card_name", "dphf")
                        .setArgs("game_id", reply.gameId)
                        .setArgs("c_id", reply.commentId)
                        .setArgs("c_type", "dp")
                        .setArgs("item_id", reply.replyId)
                        .setArgs("item_type", "reply")
                        .setArgs("btn_name", "hf").commit();
            }
        });
        // Placeholder row used when the list has nothing else to show.
        addType(CommentConstants.ViewType.TYPE_EMPTY, StateItemViewHolder.RES_ID, StateItemViewHolder.class);
    }

    public void setFragment(GameCommentDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The shared comment listener also gets the view model, so both keep the same instance.
     */
    public void setViewModel(GameCommentDetailViewModel viewModel) {
        this.viewModel = viewModel;
        listener.setViewModel(viewModel);
    }
}
