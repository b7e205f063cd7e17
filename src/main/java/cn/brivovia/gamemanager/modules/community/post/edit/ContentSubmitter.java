/*
 * Turns an editor's post input into a publish or edit request for a community board and reports
 * the outcome. A caller fills a Builder and calls build() to get a fixed Submit snapshot. The
 * caller then calls checkPost, which runs a permission check and only after that calls
 * submitContent. submitContent serializes the snapshot into a postReq JSON string, sends it
 * through AegisRequest, and routes the reply to notifySuccess or to handleError plus
 * notifyFailure; both show a toast and forward to the optional callback. The static helpers
 * buildContentJson and parseContentData write and read a small {"text","game"} JSON form without
 * needing an instance.
 */
package cn.brivovia.gamemanager.modules.community.post.edit;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.aegis.AegisRequest;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.Submit;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.VoteRequest;
import cn.brivovia.gamemanager.modules.community.verify.CheckPostResult;
import cn.brivovia.gamemanager.modules.community.verify.CheckPostTask;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import forum.draft.DraftStorage;

public class ContentSubmitter {
    private final Context context;
    private final Submit submit;
    /**
     * May be null; notifySuccess and notifyFailure check it before calling it.
     */
    private DataCallback<ContentDetail> callback;
    private long startTime = 0;

    /**
     * handleError gives this code and the next three the same fixed message.
     */
    private static final String sensitiveCode1 = "5001213";
    private static final String sensitiveCode2 = "5001243";
    private static final String sensitiveCode3 = "5001220";
    private static final String sensitiveCode4 = "5001262";
    /**
     * handleError gives this code its own fixed message.
     */
    private static final String captchaErrorCode = "5000023";
    private static final String unknownErrorCode = "5000034";
    private static final String tagValue = "fby";

    /**
     * Returned by parseContentData; either field is null when the JSON lacks that key.
     */
    public static class ContentData {
        public String text;
        public Game game;
    }

    /**
     * Reads the builder's fields once, so calling setters on the Builder after build() does not
     * change this instance.
     */
    private ContentSubmitter(Builder builder) {
        context = Builder.getContext(builder);
        callback = Builder.getCallback(builder);
        startTime = Builder.getStartTime(builder);
        submit = buildSubmit(builder);
    }

    /**
     * Returns "" for null or empty content. Otherwise it returns a JSON object with "text", plus
     * "game" when gameLabel is non-null; for example ("hi", null) gives {"text":"hi"}.
     * parseContentData reads this shape back.
     */
    public static String buildContentJson(String content, Game gameLabel) {
        if (TextUtils.isEmpty(content))
            return "";

        JSONObject setting = new JSONObject();

        try {
            setting.put("text", content);
        } catch (JSONException e) {
            Logger2.error(e);
        }

        if (null != gameLabel) {
            try {
                setting.put("game", gameLabel);
            } catch (JSONException e) {
                Logger2.error(e);
            }
        }

        return setting.toString();
    }

    /**
     * Copies builder values into a new Submit; the account ucId is read here at build time, not
     * when the request is sent.
     */
    private static Submit buildSubmit(Builder builder) {
        Submit submit = new Submit();

        submit.boardId = Builder.getBoardId(builder);
        submit.contentId = Builder.getContentId(builder);
        submit.topicIds = Builder.getTopicIds(builder);
        submit.gameId = Builder.getGameId(builder);
        submit.ucId = AccountHelper.getAccountManager().getUcid();
        submit.sendVoteInfo = Builder.getSendVoteInfo(builder);
        // 0 = publish a new post, 1 = edit an existing one
        submit.actionType = TextUtils.isEmpty(Builder.getContentId(builder)) ? 0 : 1;

        // Message type 0 fills the long-form fields (thread content list, title, cover). Any other
        // value is stored as 1 and fills the short-form fields (text, one game id, image list).
        if (Builder.getMessageType(builder) == 0) {
            submit.mMessageType = 0;
            submit.content = Builder.getThreadContents(builder);
            submit.title = Builder.getTitle(builder);
            submit.coverImgUrl = Builder.getCoverImgUrl(builder);

        } else {
            submit.mMessageType = 1;
            submit.content2 = Builder.getContent2(builder);
            submit.contentGid = Builder.getContentGid(builder);
            // The images go into a new list, so later changes to the builder's list do not alter
            // what is sent.
            submit.shortImages = new ArrayList<>(Builder.getShortImages(builder));
        }

        return submit;
    }

