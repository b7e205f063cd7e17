/*
 * Defines the contract for a post's bottom comment bar: like state and count, the comment entry,
 * the input hint, click listeners, whether a publish window may open, and binding to a post. The
 * TYPE_ values are passed to TextClickListener to say which kind of input was tapped.
 */
package comment2;

import android.view.View;

/**
 * 喜欢：
 * a、未喜欢：未选中心形图标 + 赞数，赞数不大于0时显示"赞"
 * b、已喜欢：选中心形图标 + 赞数
 */
public interface CommentBar {
    String TYPE_TEXT = "TEXT";
    String TYPE_PIC = "PIC";
    String TYPE_EMOTION = "EMOTION";

    void setLikedState(boolean completelyLiked, boolean shouldRunAnim);

    void setUpvoteClickListener(View.OnClickListener listener);

    void setCommentClickListener(View.OnClickListener listener);

    /**
     * isEdit 为 true 时显示评论数（小于0显示为0），否则显示"正文"。
     *
     * @param isEdit 是否显示评论数
     */
    void setCommentEntry(int count, boolean isEdit);


    /**
     * 如果赞数不大于0，显示"赞"
     */
    void setUpvoteCount(int count);

    void setSnapListener(TextClickListener listener);

    void setMoreClickListener(View.OnClickListener listener);

    /**
     * 是否可打开发表窗口
     */
    boolean canOpenPublishWindow();

    /**
     * 设置是否可打开发表窗口
     */
    void setPublishWindowEnabled(boolean enabled);

    void setUpvoteEnabled(boolean enabled);

    void bindPost(int taskType, String postKey, int channelType, boolean isCommentToHost);

    void performClick();

    void setCommentCount(int commentNum);

    void setHintText(String s);

    void setTextClickListener(TextClickListener listener);

    String getSnapHintText();

    /**
     * Receives the tapped view and one of the TYPE_ strings.
     */
    interface TextClickListener {
        void onTextClick(View v, String textType);
    }
}
