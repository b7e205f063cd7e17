/*
 * Keeps a comment list up to date by listening for framework notifications and changing the
 * matching adapter rows in place: it handles new, deleted and edited comments, likes, and added or
 * deleted replies. It works on the adapter list of the view model it is given and asks that model
 * for the insert index, the empty-state item and whether comment rows remain. Comments are wrapped
 * as ListItem type 102 when inserted, removed or refreshed. registerNotifications and
 * unregisterNotifications must be called in pairs so the helper stops receiving events.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.model;

import android.text.TextUtils;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class GameCommentCommonEventHelper implements INotify {
    /**
     * Read once in the constructor; if the view model later points mAdapterList at another list,
     * this helper keeps editing the old one.
     */
    public final AdapterList<TypeItem> mAdapterList;
    public final BaseListViewModel mListViewModel;

    public GameCommentCommonEventHelper(BaseListViewModel listViewModel) {
        mAdapterList = listViewModel.getAdapterList();
        mListViewModel = listViewModel;
    }

    /**
     * Linear search by replyId; a null list or no match returns null.
     */
    private GameCommentReply findGameCommentReply(List<GameCommentReply> replyList, String replyId) {
        if (replyList == null) {
            return null;
        }
        for (GameCommentReply reply : replyList) {
            if (null != reply && reply.replyId.equals(replyId)) {
                return reply;
            }
        }

        return null;
    }

    private void removeUserPublishScoreViewHolder() {
        // Only the first type-26 row is removed, and the loop breaks right after the removal so it
        // does not keep iterating the changed list.
        for (TypeItem element : mAdapterList) {
            if (element != null && element.getItemType() == 26) {
                mAdapterList.remove(element);
                break;
            }
        }
    }

    public void onCommentAdded(String data) {
        // The base model returns 0 (top of the list), and GameCommentListViewModel returns the
        // position of the type-14 row or -1. With -1 the new comment is dropped.
        int index = mListViewModel.getNewItemIndex();
        if (index < 0) return;
        GameComment gameComment = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, GameComment.class);
        if (null != gameComment) {
            // The list now has a comment, so the empty-state item is removed if it is present.
            mAdapterList.remove(mListViewModel.getStateItem());
            // Inserting at the anchor index puts the comment before the anchor row and pushes the
            // anchor down.
            mAdapterList.add(index, ListItem.create(gameComment, 102));
        }
    }

    public void onCommentDeleted(String commentId) {
        // 移除评论
        for (TypeItem element : mAdapterList) {
            if (element.getEntry() instanceof GameComment) {
                GameComment entry = (GameComment) element.getEntry();
                // Only the first row with a matching commentId is removed, and the loop stops
                // right after that removal.
                if (entry.commentId.equals(commentId)) {
                    removeGameComment(entry);
                    break;
                }
            }
        }
    }

    public void onCommentEdited(String data) {
        GameComment item = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, GameComment.class);

        if (null == item) {
            return;
        }
        // The edited comment is flagged as the current user's own comment before it replaces the
        // old row.
        item.isUser = true;
        // The row to replace is found by author (the current account's ucid), not by commentId.
        // indexOf and add keep the new row at the old position.
        final long myUcid = AccountHelper.getAccountManager().getUcid();
        for (TypeItem element : mAdapterList) {
            if (element.getEntry() instanceof GameComment) {
                User user = ((GameComment) element.getEntry()).user;
                if (null != user && user.ucid == myUcid) {
                    int index = mAdapterList.indexOf(element);
                    mAdapterList.remove(element);
                    mAdapterList.add(index, ListItem.create(item, 102));
                    break;
                }
            }
        }
    }

    public void onCommentLiked(String commentId, int attitudeStatus) {
        // 更新状态
        for (TypeItem element : mAdapterList) {
            if (element.getEntry() instanceof GameComment) {
                GameComment commentInfo = (GameComment) element.getEntry();
                if (commentInfo.commentId.equals(commentId)) {
                    // If the status is already applied, the loop goes on to later rows instead of
                    // counting the change twice.
                    if (commentInfo.attitudeStatus == attitudeStatus) // 避免重复添加
                        continue;
                    commentInfo.attitudeStatus = attitudeStatus;
                    // Status 1 adds a like and any other value removes one. For example, likeCount
                    // 5 becomes 6 on status 1 and 4 on status 0.
                    commentInfo.likeCount += attitudeStatus == 1 ? 1 : -1;
                    // The comment object was changed in place; a new wrapper is built only to tell
                    // the adapter which row to redraw.
                    mAdapterList.notifyItemRangeChanged(ListItem.create(commentInfo, 102));
                    break;
                }
            }
        }
    }

    public void onCommentReplyAdded(String data) {
        GameCommentReply gameCommentReply = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, GameCommentReply.class);
        if (null == gameCommentReply) {
            return;
        }
        for (TypeItem element : mAdapterList) {
            if (element.getEntry() instanceof GameComment) {
                GameComment commentInfo = (GameComment) element.getEntry();
                if (commentInfo.commentId.equals(gameCommentReply.commentId)) {
                    // replyList is created on first use; the new reply goes at the end and
                    // replyCount goes up with it.
                    if (null == commentInfo.replyList) {
                        commentInfo.replyList = new ArrayList<>();
                    }
                    commentInfo.replyCount++;
                    commentInfo.replyList.add(gameCommentReply);
                    mAdapterList.notifyItemRangeChanged(ListItem.create(commentInfo, 102));
                    break;
                }
            }
        }
    }

    public void onCommentReplyDeleted(String commentId, String replyId) {
        // Both ids are required; an empty one makes the notification a no-op.
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(replyId)) {
            return;
        }

        for (TypeItem element : mAdapterList) {
            if (element.getEntry() instanceof GameComment) {
                GameComment commentInfo = (GameComment) element.getEntry();
                if (commentInfo.commentId.equals(commentId)) {
                    GameCommentReply reply = findGameCommentReply(commentInfo.replyList, replyId);
                    // Count, list and redraw only change when the reply is found; otherwise the
                    // scan goes on to later rows with the same comment id.
                    if (reply != null) {
                        commentInfo.replyCount--;
                        commentInfo.replyList.remove(reply);
                        mAdapterList.notifyItemRangeChanged(ListItem.create(commentInfo, 102));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification2) {
        // -----------------数据变更------------------------------------------------------ //
        if ("game_new_comment".equals(notification2.messageName)) {
            // 更新列表
            String data = notification2.bundleData.getString("data");
            onCommentAdded(data);
            // After a new comment is added, the first type-26 row is also removed from the list.
            removeUserPublishScoreViewHolder();
        } else if ("game_comment_deleted".equals(notification2.messageName)) {
            String commentId = notification2.bundleData.getString("comment_id");
            onCommentDeleted(commentId);
        } else if ("game_reply_deleted".equals(notification2.messageName)) {
            // 移除回复
            String replyId = notification2.bundleData.getString("replyId");
            String commentId = notification2.bundleData.getString("comment_id");
            onCommentReplyDeleted(commentId, replyId);
        } else if ("game_new_reply".equals(notification2.messageName)) {
            String data = notification2.bundleData.getString("data");
            onCommentReplyAdded(data);
        } else if ("game_like_comment".equals(notification2.messageName)) {
            String commentId = notification2.bundleData.getString("comment_id");
            int attitudeStatus = notification2.bundleData.getInt("attitude_status");
            onCommentLiked(commentId, attitudeStatus);
        } else if ("game_edit_comment".equals(notification2.messageName)) {
            String commentJson = notification2.bundleData.getString("data");
            onCommentEdited(commentJson);
        }

    }

    public void registerNotifications() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_new_comment", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_comment_deleted", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_reply_deleted", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_new_reply", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_like_comment", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_edit_comment", this);
    }

    public void removeGameComment(GameComment gameComment) {
        mAdapterList.remove(ListItem.create(gameComment, 102));
        // When the last list-type row is gone, the empty-state item is added back at the end, and
        // never twice.
        if (!mListViewModel.hasList() && !mAdapterList.contains(mListViewModel.getStateItem())) {
            mAdapterList.add(mListViewModel.getStateItem());
        }
    }

    public void unregisterNotifications() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_new_comment", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_comment_deleted", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_reply_deleted", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_new_reply", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_like_comment", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_edit_comment", this);
    }
}