    /**
     * 发帖方法
     */
    private void submitContent() {
        // actionType picks the mtop API (0 publishes, 1 edits); isEdit also decides which ids go
        // into postReq below.
        final Submit _submit = this.submit;
        final boolean isEdit = _submit.actionType == 1;
        String api = "";
        switch (_submit.actionType) {
            case 0:
                api = "mtop.brivovia.cscore.content.publishPost";
                break;
            case 1:
                api = "mtop.brivovia.cscore.content.editPost";
                break;
            default:
                break;
        }

        JSONObject postReq = new JSONObject();

        // "style" carries mMessageType, so the server sees 0 for long form and 1 for short form.
        postReq.put("style", _submit.mMessageType);
        if (_submit.mMessageType == 0) {
            postReq.put("title", _submit.title);

            postReq.put("message", buildThreadContentJson(_submit.content));
            postReq.put("coverImgUrl", _submit.coverImgUrl);
        } else {
            // Short form has no separate title, so its text is sent as "title" and again inside
            // the text block of "message".
            postReq.put("title", _submit.content2);
            postReq.put("message", buildShortContentJson());
        }

        // An edit identifies the post only by contentId; board, topics and vote options are sent
        // only for a new post.
        if (isEdit) {
            postReq.put("contentId", _submit.contentId);
        } else {
            postReq.put("boardId", _submit.boardId);

            // A null or empty topic list leaves "topicIds" out of the request instead of sending
            // an empty array.
            if (_submit.topicIds != null && _submit.topicIds.size() > 0) {
                postReq.put("topicIds", _submit.topicIds);
            }

            VoteRequest voteInfo = _submit.sendVoteInfo;
            if (voteInfo != null) {
                // Both vote fields are added together, and only when the vote yields a non-null
                // option array.
                JSONArray array = voteInfo.getSendVoteOptionJsonArray();
                if (array != null) {
                    postReq.put("voteOptionList", array);
                    postReq.put("voteCountPerUser", _submit.sendVoteInfo.countPerUser);
                }
            }
        }

        // postReq is sent as one serialized string under the "postReq" parameter, not as nested
        // JSON.
        NGRequest request = NGRequest.createMtop(api)
                .put("postReq", postReq.toJSONString());

        AegisRequest aegisRequest = new AegisRequest();
        aegisRequest.setRequest(request);
        aegisRequest.executeWithCallback(new DataCallback<ContentDetail>() {
            @Override
            public void onSuccess(ContentDetail data) {
                notifySuccess(data);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.error("doSubmitContent onFailure " + errorCode + " " + errorMessage);
                // The third argument is the fallback text for when the server gives no usable
                // message. handleError fills submit's error fields before notifyFailure reads
                // them.
                handleError(errorCode, errorMessage, "\u53d1\u5e16\u5931\u8d25");
                notifyFailure();
            }
        });
    }

