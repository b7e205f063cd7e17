/*
 * Maps comment-screen user actions (likes, clicks, closes, replies, deletes, long presses and
 * profile visits) to fixed event names. Each name is passed either to reportEvent alone or to
 * reportEventWithValue along with a string value. Each instance keeps its own source and channel,
 * while baseParams is one static field shared by all instances. Boolean outcomes are encoded as
 * "1" or "0" before they are passed on.
 */
package app.comment3;

import android.text.TextUtils;

import java.util.HashMap;

public class CommentReport {
    private static final String DEFAULT_CHANNEL = "yyxsp_pllb";
    public static final String A1_DM = "yyxsp_dm";
    public static final String TAB_NEW = "tab_new";
    public static final String TAB_HOT = "tab_hot";


    private String source;
    private String channel;

    private static HashMap<String, String> baseParams;

    public CommentReport(String source) {
        this(source, null);
    }

    public CommentReport(String source, String channel) {
        // String.valueOf turns a null source into the literal text "null", so source is never
        // null.
        this.source = String.valueOf(source);
        // A null or empty channel falls back to DEFAULT_CHANNEL. For example, new
        // CommentReport("x") passes null through the two-argument constructor and ends up with
        // DEFAULT_CHANNEL.
        if (TextUtils.isEmpty(channel)) {
            this.channel = DEFAULT_CHANNEL;
        } else {
            this.channel = channel;
        }
    }

    /**
     * Static, so the map set here replaces the one held for every instance, including instances
     * already built. The reference is stored as given, not copied.
     */
    public static void setBaseParams(HashMap<String, String> baseParams) {
        CommentReport.baseParams = baseParams;
    }

    private void reportEventWithValue(String action, String actionValue) {

    }

    private void reportEvent(String action) {

    }

    public void setEnabled(boolean enabled) {

    }

    public void reportCancelLiked(boolean success) {
        // A success of true becomes "1" and false becomes "0".
        reportEventWithValue("btn_cancelliked", String.valueOf(success ? 1 : 0));
    }

    /**
     * 此次点击的是什么
     *
     * @param action 点击的对象
     */
    public void reportClick(String action) {
        reportEventWithValue("btn_click", action);
    }

    public void reportClose(int action) {
        // The int close action is passed on as its decimal text, so 2 becomes "2".
        reportEventWithValue("btn_close", String.valueOf(action));
    }

    /**
     * 回复发送成功
     */
    public void reportReplySendSuccess() {
        reportEvent("btn_yyxspcomreplaysendsuccess");
    }

    /**
     * 删除评论
     */
    public void reportDelete() {
        reportEvent("btn_delete");
    }

    /**
     * 进入个人主页
     */
    public void reportProfileClick() {
        reportEvent("grzy");
    }

    /**
     * 查看评论界面显示的时候
     */
    public void reportScoreCommentShow() {
        reportEvent("btn_scorecommentshow");
    }

    /**
     * 点赞还是取消点赞
     */
    public void reportLiked(boolean isLiked) {
        // Liking sends "1" and unliking sends "0" under this one event name, while
        // reportCancelLiked uses its own separate event.
        reportEventWithValue("btn_liked", String.valueOf(isLiked ? 1 : 0));
    }

    /**
     * 长按评论
     */
    public void reportLongPress() {
        reportEvent("btn_longpress");
    }

    /**
     * 在查看评论界面发送评论或者是取消返回（成功失败）
     */
    public void reportScoreComment(boolean isSucess) {
        reportEventWithValue("btn_yyxspscorecomment", String.valueOf(isSucess ? 1 : 0));
    }

    /**
     * 我要回复按钮
     */
    public void reportScoreReplyClick() {
        reportEvent("btn_yyxspscorecomreplay");
    }

    /**
     * 发送评论
     */
    public void reportSendComment() {
        reportEvent("btn_yyxspsendcomment");
    }

    /**
     * 发送回复
     */
    public void reportSendReply() {
        reportEvent("btn_yyxspsendcomreplay");
    }

    /**
     * 发送评论成功
     */
    public void reportSendCommentSuccess() {
        reportEvent("btn_yyxspsendcommentsuccess");
    }
}
