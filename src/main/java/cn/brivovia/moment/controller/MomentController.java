/*
 * Handles moment comment messages from the message broker: each call builds a fresh CommentModel
 * and, by action id, either sends an upvote for a comment or deletes one, reading content and
 * comment ids from the bundle. Any other action id falls through to the default branch, which does
 * nothing.
 */
package cn.brivovia.moment.controller;

import android.os.Bundle;

import app.keys2.BundleUtils2;

import cn.brivovia.moment.comment.list.model.CommentModel;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

@RegisterMessages({
        "msg_moment_comment_like",
        "msg_moment_comment_delete",
        "msg_moment_reply_delete"
})
public class MomentController extends BaseController {
    @Override
    public void handleMessage(String actionId, Bundle bundle, IResultListener iResultListener) {
        // A new model per message, so no state is shared between messages.
        CommentModel model = new CommentModel();
        switch (actionId) {
            case "msg_moment_comment_like": {
                String contentId = BundleUtils2.getString(bundle, "content_id");
                String commentId = BundleUtils2.getString(bundle, "comment_id");
                // The type flag picks the third argument to upvoteComment: true passes null, false
                // passes the comment id itself, so comment "c1" with type false calls
                // upvoteComment(contentId, "c1", "c1", liked).
                boolean aBoolean = BundleUtils2.getBoolean(bundle, "type");
                boolean liked = BundleUtils2.getBooleanFlag(bundle, "liked");
                if (aBoolean) {
                    model.upvoteComment(contentId, commentId, null, liked);
                } else {
                    model.upvoteComment(contentId, commentId, commentId, liked);
                }
                break;
            }
            case "msg_moment_comment_delete": {
                String contentId = BundleUtils2.getString(bundle, "content_id");
                String commentId = BundleUtils2.getString(bundle, "comment_id");
                model.deleteComment(contentId, commentId);
                break;
            }
            default:
                break;
        }
    }
}
