/*
 * Interface for an input panel that collects text (and, for comments, an optional picture) and
 * passes it to a PostListener along with the caller hash given when the panel was shown. It also
 * covers keyboard and emotion control and toast feedback about the posting result.
 */
package cn.brivovia.gamemanager.modules.community.comment.view;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import comment.CommentConstants;
import comment2.CommentBar;

public interface PublishView {

    void attachTo(ViewGroup container);

    void showForComment(String parentId, int replayPosition);

    void showForPost(String parentId);

    void setPostBtnClickListener(PostListener listener);

    void setPostBtnEnable(boolean btnEnable);

    void setSnapWindow(CommentBar snapWindow);

    void setHint(String hint);

    String getContent();

    void hideEmotion();

    void hideKeyboard();

    boolean isEmotionVisible();

    boolean isVisible();

    void reset();

    /**
     * PublishWindow calls onSend when shown by showForPost, and onSendWithPicture when shown by
     * showForComment. In the second case the picture may be null.
     */
    interface PostListener {

        void onSend(String content, String callerHash);

        void onSendWithPicture(String content, @Nullable EditContentPic picture, String callerHash);
    }

    void showToast(String msg);

    void showPostResult(@CommentConstants.ItemTypeDef int type,boolean ok);

    void showPostResultWithMessage(@CommentConstants.ItemTypeDef int type,boolean ok,String msg);
}
