/*
 * Keeps a comment detail list in step with app-wide comment events. After registerNotifications
 * subscribes this helper to seven notification names, onNotify routes each event by name to a
 * handler. Each handler parses a JSON payload or reads ids from the bundle, then adds, removes,
 * replaces or refreshes items in the adapter list taken from the view model. The view model
 * supplies the insertion index, the state item shown when no list exists, and the item type for
 * reply rows. Comment and reply entries are changed in place (counts, like status, reply lists)
 * before a refresh is requested. unregisterNotifications removes the same seven subscriptions.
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

public class GameCommentDetailEventHelper implements INotify {

    /**
     * Holds the list reference returned by the view model at construction, so edits made here
     * change the view model's adapter list directly.
     */
    public final AdapterList<TypeItem> mAdapterList;
    public final BaseListViewModel mListViewModel;

    public GameCommentDetailEventHelper(BaseListViewModel listViewModel) {
        mAdapterList = listViewModel.getAdapterList();
        mListViewModel = listViewModel;
    }

    /**
     * Linear search by reply id that skips null entries; a null list or no match yields null.
     */
    private GameCommentReply findGameCommentReply(List<GameCommentReply> replyList, String replyId) {
        if (replyList == null) {
            return null;
        }
        for (GameCommentReply reply : replyList) {
            if (reply == null) {
                continue;
            }
            if (reply.replyId.equals(replyId)) {
                return reply;
            }
        }
        return null;
    }

    /**
     * 把评星的item给删除
     */
    private void removeUserPublishScoreViewHolder() {
        // Only the first type-26 item is removed; the break right after the removal stops the
        // for-each from advancing over the list it just changed.
        List<TypeItem> list = mAdapterList;
        for (TypeItem listItem : list) {
            if (listItem == null) continue;
            if (listItem.getItemType() == 26) {
                mAdapterList.remove(listItem);
                break;
            }
        }
    }

    public void onCommentAdded(String json) {
        // A negative index means there is no insertion point, so the event is ignored before the
        // JSON is parsed.
        int newItemIndex = mListViewModel.getNewItemIndex();
        if (newItemIndex < 0) {
            return;
        }
        GameComment comment = null;
        if (!TextUtils.isEmpty(json)) {
            comment = JSON.parseObject(json, GameComment.class);
        }
        if (comment != null) {
            // The view model's state item is removed before the parsed comment is inserted at the
            // new-item index as a type-102 item.
            mAdapterList.remove(mListViewModel.getStateItem());
            mAdapterList.add(newItemIndex, ListItem.create(comment, 102));
        }
    }

    public void onCommentDeleted(String commentId) {
        List<TypeItem> list = mAdapterList;
        for (TypeItem listItem : list) {
            if (listItem.getEntry() instanceof GameComment) {
                GameComment comment = (GameComment) listItem.getEntry();
                // Only the first GameComment with this id is removed; the break also ends
                // iteration right after the list is modified.
                if (comment.commentId.equals(commentId)) {
                    removeGameComment(comment);
                    break;
                }
            }
        }
    }

    /**
     * 当用户编辑了评论时
     */
    public void onCommentEdited(String json) {
        GameComment gameComment = null;
        if (!TextUtils.isEmpty(json)) {
            gameComment = JSON.parseObject(json, GameComment.class);
        }
        if (gameComment != null) {
            // The edited comment is marked as the user's own before it replaces the first
            // GameComment whose author ucid equals the current account's; if none matches, the
            // parsed comment is discarded.
            gameComment.isUser = true;
            long ucid = AccountHelper.getAccountManager().getUcid();
            List<TypeItem> list = mAdapterList;
            for (TypeItem listItem : list) {
                if (listItem.getEntry() instanceof GameComment) {
                    User user = ((GameComment) listItem.getEntry()).user;
                    if (user != null && user.ucid == ucid) {
                        // The index is read before the removal so that the new item goes into the
                        // same position as the old one.
                        int indexOf = mAdapterList.indexOf(listItem);
                        mAdapterList.remove(listItem);
                        mAdapterList.add(indexOf, ListItem.create(gameComment, 102));
                        break;
                    }
                }
            }
        }
    }

    public void onCommentLiked(final String commentId, int status) {
        List<TypeItem> list = mAdapterList;
        for (TypeItem listItem : list) {
            if (listItem.getEntry() instanceof GameComment) {
                final GameComment gameComment = (GameComment) listItem.getEntry();
                // The status check keeps a repeated event from counting twice. Example: status 0 →
                // 1 adds one like; any status other than 1 subtracts one.
                if (gameComment.commentId.equals(commentId) && gameComment.attitudeStatus != status) {
                    gameComment.attitudeStatus = status;
                    gameComment.likeCount += status == 1 ? 1 : -1;
                    // The refresh is requested with a new type-102 wrapper around the same,
                    // already updated entry object.
                    mAdapterList.notifyItemRangeChanged(ListItem.create(gameComment, 102));
                    break;
                }
            }
        }
    }

    public void onCommentReplyAdded(String json) {
        GameCommentReply reply = null;
        if (!TextUtils.isEmpty(json)) {
            reply = JSON.parseObject(json, GameCommentReply.class);
        }
        if (reply != null) {
            // With no list present, the state item is removed before the reply is added.
            if (!mListViewModel.hasList()) {
                mAdapterList.remove(mListViewModel.getStateItem());
            }
            for (TypeItem listItem : mAdapterList) {
                // Type-102 items are assumed to wrap a GameComment. There is no break, so every
                // type-102 item for that comment gets its replyCount raised and the reply
                // appended.
                if (listItem.getItemType() == 102) {
                    GameComment comment = (GameComment) listItem.getEntry();
                    if (comment.commentId.equals(reply.commentId)) {
                        if (comment.replyList == null) {
                            comment.replyList = new ArrayList<>();
                        }
                        comment.replyCount++;
                        comment.replyList.add(reply);
                        mAdapterList.notifyItemRangeChanged(ListItem.create(comment, 102));
                    }
                } else if (listItem.getItemType() == 101) {
                    // Type-101 items are refreshed on every new reply, as they are when a reply is
                    // deleted.
                    mAdapterList.notifyItemRangeChanged(listItem);
                }
            }
            // The reply row is inserted as type 103 at the new-item index, without the
            // negative-index check that onCommentAdded applies.
            mAdapterList.add(mListViewModel.getNewItemIndex(), ListItem.create(reply, 103));
        }
    }

    public void onCommentReplyDeleted(String commentId, String replyId) {
        // Both ids are required; if either is null or empty, nothing changes.
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(replyId))
            return;
        // The loop iterates over a copy because reply rows are removed from mAdapterList while it
        // runs.
        List<TypeItem> list = new ArrayList<>(mAdapterList);
        // Ensures that only the first matching comment is updated.
        boolean replySucceeded = false;
        for (TypeItem listItem : list) {
            // 如果是回复的对象
            if ((listItem.getEntry() instanceof GameComment) && !replySucceeded) {
                GameComment comment = (GameComment) listItem.getEntry();
                if (comment.commentId.equals(commentId)) {
                    // replyCount is lowered even when the reply is not in the comment's replyList.
                    comment.replyCount--;
                    GameCommentReply reply = findGameCommentReply(comment.replyList, replyId);
                    if (reply != null) {
                        comment.replyList.remove(reply);
                    }
                    mAdapterList.notifyItemRangeChanged(ListItem.create(comment, 102));
                    replySucceeded = true;
                }
            }
            // 如果是回复的内容;
            else if (listItem.getEntry() instanceof GameCommentReply) {
                GameCommentReply entry = (GameCommentReply) listItem.getEntry();
                boolean contains = TextUtils.equals(entry.commentId, commentId);
                if (contains) {
                    if (TextUtils.equals(replyId, entry.replyId)) {
                        // The removal wrapper uses the view model's list item type, not 103.
                        mAdapterList.remove(ListItem.create(entry, mListViewModel.getListItemType()));
                    }
                }
            } else if (listItem.getItemType() == 101) {
                // 评论条数改变
                mAdapterList.notifyItemRangeChanged(listItem);
            }
        }
        // The state item is restored once the list is empty, but only if it is not already shown.
        if (!mListViewModel.hasList() && !mAdapterList.contains(mListViewModel.getStateItem())) {
            mAdapterList.add(mListViewModel.getStateItem());
        }
    }

    /**
     * 删除主的评论
     *
     * @param gameComment 被删除的主评论
     */
    public void removeGameComment(GameComment gameComment) {
        // The comment is removed by creating a new type-102 wrapper around the given entry.
        mAdapterList.remove(ListItem.create(gameComment, 102));
        // 如果屏幕中没有显示任何评论
        if (!mListViewModel.hasList() && !mAdapterList.contains(mListViewModel.getStateItem())) {
            mAdapterList.add(mListViewModel.getStateItem());
        }
    }

    public void onCommentReplyLiked(String commentId, String replyId, int status) {
        List<TypeItem> list = mAdapterList;
        for (TypeItem listItem : list) {
            if (!(listItem.getEntry() instanceof GameCommentReply)) {
                continue;
            }
            GameCommentReply reply = (GameCommentReply) listItem.getEntry();
            boolean isSameComment = TextUtils.equals(reply.commentId, commentId);
            boolean isSameReplyId = TextUtils.equals(reply.replyId, replyId);
            if (isSameComment && isSameReplyId) {
                // The break sits outside the status check, so a matching reply ends the search
                // even when its status is unchanged.
                if (reply.attitudeStatus != status) {
                    reply.attitudeStatus = status;
                    reply.likeCount += status == 1 ? 1 : -1;
                    mAdapterList.notifyItemRangeChanged(ListItem.create(reply, 103));
                }
                break;
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification2) {
        // JSON payloads arrive under "data", ids under "comment_id" and "replyId", and like status
        // under "attitude_status".
        if ("game_new_comment".equals(notification2.name)) {
            onCommentAdded(notification2.bundle.getString("data"));
            // The type-26 item is removed even when onCommentAdded inserted nothing, for example
            // after a negative index or an empty payload.
            removeUserPublishScoreViewHolder();
        } else if ("game_comment_deleted".equals(notification2.name)) {
            onCommentDeleted(notification2.bundle.getString("comment_id"));
        } else if ("game_reply_deleted".equals(notification2.name)) {
            onCommentReplyDeleted(notification2.bundle.getString("comment_id"), notification2.bundle.getString("replyId"));
        } else if ("game_new_reply".equals(notification2.name)) {
            onCommentReplyAdded(notification2.bundle.getString("data"));
        } else if ("game_like_comment".equals(notification2.name)) {
            onCommentLiked(notification2.bundle.getString("comment_id"), notification2.bundle.getInt("attitude_status"));
        } else if ("game_edit_comment".equals(notification2.name)) {
            onCommentEdited(notification2.bundle.getString("data"));
        } else if ("game_like_reply".equals(notification2.name)) {
            onCommentReplyLiked(notification2.bundle.getString("comment_id"), notification2.bundle.getString("replyId"), notification2.bundle.getInt("attitude_status"));
        }
    }

    public void registerNotifications() {
        // These names match the onNotify branches one for one; the unregister list mirrors them.
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_new_comment", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_comment_deleted", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_reply_deleted", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_new_reply", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_like_comment", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_edit_comment", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_like_reply", this);
    }

    public void unregisterNotifications() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_new_comment", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_comment_deleted", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_reply_deleted", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_new_reply", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_like_comment", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_edit_comment", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_like_reply", this);
    }
}
