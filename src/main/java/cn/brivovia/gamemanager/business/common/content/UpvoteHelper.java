/*
 * Likes or unlikes posts, comments and replies through mtop requests, reports the result to an
 * UpvoteCallback and broadcasts state changes. upvote and cancelUpvote share requestContentLike,
 * and the two comment methods share requestCommentLike. Only when no user was logged in at request
 * time are successful likes also added to or removed from VisitedIdStore. Posts go through its
 * Second methods, comments through its First methods and replies through its Third methods.
 */
package cn.brivovia.gamemanager.business.common.content;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import app.visited.VisitedIdStore;

public class UpvoteHelper {

    public static void upvote(String contentId, UpvoteCallback callback) {
        requestContentLike(contentId, false, callback);
    }

    public static void cancelUpvote(String contentId, UpvoteCallback callback) {
        requestContentLike(contentId, true, callback);
    }

    /**
     * post点赞的请求接口
     *
     * @param contentId 帖子id
     */
    private static void requestContentLike(String contentId, boolean cancel, UpvoteCallback callback) {
        // A positive ucid counts as logged in. The check runs before the request, so the branch
        // below depends on the state when the request was sent, not when the response arrives.
        final boolean hasLogin = AccountHelper.getAccountManager().getUcid() > 0;
        NGRequest.createMtop("mtop.brivovia.cscore.content.like")
                .put("contentId", contentId).put("cancel", cancel)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult data) {
                        // A null response triggers nothing: no callback, no store change and no
                        // notification.
                        if (data != null) {
                            if (data.result) {
                                // Cancel removes the content id from the store and a new like adds
                                // it.
                                if (!hasLogin) {
                                    if (cancel) {
                                        VisitedIdStore.getInstance().removeSecond(contentId);
                                    } else {
                                        VisitedIdStore.getInstance().addSecond(contentId);
                                    }
                                }

                                if (callback != null) {
                                    callback.onSuccess(contentId);
                                }

                                // 点赞状态的变化
                                Notification2 n = Notification2.create("forum_post_upvote");
                                Bundle b = new Bundle();
                                b.putString("content_id", contentId);
                                // state is true after a like and false after a cancel.
                                if (cancel) {
                                    b.putBoolean("state", false);
                                } else {
                                    b.putBoolean("state", true);
                                }
                                n.bundle = b;
                                FrameworkManager.getInstance().getEnvironment().sendNotification(n);
                            } else {
                                if (callback != null) {
                                    callback.onFailure("-1", "操作失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 点赞评论
     *
     * @param contentId 帖子ID
     * @param commentId 评论ID
     * @param replyId   回复ID(如果是对评论的操作则传空字符串,如果是对回复则传回复的Id)
     */
    public static void upvoteComment(String contentId, String commentId, String replyId, UpvoteCallback callback) {
        requestCommentLike(contentId, commentId, replyId, false, callback);
    }

    public static void cancelUpvoteComment(String contentId, String commentId, String replyId, UpvoteCallback callback) {
        requestCommentLike(contentId, commentId, replyId, true, callback);
    }

    /**
     * 评论点赞
     *
     * @param contentId 帖子ID
     * @param commentId 评论ID
     * @param replyId   回复ID(如果是对评论的操作则传空字符串,如果是对回复则传回复的Id)
     * @param cancel    是否取消点赞
     */
    private static void requestCommentLike(final String contentId, final String commentId, final String replyId, final boolean cancel, final UpvoteCallback callback) {
        // Uses the same login check as requestContentLike, taken at send time.
        final boolean hasLogin = AccountHelper.getAccountManager().getUcid() > 0;
        NGRequest.createMtop("mtop.brivovia.cscore.comment.content.like")
                .put("contentId", contentId)
                .put("commentId", commentId)
                .put("replyId", replyId)
                .put("cancel", cancel)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult booleanResult) {
                        if (booleanResult != null) {
                            if (booleanResult.result) {
                                if (!hasLogin) {
                                    // An empty replyId targets the comment, keyed by commentId;
                                    // otherwise the reply is the target, keyed by replyId. For
                                    // example, replyId "" with commentId "c1" and cancel false
                                    // calls addFirst("c1"). replyId "r9" with cancel true calls
                                    // removeThird("r9").
                                    if (TextUtils.isEmpty(replyId)) {
                                        if (cancel) {
                                            VisitedIdStore.getInstance().removeFirst(commentId);
                                        } else {
                                            VisitedIdStore.getInstance().addFirst(commentId);
                                        }
                                    } else {
                                        if (cancel) {
                                            VisitedIdStore.getInstance().removeThird(replyId);
                                        } else {
                                            VisitedIdStore.getInstance().addThird(replyId);
                                        }
                                    }
                                }

                                // The callback gets the content id after a comment like and the
                                // reply id after a reply like.
                                if (callback != null) {
                                    if (TextUtils.isEmpty(replyId)) {
                                        callback.onSuccess(contentId);
                                    } else {
                                        callback.onSuccess(replyId);
                                    }
                                }

                                // Only comment likes broadcast forum_vote_thread_comment, with
                                // state set to the opposite of cancel. Reply likes send no
                                // notification.
                                if (TextUtils.isEmpty(replyId)) {
                                    Notification2 n = Notification2.create("forum_vote_thread_comment", new BundleBuilder2()
                                            .put("comment_id", commentId)
                                            .putBoolean("state", !cancel)
                                            .build());
                                    FrameworkManager.getInstance().getEnvironment().sendNotification(n);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("-1", "操作失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * onSuccess receives the id described at each call site, which is not always a content id.
     */
    public interface UpvoteCallback {
        void onSuccess(String contentId);

        void onFailure(String errorCode, String errorMsg);
    }
}
