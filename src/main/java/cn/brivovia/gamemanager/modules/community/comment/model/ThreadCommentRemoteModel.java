/*
 * Wraps the remote calls for the comments of one piece of content: publishing, deleting, listing
 * and up-voting comments and replies. Each call is asynchronous; its callback turns the server
 * object into a ThreadCommentVO or ThreadReplyVO and relays it to the caller's callback.
 * Successful publishes and deletions also broadcast a framework notification through
 * FrameworkManager. The contentId and postAuthor fields are shared state read by listComments, the
 * vote methods and the comment notifications, so setContentId and setPostAuthor must run before
 * those, while publish and delete calls take contentId as an argument.
 */
package cn.brivovia.gamemanager.modules.community.comment.model;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.aegis.AegisRequest;
import cn.brivovia.gamemanager.business.common.content.UpvoteHelper;
import cn.brivovia.gamemanager.model.content.comment.ContentComment;
import cn.brivovia.gamemanager.model.content.comment.ContentReply;
import cn.brivovia.gamemanager.model.content.post.PostItem;
import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import com.alibaba.fastjson.JSON;

import comment.CommentConstants;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

/**
 * One instance is bound to a content id; the static notify helpers below dispatch to its private
 * senders so anonymous callbacks can reach them through ThreadCommentRemoteModel.this.
 */
public class ThreadCommentRemoteModel {
    /**
     * Read by listComments, both vote methods and the comment-added and comment-deleted
     * notifications, not by the request bodies of publish or delete.
     */
    private String contentId;
    /**
     * postAuthor is copied into every ThreadCommentVO built here; feedId and threadId are request
     * parameters in listComments and stay 0 unless assigned.
     */
    private long postAuthor, feedId, threadId;

