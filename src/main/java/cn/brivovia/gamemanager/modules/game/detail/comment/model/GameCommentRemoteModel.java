/*
 * Wraps the remote comment and reply APIs for one game, whose id is fixed at construction and sent
 * with most requests. Write operations (adding a comment or reply, deleting, liking) send a
 * request and, on success, build a local object from the caller's arguments plus the id the server
 * returns. They then broadcast app-wide notifications through the framework environment and only
 * after that call the caller's callback, so listeners update before the caller does. Read
 * operations either hand the caller's callback straight to the network layer or merge three
 * parallel requests into one detail object. Public static helpers forward to private instance
 * methods and are what the anonymous callbacks call.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.model;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.aegis.AegisRequest;
import cn.brivovia.gamemanager.business.common.user.UserModel;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentDetail;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentHasPosted;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentList;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GamePlayTime;
import cn.brivovia.gamemanager.modules.game.detail.comment.support.model.pojo.SupportUserList;
import cn.brivovia.library.network.CombineCallback;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.NGCode;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util.BundleBuilder2;

import log.Logger2;

/**
 * 游戏评论， 远程接口调用与数据组装
 */
public class GameCommentRemoteModel {

    /**
     * Request parameter names. KEY_REPLY_ID also serves as the bundle key "replyId" in the
     * reply-deleted and reply-liked notifications, while the comment id is bundled under the
     * literal "comment_id".
     */
    private static final String KEY_GAME_ID = "gameId";
    private static final String KEY_COMMENT_ID = "commentId";
    private static final String KEY_REPLY_ID = "replyId";

    private static final String KEY_CONTENT = "content";
    private static final String KEY_SCORE = "score";
    private static final String KEY_GAME_VERSION = "gameVersion";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_GAME_PLAY_TIME = "gamePlayTime";

    /**
     * Parameters for the shared upDown endpoint (type, optType, isCancel), for the zone comment
     * list (tagId, orderBy) and for replies (toReplyId). KEY_IS_USER_RECOMMEND is not read
     * anywhere in this class.
     */
    private static final String KEY_OPT_TYPE = "optType";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TAG_ID = "tagId";
    private static final String KEY_ORDER_BY = "orderBy";
    private static final String KEY_IS_CANCEL = "isCancel";
    private static final String KEY_TO_REPLY_ID = "toReplyId";
    private static final String KEY_IS_USER_RECOMMEND = "isUserRecommend";

    /**
     * Sort key for the reply list only; the zone comment list sends its sort order under
     * KEY_ORDER_BY instead.
     */
    private static final String KEY_ORDER_TYPE = "orderType";

    /**
     * Sent as "gameId" by addComment, addReply, addReplyToUser, listGameZoneComments,
     * getGamePlayTime and hasPublishedComment. getCommentDetail uses its own gameId argument, and
     * the delete, like and list-reply requests send no game id.
     */
    private int gameId;

    public GameCommentRemoteModel(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Serializes the whole reply, including user and replyTo, to a JSON string under "data" so
     * receivers can rebuild the object.
     */
    private void sendReplyNotification(GameCommentReply newReply) {
        Notification2 notification2 = Notification2.make("game_new_reply", new BundleBuilder2().putString("data", JSON.toJSON(newReply).toString()).create());
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
    }

    /**
     * An edit posts only "game_edit_comment". A new comment posts "game_new_comment" and also a
     * count-changed event with op "add", so comment counters are incremented only for first-time
     * comments.
     */
    private void sendCommentNotification(boolean isEditComment, GameComment comment) {
        if (isEditComment) {
            Notification2 notification2 = Notification2.make("game_edit_comment",
                    new BundleBuilder2().putString("data", JSON.toJSON(comment).toString()).create());
            FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
        } else {
            Notification2 notification2 = Notification2.make("game_new_comment",
                    new BundleBuilder2().putString("data", JSON.toJSON(comment).toString()).create());
            FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);

            // 同时发出游戏评论总数变化通知
            Notification2 notification1 = Notification2.make("notification_switch_game_comment_count_changed", new BundleBuilder2().putInt("gameId", comment.gameId).putString("op", "add").create());
            FrameworkManager.getInstance().getEnvironment().sendNotification(notification1);
        }
    }

