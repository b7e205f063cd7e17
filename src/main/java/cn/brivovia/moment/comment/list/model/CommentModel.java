/*
 * Sends comment delete and upvote requests. A successful delete whose result is true broadcasts
 * notify_moment_comment_delete with the comment id, which MomentCommentViewPagerFragment uses to
 * lower its count, and then shows a toast; a request failure only shows a failure toast. Upvotes
 * are passed to UpvoteHelper without a callback.
 */
package cn.brivovia.moment.comment.list.model;

import android.os.Bundle;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import cn.brivovia.gamemanager.business.common.content.UpvoteHelper;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ToastUtils;

public class CommentModel {

    private static final int MAX_RETRY_COUNT = 4;

    public void deleteComment(String contentId, final String commentId) {
        NGRequest.createMtop("mtop.brivovia.cscore.comment.content.deleteComment")
                .put("contentId", contentId)
                .put("commentId", commentId)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult booleanResult) {
                        // A false result sends no notification and shows no toast.
                        if (booleanResult.result) {
                            Bundle bundle = new Bundle();
                            bundle.putString("comment_id", commentId);
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtainWithBundle("notify_moment_comment_delete", bundle));
                            ToastUtils.showAppShortMessage("评论删除成功");

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        ToastUtils.showAppShortMessage("评论删除失败");
                    }
                });
    }


    public void upvoteComment(String contentId, String commentId, String momentId, boolean isUpvote) {
        // isUpvote picks adding or cancelling the upvote; the null callback means the outcome is
        // not reported back through this class.
        if (isUpvote) {
            UpvoteHelper.upvoteComment(contentId, commentId, momentId, null);
        } else {
            UpvoteHelper.cancelUpvoteComment(contentId, commentId, momentId, null);
        }
    }
}