    /**
     * Only the content id is set here; postAuthor stays 0 until setPostAuthor is called.
     */
    public ThreadCommentRemoteModel(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Static entry point used from inside the request callbacks; it forwards to the instance's
     * private sender.
     */
    public static void notifyCommentAdded(ThreadCommentRemoteModel remoteModel, ThreadCommentVO threadCommentVO) {
        remoteModel.sendNewCommentNotification(threadCommentVO);
    }

    public static void notifyReplyAdded(ThreadCommentRemoteModel remoteModel, ThreadReplyVO mReplyVo) {
        remoteModel.sendNewReplyNotification(mReplyVo);
    }

    public static void notifyCommentDeleted(ThreadCommentRemoteModel remoteModel, String commentId) {
        remoteModel.sendCommentDeletedNotification(commentId);
    }

    public static void notifyReplyDeleted(ThreadCommentRemoteModel remoteModel, String commentId, String replyId) {
        remoteModel.sendReplyDeletedNotification(commentId, replyId);
    }

    /**
     * Broadcasts a new comment with the model's own contentId field and the view object serialized
     * to JSON by fastjson under "data".
     */
    private void sendNewCommentNotification(ThreadCommentVO threadCommentVO) {

        // Listeners identify the event by this name string and read the bundle keys, so renaming
        // either breaks them.
        Notification2 notification = Notification2.make(
                "forum_new_thread_comment",
                new BundleBuilder2().putString("content_id", contentId).putString("data", JSON.toJSON(threadCommentVO).toString()).build()
        );
        // Sent through the shared framework environment, not to a specific screen.
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
    }

    /**
     * Unlike the comment event, this bundle carries no content id, only the serialized reply.
     */
    private void sendNewReplyNotification(ThreadReplyVO replyVO) {
        Notification2 notification = Notification2.make(
                "forum_new_thread_reply",
                new BundleBuilder2().putString("data", JSON.toJSON(replyVO).toString()).build()
        );
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
    }

    /**
     * Carries the model's contentId field rather than any contentId passed to deleteComment.
     */
    private void sendCommentDeletedNotification(String commentId) {
        Notification2 notification = Notification2.make(
                "forum_thread_comment_deleted",
                new BundleBuilder2().putString("comment_id", commentId).putString("content_id", getContentId()).build()
        );
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
    }

    /**
     * The reply id key is spelled "replyId", unlike the snake_case "comment_id" beside it;
     * listeners must read it by that exact key.
     */
    private void sendReplyDeletedNotification(String commentId, String replyId) {
        Notification2 notification = Notification2.make(
                "forum_thread_reply_deleted",
                new BundleBuilder2().putString("comment_id", commentId).putString("replyId", replyId).build()
        );
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
    }

    /**
     * Sends a text unit, plus an optional picture unit, as a JSON array; on success it builds a
     * ThreadCommentVO, broadcasts it, then hands it to the callback. boardId is used only to fill
     * the view object.
     */
    public void publishComment(final int boardId,
                               final String contentId,
                               final String content,
                               final EditContentPic contentPic,
                               final boolean isVideo,
                               final DataCallback<ThreadCommentVO> callback) {
        // Order matters: the text unit is always first, so a comment with a picture serializes as
        // [text, pic].
        final List<PostUnit> message = new ArrayList<>();
        message.add(buildTextUnit(content));
        // A null picture just leaves the list with the single text unit.
        if (contentPic != null) {
            message.add(buildPicUnit(contentPic));
        }
        // The request uses the contentId argument, which may differ from the model's field used by
        // the notification.
        final NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.comment.content.publishComment")
                .put("contentId", contentId)
                .put("comment", JSON.toJSONString(message));
        // Sent through AegisRequest rather than execute() directly, unlike the delete and list
        // calls below.
        new AegisRequest()
                .setRequest(request)
                .executeWithCallback(new DataCallback<ContentComment>() {
                    // The broadcast happens before the caller's callback, so listeners see the new
                    // comment first; isHottest is false for a fresh comment.
                    @Override
                    public void onSuccess(ContentComment contentComment) {
                        // 构造专属返回结构
                        ThreadCommentVO threadCommentVO = ThreadCommentVO.transform(
                                boardId,
                                contentId,
                                contentComment,
                                postAuthor,
                                false);
                        // 发送更新提醒
                        ThreadCommentRemoteModel.notifyCommentAdded(ThreadCommentRemoteModel.this, threadCommentVO);
                        // A null callback is allowed here; the notification is still sent.
                        if (callback != null) {
                            callback.onSuccess(threadCommentVO);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        if (callback != null) {
                            callback.onFailure(errorCode, message);
                        }
                    }
                });
    }

    /**
     * 发表对评论的回复
     *
     * @param contentId    文章ID
     * @param replyTo      帖子作者的UCID
     * @param commentId    评论ID
     * @param content      回复内容
     * @param replyId      被回复的回复ID，可为空
     * @param callback     请求回调，返回的数据是完整的一条回复数据对象
     */
    public void publishReplyWithTarget(final String contentId, final long replyTo, String commentId, String content,
                                       String replyId, final DataCallback<ThreadReplyVO> callback) {

        // Builds the reply request; replyId is optional and added only when non-empty, so a null
        // or "" replyId posts a reply to the comment itself.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.comment.content.publishReply")
                .put("contentId", contentId)
                .put("commentId", commentId)
                .put("content", content);
        if (!TextUtils.isEmpty(replyId)) {
            request.put("replyId", replyId);
        }

        // On success the server reply is converted with replyTo as the author value, broadcast,
        // then returned.
        new AegisRequest()
                .setRequest(request)
                .executeWithCallback(new DataCallback<ContentReply>() {
                    @Override
                    public void onSuccess(ContentReply contentReply) {
                        // replyTo is passed through as given; transform decides how it is used.
                        ThreadReplyVO threadReplyVO = ThreadReplyVO.transform(contentReply, replyTo);
                        // 发送更新提醒
                        ThreadCommentRemoteModel.notifyReplyAdded(ThreadCommentRemoteModel.this, threadReplyVO);
                        // The callback is invoked without a null check, so callers of this method
                        // and publishReply must pass one.
                        callback.onSuccess(threadReplyVO);
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        callback.onFailure(errorCode, message);
                    }
                });

    }

    /**
     * Convenience form that replies to the comment itself by passing a null replyId.
     */
    public void publishReply(
            final String contentId,
            final long replyTo,
            final String commentId,
            final String content,
            final DataCallback<ThreadReplyVO> callback) {

        publishReplyWithTarget(contentId, replyTo, commentId, content, null, callback);
    }

    /**
     * Deletes a comment; the deletion notification fires only when the server confirms it, or when
     * the failure code matches the literal below.
     */
    public void deleteComment(final String contentId, final String commentId, final DataCallback<Boolean> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.comment.content.deleteComment")
                .put("contentId", contentId)
                .put("commentId", commentId)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult data) {
                        // A false result still reaches the callback as false, but no deletion is
                        // broadcast.
                        if (data.result) {
                            ThreadCommentRemoteModel.notifyCommentDeleted(ThreadCommentRemoteModel.this, commentId);
                        }
                        // The callback has no null check here, unlike deleteReply.
                        callback.onSuccess(data.result);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // This one failure code is treated as a completed deletion: the comment is
                        // broadcast as deleted and the callback gets success(true) instead of a
                        // failure.
                        if ("5001202".equals(errorCode)) {
                            ThreadCommentRemoteModel.notifyCommentDeleted(ThreadCommentRemoteModel.this, commentId);
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Deletes a reply; commentId is not sent to the server and is used only in the deletion
     * notification.
     */
    public void deleteReply(
            final String contentId,
            final String commentId,
            final String replyId,
            final DataCallback<Boolean> callback) {

        // Only contentId and replyId identify the reply on the server side.
        NGRequest.createMtop("mtop.brivovia.cscore.comment.content.deleteReply")
                .put("contentId", contentId)
                .put("replyId", replyId)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult data) {
                        // Same rule as deleteComment: broadcast only on a true result; the
                        // callback is optional here.
                        if (data.result) {
                            ThreadCommentRemoteModel.notifyReplyDeleted(ThreadCommentRemoteModel.this, commentId, replyId);
                        }
                        if (callback != null) {
                            callback.onSuccess(data.result);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        if (callback != null) {
                            callback.onFailure(errorCode, message);
                        }
                    }
                });

    }

    /**
     * With a null pic this returns an empty unit with no type or data; publishComment only calls
     * it with a non-null picture.
     */
    public PostUnit buildPicUnit(EditContentPic pic) {
        PostUnit unit = new PostUnit();
        // The picture's remote URL and its last measured size become the unit data.
        if (pic != null) {
            unit.type = "pic";
            unit.data = new PostItem();
            unit.data.url = pic.remoteUrl;
            unit.data.width = pic.lastWidth;
            unit.data.height = pic.lastHeight;
        }
        return unit;
    }

    /**
     * Always produces a "text" unit, even for null or empty text.
     */
    public PostUnit buildTextUnit(String text) {
        PostUnit unit = new PostUnit();
        unit.type = "text";
        unit.data = new PostItem();
        unit.data.text = text;
        return unit;
    }

    /**
     * 列举评论信息
     *
     * @param fid          评论依附的版块id
     * @param isRecommend  为1时标记为最热评论
     * @param tid          评论id
     * @param page         页码
     * @param size         拉取量
     * @param callback     请求回调，返回的数据是评论对象集合
     */
    public void listComments(final int fid, final int isRecommend, final String tid,
                             final int page, final int size,
                             final ListDataCallback<List<ThreadCommentVO>, PageInfo> callback) {

        // Pages through the comments of the model's own contentId; tid is sent as "commentId", and
        // page and size go through setPaging.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.comment.content.listCommentByContentV2")
                .setPaging(page, size)
                .put("contentId", contentId)
                .put("commentId", tid);

        // Zero or negative ids are omitted from the request.
        if (threadId > 0) {
            request.put("tid", threadId);
        }
        if (feedId > 0) {
            request.put("feedId", feedId);
        }

        request.execute(new DataCallback<PageResult<ContentComment>>() {

            @Override
            public void onSuccess(PageResult<ContentComment> result) {
                List<ThreadCommentVO> threadCommentList = null;
                // Only the value 1 marks the converted comments as hottest; any other value,
                // including 2, converts them as normal.
                if (1 == isRecommend) {
                    threadCommentList = ThreadCommentVO.transform(fid,
                            ThreadCommentRemoteModel.this.getContentId(),
                            result.getList(),
                            postAuthor, true);
                } else {
                    threadCommentList = ThreadCommentVO.transform(fid,
                            ThreadCommentRemoteModel.this.getContentId(),
                            result.getList(),
                            postAuthor, false);
                }

                // A null list from the server reaches the callback as a null list, because
                // transform returns null for null input.
                if (null != callback) {
                    callback.onSuccess(threadCommentList, result.getPage());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

                if (null != callback) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Stored and copied into each ThreadCommentVO built afterwards by publishComment and
     * listComments.
     */
    public void setPostAuthor(long postAuthorUcid) {
        this.postAuthor = postAuthorUcid;
    }

    /**
     * 列举回复信息
     *
     * @param commentId 评论id
     * @param page      页码
     * @param size      拉取量
     * @param callback  请求回调，返回的数据是回复对象的集合
     */
    public void listReplies(final String commentId,
                            final long threadAuthor,
                            final int page, final int size,
                            final ListDataCallback<List<ThreadReplyVO>, PageInfo> callback) {

        // threadAuthor is passed straight to ThreadReplyVO.transform with the page list.
        NGRequest.createMtop("mtop.brivovia.cscore.comment.content.listReplyByComment")
                .put("commentId", commentId)
                .setPaging(page, size)
                .execute(new DataCallback<PageResult<ContentReply>>() {
                    @Override
                    public void onSuccess(PageResult<ContentReply> result) {
                        // The callback has no null check, so callers must supply one.
                        callback.onSuccess(ThreadReplyVO.transform(result.getList(), threadAuthor), result.getPage());
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        callback.onFailure(errorCode, message);
                    }
                });
    }

    /**
     * 点赞或取消点赞
     *
     * @param commentId 评论id
     * @param indicate  要执行的操作，0：取消顶  1：点赞
     * @param callback  请求回调，成功时返回indicate
     */
    public void voteComment(final String commentId, final int indicate, final DataCallback<Integer> callback) {
        // On success the caller receives the requested indicate value, not the string returned by
        // UpvoteHelper.
        UpvoteHelper.UpvoteCallback upvoteCallback = new UpvoteHelper.UpvoteCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(indicate);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        };
        // 1 up-votes and 0 cancels, using the model's contentId and a null reply id, which targets
        // the comment itself.
        switch (indicate) {
            case 1:
                UpvoteHelper.upvoteComment(contentId, commentId, null, upvoteCallback);
                break;
            case 0:
                UpvoteHelper.cancelUpvoteComment(contentId, commentId, null, upvoteCallback);
                break;
            // Any other value throws synchronously, before any request is made or the callback is
            // called.
            default:
                throw new IllegalArgumentException("wrong indicate value!");
        }
    }

    /**
     * 点赞或取消点赞
     *
     * @param commentId 评论id
     * @param replyId   回复id
     * @param indicate  要执行的操作，0：取消顶  1：点赞
     * @param callback  请求回调，成功时返回indicate
     */
    public void voteReply(final String commentId, String replyId, @CommentConstants.IndicateDef final int indicate,
                          final DataCallback<Integer> callback) {


        // Same relay as voteComment: success returns indicate and failure passes through, with a
        // null callback ignored.
        UpvoteHelper.UpvoteCallback upvoteCallback = new UpvoteHelper.UpvoteCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(indicate);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        };
        // Same 1 and 0 mapping as voteComment, but the replyId is passed so the vote targets a
        // reply.
        switch (indicate) {
            case 1:
                UpvoteHelper.upvoteComment(contentId, commentId, replyId, upvoteCallback);
                break;
            case 0:
                UpvoteHelper.cancelUpvoteComment(contentId, commentId, replyId, upvoteCallback);
                break;
            default:
                throw new IllegalArgumentException("wrong indicate value!");
        }
    }

}