    /**
     * The deleted event carries this model's gameId, while the count-changed event (op "del")
     * carries the gameId stored on the deleted comment object itself.
     */
    private void sendCommentDeletedNotification(GameComment deleteComment) {
        Notification2 notification2 = Notification2.make("game_comment_deleted", new BundleBuilder2().putInt("gameId", getGameId()).putString("comment_id", deleteComment.commentId).create());
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);

        // 同时发出游戏评论总数变化通知
        Notification2 notification1 = Notification2.make("notification_switch_game_comment_count_changed", new BundleBuilder2().putInt("gameId", deleteComment.gameId).putString("op", "del").create());
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification1);
    }

    /**
     * Both ids are needed so receivers can find the reply inside its parent comment, even though
     * the delete request itself sends only the reply id.
     */
    private void sendReplyDeletedNotification(String commentId, String replyId) {
        Notification2 notification2 = Notification2.make("game_reply_deleted",
                new BundleBuilder2().putString("comment_id", commentId).putString(KEY_REPLY_ID, replyId).create());
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
    }

    /**
     * attitude_status is whatever status the caller computed; the upDown methods pass 0 for a
     * cancel and otherwise the optType.
     */
    private void sendReplyLikedNotification(String replyId, int optType) {
        Notification2 notification2 = Notification2.make("game_like_reply",
                new BundleBuilder2()
                        .putString(KEY_REPLY_ID, replyId)
                        .putInt("attitude_status", optType)
                        .create());
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
    }

    private void sendCommentLikedNotification(String commentId, int optType) {
        Notification2 notification2 = Notification2.make("game_like_comment",
                new BundleBuilder2()
                        .putString("comment_id", commentId)
                        .putInt("attitude_status", optType)
                        .create());
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
    }

    /**
     * Builds the client-side copy of a just-posted comment: the author is the current account from
     * buildCurrentUser, and publishTime comes from the device clock, not from the server.
     */
    private GameComment buildComment(int gameId, String commentId, String content, float score, int gamePlayTime) {

        User currentUser = buildCurrentUser();

        GameComment comment = new GameComment();
        comment.commentId = commentId;
        comment.content = content;
        comment.user = currentUser;
        try {
            comment.gameId = gameId;
        } catch (Exception e) {
            Logger2.error(e);
        }
        // Milliseconds since the epoch, as returned by System.currentTimeMillis.
        comment.publishTime = System.currentTimeMillis();
        comment.score = score;
        comment.gamePlayTime = gamePlayTime;
        return comment;
    }

    /**
     * Counterpart of buildComment for replies. The author is the current account, publishTime is
     * device time, and commentAuthorId records who wrote the parent comment.
     */
    private GameCommentReply buildReply(int gameId, String commentId, String replyId, long commentAuthorUcid, String content) {
        User currentUser = buildCurrentUser();
        GameCommentReply newReply = new GameCommentReply();
        newReply.user = currentUser;
        newReply.gameId = gameId;
        newReply.commentId = commentId;
        newReply.replyId = replyId;
        newReply.content = content;
        newReply.commentAuthorId = commentAuthorUcid;
        newReply.publishTime = System.currentTimeMillis();
        return newReply;
    }

    /**
     * 添加评论<br/>
     * 对于追评、编辑之类的情况，与首次评论有区别，传 isEditComment = true
     */
    public void addComment(final boolean isEditComment, final String content, final float score,
                           final String version, final int dcp, final int gamePlayTime,
                           final DataCallback<GameComment> callback) {

        // The score goes over the wire as a string, e.g. 4.5f becomes "4.5". The dcp argument is
        // sent under the "source" key.
        NGRequest ngRequest = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.addComment")
                .setNetType(1)
                .put(KEY_GAME_ID, gameId)
                .put(KEY_CONTENT, content)
                .put(KEY_SCORE, String.valueOf(score))
                .put(KEY_GAME_VERSION, version)
                .put(KEY_SOURCE, dcp)
                .put(KEY_GAME_PLAY_TIME, gamePlayTime);


        // AegisRequest runs the request and delivers the parsed GameComment to this callback.
        AegisRequest aegisRequest = new AegisRequest();
        aegisRequest.setRequest(ngRequest).executeWithCallback(new DataCallback<GameComment>() {

            @Override
            public void onSuccess(GameComment aegisGameComment) {
                // Only commentId comes from the server here. content, score and gamePlayTime are
                // echoed from the caller's arguments, and the game id is this model's field.
                GameComment newComment = createComment(GameCommentRemoteModel.this, gameIdOf(GameCommentRemoteModel.this), aegisGameComment.commentId, content, score, gamePlayTime);
                // Overwrites the locally built author with the server's user object and copies the
                // server's audit status.
                newComment.user = aegisGameComment.user;
                newComment.auditStatus = aegisGameComment.auditStatus;
                // Notify first, then the callback, so list screens listening for the event already
                // hold the new comment when the caller continues.
                notifyCommentChanged(GameCommentRemoteModel.this, isEditComment, newComment);
                callback.onSuccess(newComment);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed post sends no notification and passes the server's code and message
                // through unchanged.
                callback.onFailure(errorCode, errorMessage);
            }
        });

    }

    /**
     * 回复评论
     */
    public void addReply(final String commentId, final String content, String toReplyId, final long commentAuthorUcid, final DataCallback<GameCommentReply> callback) {

        // Sends the game, the parent comment, the text and the toReplyId the caller passes in.
        NGRequest ngRequest = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.addReply")
                .setNetType(1)
                .put(KEY_GAME_ID, gameId)
                .put(KEY_COMMENT_ID, commentId)
                .put(KEY_CONTENT, content)
                .put(KEY_TO_REPLY_ID, toReplyId);

        AegisRequest aegisRequest = new AegisRequest();
        aegisRequest.setRequest(ngRequest).executeWithCallback(new DataCallback<GameCommentReply>() {
            @Override
            public void onSuccess(GameCommentReply aegisGameCommentReply) {
                // The reply id comes from the server response. Everything else comes from the
                // caller and the local account.
                GameCommentReply newReply = createReply(GameCommentRemoteModel.this, gameIdOf(GameCommentRemoteModel.this), commentId, aegisGameCommentReply.replyId, commentAuthorUcid, content);
                notifyReplyAdded(GameCommentRemoteModel.this, newReply);
                callback.onSuccess(newReply);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

        });

    }

    /**
     * 回复评论中的某位用户，新回复会带上被回复的用户
     */
    public void addReplyToUser(final User replyTo, final String commentId, final String content, String toReplyId, final long commentAuthorUcid, final DataCallback<GameCommentReply> callback) {

        // Sends exactly the same request as addReply. The replied-to user is not sent to the
        // server; it is only attached to the local object.
        NGRequest ngRequest = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.addReply")
                .setNetType(1)
                .put(KEY_GAME_ID, gameId)
                .put(KEY_COMMENT_ID, commentId)
                .put(KEY_CONTENT, content)
                .put(KEY_TO_REPLY_ID, toReplyId);

        AegisRequest aegisRequest = new AegisRequest();
        aegisRequest.setRequest(ngRequest).executeWithCallback(new DataCallback<GameCommentReply>() {
            @Override
            public void onSuccess(GameCommentReply aegisGameCommentReply) {
                GameCommentReply newReply = createReply(GameCommentRemoteModel.this, gameIdOf(GameCommentRemoteModel.this), commentId, aegisGameCommentReply.replyId, commentAuthorUcid, content);
                // Set before the notification so the JSON payload broadcast in "game_new_reply"
                // includes the replied-to user.
                newReply.replyTo = replyTo;
                notifyReplyAdded(GameCommentRemoteModel.this, newReply);
                callback.onSuccess(newReply);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

        });

    }

    /**
     * 删除评论。
     */
    public void deleteComment(final GameComment deleteComment, final DataCallback<Boolean> callback) {
        // Uses a plain NGRequest instead of AegisRequest and ignores the string body. Success
        // alone triggers the deletion and count notifications.
        new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.deleteComment")
                .put(KEY_COMMENT_ID, deleteComment.commentId)
                .setNetType(1)
                .execute(new DataCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        notifyCommentDeleted(GameCommentRemoteModel.this, deleteComment);
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * 删除回复
     */
    public void deleteReply(final String commentId, final String replyId, final DataCallback<Boolean> callback) {
        // Only the reply id is sent. commentId is used only in the notification payload.
        new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.deleteReply")
                .setNetType(1)
                .put(KEY_REPLY_ID, replyId)
                .execute(new DataCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        notifyReplyDeleted(GameCommentRemoteModel.this, commentId, replyId);
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * 获取评论详情
     */
    public void getCommentDetail(int gameId, String commentId, final DataCallback<GameCommentDetail> callback) {
        // Three requests for one detail screen: the comment itself, its first page of likers, and
        // the game's basic info. The game info request uses the method's gameId argument, not the
        // field.
        final NGRequest getCommentDetailRequest = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.getCommentDetail")
                .setNetType(1)
                .put(KEY_COMMENT_ID, commentId);
        // setPaging(1) asks for the first page only; listCommentUps exists for later pages.
        final NGRequest listCommentUpsRequest = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.listCommentUps")
                .setNetType(1)
                .put(KEY_COMMENT_ID, commentId).setPaging(1);
        final NGRequest getGameDetailRequest = new NGRequest()
                .setApiName("mtop.brivovia.cscore.game.basic.getDetail")
                .setNetType(1)
                .put("gameId", gameId);

        // The order here does not matter, because each response is later looked up by its request
        // object in the map.
        List<NGRequest> ngRequestList = Arrays.asList(getCommentDetailRequest, listCommentUpsRequest, getGameDetailRequest);

        NGNetwork.getInstance().combine(ngRequestList, new CombineCallback() {
            @Override
            public void onComplete(Map<NGRequest, NGResponse> responses) {

                // 获取评论详情接口
                NGResponse commentDetailResponse = responses.get(getCommentDetailRequest);
                // Only the comment-detail response decides success or failure; failures of the
                // likers or game requests just leave those fields unset.
                if (commentDetailResponse != null && commentDetailResponse.isSuccess()) {
                    GameCommentDetail detail = new GameCommentDetail();

                    try {
                        // A parse error is logged and leaves detail.comment null, and the method
                        // still reports success with an empty detail.
                        detail.comment = JSON.parseObject(commentDetailResponse.getResult().toString(), GameComment.class);
                    } catch (Throwable e) {
                        Logger2.error(e);
                    }
                    // Likers and game info are attached only when the comment parsed, so a detail
                    // never carries them without a comment.
                    if (detail.comment != null) {
                        // 获取点赞列表
                        NGResponse listCommentUpResponse = responses.get(listCommentUpsRequest);
                        if (listCommentUpResponse != null && listCommentUpResponse.isSuccess()) {
                            // Parsed as a PageResult of users; only the list is kept and its
                            // paging info is dropped.
                            PageResult<User> supportUser = JSON.parseObject(listCommentUpResponse.getResult().toString(), new TypeReference<PageResult<User>>() {
                            }.getType());
                            detail.supportUsers = supportUser.getList();
                        }

                        NGResponse getGameDetailResponse = responses.get(getGameDetailRequest);
                        if (getGameDetailResponse != null && getGameDetailResponse.isSuccess()) {
                            detail.gameInfo = JSON.parseObject(getGameDetailResponse.getResult().toString(), Game.class);
                        }
                    }
                    // Reached whenever the comment request succeeded, even if detail.comment is
                    // null.
                    callback.onSuccess(detail);
                } else {
                    // 获取评论详情失败， 统一作为错误返回
                    if (commentDetailResponse != null) {
                        // A server-side failure reports the response's mapped code and its state
                        // message.
                        callback.onFailure(commentDetailResponse.getMappingCode(), commentDetailResponse.getState().getMsg());
                    } else {
                        // No entry in the map is reported with the ANDROID_SYS_NETWORK_ERROR code
                        // and message.
                        callback.onFailure(NGCode.ANDROID_SYS_NETWORK_ERROR.getRetCode(), NGCode.ANDROID_SYS_NETWORK_ERROR.getMsg());
                    }
                }
            }
        }, true);

    }

    /**
     * 获取游戏综合评论列表
     */
    public void listGameZoneComments(int tagId, int orderType, int page, int pageSize, final DataCallback<GameCommentList> callback) {
        // The caller's callback goes straight to the network layer, which delivers the parsed
        // GameCommentList. Note the parameter orderType is sent as "orderBy".
        NGRequest request = new NGRequest("mtop.ningame.content.comment.gamecomment.listGameZoneComment");
        request.put(KEY_GAME_ID, gameId);
        request.put(KEY_TAG_ID, tagId);
        request.put(KEY_ORDER_BY, orderType);
        request.setNetType(1);
        request.setPaging(page, pageSize);
        NGNetwork.getInstance().asyncMtopCall(request, callback);
    }

    /**
     * 查询用户在当前游戏的游戏时长
     */
    public void getGamePlayTime(final DataCallback<GamePlayTime> callback) {
        NGRequest request = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.getGamePlayTime")
                .setNetType(1)
                .put(KEY_GAME_ID, gameId);
        // Passes results through unchanged; unlike addComment it sends no notification.
        new AegisRequest().setRequest(request).executeWithCallback(new DataCallback<GamePlayTime>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(GamePlayTime gamePlayTime) {
                callback.onSuccess(gamePlayTime);
            }
        });
    }

    public int getGameId() {
        return gameId;
    }

    /**
     * Reads ucid, nickname and avatar from the account manager. If the avatar or nickname is empty
     * and UserModel has user info, each empty one is filled separately from there. For example, an
     * empty avatar with a non-empty nickname replaces only the avatar. ucid has no fallback.
     */
    public User buildCurrentUser() {
        User user = new User();
        user.ucid = AccountHelper.getAccountManager().getUcid();
        user.nickName = AccountHelper.getAccountManager().getUserName();
        user.avatarUrl = AccountHelper.getAccountManager().getUserAvatarUrl();

        // 账号部的账号信息为空，此时取本地的账号信息
        if (TextUtils.isEmpty(user.avatarUrl) && UserModel.getInstance().getUserInfo() != null) {
            user.avatarUrl = UserModel.getInstance().getUserInfo().avatarUrl;
        }

        if (TextUtils.isEmpty(user.nickName) && UserModel.getInstance().getUserInfo() != null) {
            user.nickName = UserModel.getInstance().getUserInfo().nickName;
        }
        return user;
    }

    /**
     * 获取评论的回复列表
     *
     * @param orderType 为 0 时按 2 请求
     */
    public void listReplies(String commentId, int orderType, int page, int pageSize,
                            final ListDataCallback<List<GameCommentReply>, PageInfo> callback) {
        // With no callback there is nowhere to deliver results, so no request is sent.
        if (callback == null) {
            return;
        }
        NGRequest request = new NGRequest("mtop.ningame.content.comment.gamecomment.listReply");
        request.put(KEY_COMMENT_ID, commentId);
        // Maps 0 to 2 and sends any other value unchanged: 0 becomes 2, 1 stays 1, 3 stays 3.
        request.put(KEY_ORDER_TYPE, (orderType == 0 ? 2 : orderType));
        request.setNetType(1);
        request.setPaging(page, pageSize);
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<PageResult<GameCommentReply>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(PageResult<GameCommentReply> result) {
                // Unwraps the page result into the list and its page info, matching the
                // two-argument ListDataCallback.
                callback.onSuccess(result.getList(), result.getPage());
            }
        });
    }

    /**
     * 查询某一条评论的点赞用户列表
     */
    public void listCommentUps(String commentId, int page, int pageSize, DataCallback<SupportUserList> callback) {
        // Paged likers for one comment, delivered straight to the caller's callback as a
        // SupportUserList.
        NGRequest request = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.listCommentUps")
                .setNetType(1)
                .put(KEY_COMMENT_ID, commentId)
                .setPaging(page, pageSize);

        NGNetwork.getInstance().asyncCall(request, callback);
    }

    /**
     * 用户是否发表过评论接口
     */
    public void hasPublishedComment(final DataCallback<GameCommentHasPosted> callback) {
        NGRequest request = new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.hasPublishComment")
                .setNetType(1)
                .put(KEY_GAME_ID, gameId);

        // Runs through AegisRequest, then checks that the parsed result is not null.
        new AegisRequest().setRequest(request).executeWithCallback(new DataCallback<GameCommentHasPosted>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(GameCommentHasPosted aegisGamePosted) {
                // A null result becomes a failure with code "0". Calling this callback's own
                // onFailure routes it to the caller the same way as a server error.
                if (aegisGamePosted == null) {
                    onFailure("0", "数据加载失败");
                    return;
                }
                callback.onSuccess(aegisGamePosted);
            }
        });
    }

    /**
     * 点赞评论
     *
     * @param commentId 评论ID
     */
    public void upDownComment(final String commentId, final int optType, final boolean isCancel, final DataCallback<Integer> callback) {
        // A logged-out user gets the like notification right away, before the request. A logged-in
        // user gets it only in onSuccess below. Either way, a cancel is reported with status 0.
        if (!AccountHelper.getAccountManager().isLogin()) {
            sendCommentLikedNotification(commentId, isCancel ? 0 : optType);
        }

        // The comment is identified by commentId. Both isCancel and optType are sent as given, so
        // the server receives optType even when cancelling.
        new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.upDown")
                .put(KEY_TYPE, 1/*1-顶评论、2-顶评论回复*/)
                .put(KEY_COMMENT_ID, commentId)
                .put(KEY_IS_CANCEL, isCancel)
                .put(KEY_OPT_TYPE, optType)
                .setNetType(1)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // For example, optType 1 with isCancel false gives status 1, and with
                        // isCancel true gives 0. The same value is broadcast and returned to the
                        // caller.
                        int attitudeStatus = isCancel ? 0 : optType;
                        notifyCommentLiked(GameCommentRemoteModel.this, commentId, attitudeStatus);
                        callback.onSuccess(attitudeStatus);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });

    }

    /**
     * 点赞回复
     *
     * @param replyId 回复ID
     */
    public void upDownReply(final String replyId, final int optType, final boolean isCancel, final DataCallback<Integer> callback) {
        // Mirrors upDownComment for replies: it sends type 2 and the reply id, and uses the same
        // early notification when logged out.
        if (!AccountHelper.getAccountManager().isLogin()) {
            sendReplyLikedNotification(replyId, isCancel ? 0 : optType);
        }

        new NGRequest()
                .setApiName("mtop.ningame.content.comment.gamecomment.upDown")
                .setNetType(1)
                .put(KEY_TYPE, 2/*1-顶评论、2-顶评论回复*/)
                .put(KEY_REPLY_ID, replyId)
                .put(KEY_IS_CANCEL, isCancel)
                .put(KEY_OPT_TYPE, optType)
                .execute(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The same cancel mapping as for comments: isCancel gives 0, otherwise
                        // optType.
                        int attitudeStatus = isCancel ? 0 : optType;
                        notifyReplyLiked(GameCommentRemoteModel.this, replyId, attitudeStatus);
                        callback.onSuccess(attitudeStatus);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });

    }

    /**
     * This and the following static helpers take the model explicitly and forward to its private
     * builders and notification senders. The anonymous callbacks above call them with
     * GameCommentRemoteModel.this.
     */
    public static GameCommentReply createReply(GameCommentRemoteModel model, int gameId, String commentId, String replyId, long commentAuthorUcid, String content) {
        return model.buildReply(gameId, commentId, replyId, commentAuthorUcid, content);
    }

    /**
     * Chooses between the edit and new-comment notification sets inside sendCommentNotification.
     */
    public static void notifyCommentChanged(GameCommentRemoteModel model, boolean isEditComment, GameComment comment) {
        model.sendCommentNotification(isEditComment, comment);
    }

    public static void notifyReplyAdded(GameCommentRemoteModel model, GameCommentReply newReply) {
        model.sendReplyNotification(newReply);
    }

    public static void notifyReplyDeleted(GameCommentRemoteModel model, String commentId, String replyId) {
        model.sendReplyDeletedNotification(commentId, replyId);
    }

    public static void notifyReplyLiked(GameCommentRemoteModel model, String replyId, int optType) {
        model.sendReplyLikedNotification(replyId, optType);
    }

    /**
     * Posts both the deleted event and the comment-count change with op "del".
     */
    public static void notifyCommentDeleted(GameCommentRemoteModel model, GameComment deleteComment) {
        model.sendCommentDeletedNotification(deleteComment);
    }

    public static void notifyCommentLiked(GameCommentRemoteModel model, String commentId, int optType) {
        model.sendCommentLikedNotification(commentId, optType);
    }

    /**
     * Builds the local comment through buildComment, so the author and publish time come from the
     * current account and the device clock.
     */
    public static GameComment createComment(GameCommentRemoteModel model, int gameId, String commentId, String content, float score, int gamePlayTime) {
        return model.buildComment(gameId, commentId, content, score, gamePlayTime);
    }

    /**
     * Reads the field directly and returns the same value as getGameId.
     */
    public static int gameIdOf(GameCommentRemoteModel model) {
        return model.gameId;
    }

}