    /**
     * Maps each hunk by threadContentType (0 text, 1 picture, 2 game) to a {"type","data"} object,
     * in list order. For example [text "hi", picture with empty URL, game 7] gives
     * [{"type":"text","data":{"text":"hi"}},{"type":"game","data":{"gameId":7}}]. Pictures without
     * a URL and unknown types are dropped.
     */
    private String buildThreadContentJson(List<PostsThreadContent> postsThreadContentList) {
        JSONArray json = new JSONArray();

        JSONObject content = null;
        try {
            for (PostsThreadContent hunk : postsThreadContentList) {
                // Reset for each hunk so that a skipped hunk does not add the previous hunk's
                // object again.
                content = null;

                // 0 = text, 1 = image, 2 = game
                switch (hunk.threadContentType) {
                    case 0:
                        content = new JSONObject();
                        content.put("type", "text");
                        JSONObject data = new JSONObject();
                        data.put("text", hunk.getText());
                        content.put("data", data);
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(hunk.getImgUrl())) {
                            content = new JSONObject();
                            content.put("type", "pic");
                            JSONObject img = new JSONObject();
                            img.put("url", hunk.getImgUrl());
                            img.put("width", hunk.getImgWidth());
                            img.put("height", hunk.getImgHeight());
                            content.put("data", img);
                        }
                        break;
                    case 2:
                        content = new JSONObject();
                        content.put("type", "game");
                        JSONObject item = new JSONObject();
                        item.put("gameId", hunk.getGameId());
                        content.put("data", item);
                        break;
                    default:
                        break;
                }

                if (content != null) {
                    json.add(content);
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, but hunks already added are still returned.
            Logger2.error(e);
        }

        String result = json.toString();
        Logger2.debug("thread content = %s", result);
        return result;
    }


    /**
     * Builds the short-form message in a fixed order: one text block, then one "pic" block per
     * image using its remote URL and last size, then a game block. For example, text "hi", two
     * images and contentGid 0 give three elements.
     */
    private String buildShortContentJson() {
        JSONArray json = new JSONArray();

        try {
            JSONObject text = new JSONObject();
            text.put("type", "text");
            JSONObject txtObject = new JSONObject();
            txtObject.put("text", submit.content2);
            text.put("data", txtObject);
            json.add(text);
        } catch (JSONException e) {
            Logger2.error(e);
        }

        if (submit.shortImages != null && !submit.shortImages.isEmpty()) {
            try {
                for (EditContentPic pic : submit.shortImages) {
                    JSONObject images = new JSONObject();
                    images.put("type", "pic");
                    JSONObject imagesObject = new JSONObject();
                    imagesObject.put("url", pic.remoteUrl);
                    imagesObject.put("width", pic.lastWidth);
                    imagesObject.put("height", pic.lastHeight);
                    images.put("data", imagesObject);
                    json.add(images);
                }
            } catch (JSONException e) {
                Logger2.error(e);
            }
        }

        // A game id of zero or less means no game block is written.
        if (submit.contentGid > 0) {
            try {
                JSONObject gameObjContent = new JSONObject();
                gameObjContent.put("type", "game");
                JSONObject gameObject = new JSONObject();
                gameObject.put("gameId", submit.contentGid);
                gameObjContent.put("data", gameObject);
                json.add(gameObjContent);
            } catch (JSONException e) {
                Logger2.error(e);
            }
        }

        return json.toString();
    }


    /**
     * 发帖错误处理
     */
    private void handleError(String errorCode, String errorMessage, String defaultErrorMessage) {
        // The error code is stored unchanged; only the message depends on the code.
        submit.errorCode = errorCode;

        // For this code the server's message is used as is; if it is empty, the default below
        // applies.
        if ("5001601".equals(errorCode)) {
            submit.errorString = errorMessage;
        } else if (sensitiveCode1.equals(errorCode) || sensitiveCode2.equals(errorCode)) {
            submit.errorString = "\u5f88\u62b1\u6b49\uff0c\u4f60\u8f93\u5165\u7684\u5185\u5bb9\u5305\u542b\u654f\u611f\u8bcd\uff0c\u8bf7\u4fee\u6539\u540e\u518d\u53d1\u5e03";
        } else if (sensitiveCode3.equals(errorCode) || sensitiveCode4.equals(errorCode)) {
            submit.errorString = "\u5f88\u62b1\u6b49\uff0c\u4f60\u8f93\u5165\u7684\u5185\u5bb9\u5305\u542b\u654f\u611f\u8bcd\uff0c\u8bf7\u4fee\u6539\u540e\u518d\u53d1\u5e03";
        } else if (captchaErrorCode.equals(errorCode)) {
            submit.errorString = "\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5";
        } else {
            submit.errorString = errorMessage;
        }

        // Any branch that left the message empty falls back to defaultErrorMessage.
        if (TextUtils.isEmpty(submit.errorString)) {
            submit.errorString = defaultErrorMessage;
        }
    }

    private void handleCheckResult(CheckPostResult result) {
        // A null result comes from the check task's login-error and check-error callbacks, and it
        // is treated like an allowed result, so the post is still sent when the check itself
        // fails. Only an explicit refusal stops it, with a fixed message.
        if (result == null || result.allowPublishContent) {
            submitContent();
        } else {
            submit.errorString = "\u4f60\u6ca1\u6709\u6743\u9650\u53d1\u5e16";
            notifyFailure();
        }
    }

    /**
     * Reads the form written by buildContentJson. It returns null for empty input or when parsing
     * throws; fields missing from the JSON stay null.
     */
    public static ContentData parseContentData(String json) {
        if (TextUtils.isEmpty(json))
            return null;

        ContentData cd = null;

        try {
            cd = new ContentData();

            JSONObject object = JSON.parseObject(json);
            cd.text = object.getString("text");
            cd.game = object.getObject("game", Game.class);
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }

        return cd;
    }

    private void notifyFailure() {
        // Uses the error text set by handleError or handleCheckResult, or a fixed fallback when
        // none was set; the toast is shown before the callback runs.
        String message = TextUtils.isEmpty(submit.errorString) ? "\u51fa\u9519\u5566" : submit.errorString;

        if (!TextUtils.isEmpty(message))
            ToastUtils.showAppShortMessage(message);

        if (null != callback) {
            callback.onFailure(submit.errorCode, message);
        }
    }

    /**
     * Runs in this order: toast, draft deletion, broadcast, then callback.
     */
    private void notifySuccess(ContentDetail post) {
        ToastUtils.showAppShortMessage("\u6210\u529f\u53d1\u8868\u9ad8\u89c1");
        // Deletes the stored draft keyed by this account's ucId and the message type.
        DraftStorage.deleteDraft(0, submit.ucId, submit.mMessageType);

        // An edit broadcasts "forum_edit_theme" with only the content id; a new post broadcasts
        // "forum_new_theme" with the board id and the returned post itself.
        if (submit.actionType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("content_id", post.contentId);
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_edit_theme", bundle));
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("board_id", submit.boardId);
            bundle.putParcelable("content_post", post);

            Notification2 notification2 = Notification2.create("forum_new_theme");
            notification2.bundle = bundle;
            FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
        }

        if (null != callback) {
            callback.onSuccess(post);
        }
    }

    /**
     * 发表内容
     */
    public void checkPost() {
        // Public entry point that records the start time. The permission check runs first, and
        // submitContent is reached only through handleCheckResult from whichever check callback
        // fires.
        startTime = SystemClock.uptimeMillis();

        // All three check outcomes go to handleCheckResult; the login-error and check-error
        // callbacks pass null.
        CheckPostTask task = new CheckPostTask(1, submit.contentId, submit.boardId, new CheckPostTask.CheckListener() {
            @Override
            public void onCheckSuccess(CheckPostResult result) {
                handleCheckResult(result);
            }

            @Override
            public void onLoginError() {
                handleCheckResult(null);
            }

            @Override
            public void onCheckError() {
                handleCheckResult(null);
            }
        });
        task.start();
    }

    /**
     * Collects post fields for build(); each setter returns this for chaining, and the static
     * getters let the ContentSubmitter constructor read the private fields. Unset fields keep Java
     * defaults (null or 0). So a builder with no contentId produces a new post, and messageType 0
     * produces the long form.
     */
    public static final class Builder {
        private int boardId;
        private String content2;
        private String contentId;
        private String coverImgUrl;
        private String title;
        private List<Long> topicIds;
        private int gameId;
        private DataCallback<ContentDetail> callback;
        private VoteRequest sendVoteInfo;
        private int messageType;
        private List<PostsThreadContent> threadContents;
        private int contentGid;
        private List<EditContentPic> shortImages;
        private long startTime;
        private Context context;

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static DataCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getCoverImgUrl(Builder builder) {
            return builder.coverImgUrl;
        }

        public static String getContent2(Builder builder) {
            return builder.content2;
        }

        public static int getContentGid(Builder builder) {
            return builder.contentGid;
        }

        public static List getShortImages(Builder builder) {
            return builder.shortImages;
        }

        public static long getStartTime(Builder builder) {
            return builder.startTime;
        }

        public static int getBoardId(Builder builder) {
            return builder.boardId;
        }

        public static String getContentId(Builder builder) {
            return builder.contentId;
        }

        public static List getTopicIds(Builder builder) {
            return builder.topicIds;
        }

        public static int getGameId(Builder builder) {
            return builder.gameId;
        }

        public static VoteRequest getSendVoteInfo(Builder builder) {
            return builder.sendVoteInfo;
        }

        public static int getMessageType(Builder builder) {
            return builder.messageType;
        }

        public static List getThreadContents(Builder builder) {
            return builder.threadContents;
        }

        public Builder setMessageType(int messageType) {
            this.messageType = messageType;
            return this;
        }

        public Builder setSendVoteInfo(VoteRequest sendVoteInfo) {
            this.sendVoteInfo = sendVoteInfo;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTopicIds(List<Long> topicIds) {
            this.topicIds = topicIds;
            return this;
        }

        public Builder setBoardId(int boardId) {
            this.boardId = boardId;
            return this;
        }

        /**
         * Each call creates a separate ContentSubmitter with its own Submit snapshot.
         */
        public ContentSubmitter build() {
            return new ContentSubmitter(this);
        }

        public Builder setCallback(DataCallback<ContentDetail> mCallback) {
            this.callback = mCallback;
            return this;
        }

        public Builder setThreadContents(List<PostsThreadContent> threadContents) {
            this.threadContents = threadContents;
            return this;
        }

        public Builder setContentGid(int contentGid) {
            this.contentGid = contentGid;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setCoverImgUrl(String coverImgUrl) {
            this.coverImgUrl = coverImgUrl;
            return this;
        }

        public Builder setGameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContent2(String content2) {
            this.content2 = content2;
            return this;
        }

        public Builder setShortImages(List<EditContentPic> shortImages) {
            this.shortImages = shortImages;
            return this;
        }
    }
}
