/*
 * Wires up the comment bar views found under one root view: the upvote text with its heart icon,
 * the comment entry and the hint that opens input. Tapping the root records TYPE_TEXT as the
 * pending type and notifies the listener. bindPost stores the post identity and runs a permission
 * check on a background executor. A successful check opens the PublishView for a post reply or a
 * comment, or shows a no-permission toast. A like with animation plays in the nearest FrameLayout
 * ancestor when one exists, and static methods expose private state to other code.
 */
package comment2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.verify.CheckPostResult;
import cn.brivovia.gamemanager.modules.community.verify.CheckPostTask;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.ToastUtils;

import app.activity.FrameworkManager;

import ui2.DensityUtils;

import dialog2.LoadingDialog;

import format.NumberFormatter;

import ic.BackgroundExecutor;

public class CommentBarView implements CommentBar {

    private View rootView;

    /**
     * Set from bindPost's taskType and passed to CheckPostTask as the source.
     */
    private int postSource;

    private int postCategory;

    private String postKey;

    private PublishView commentInput;

    private boolean publishAllowed = true;

    /**
     * Passed to showForComment when a comment window opens, then reset to 0. resetCommentCount can
     * set it from outside.
     */
    private int commentCount;

    private boolean replyToHost;

    private TextView hintView, commentView, upvoteView;

    private ImageView hintPicView;

    private View divider;

    private LoadingDialog loadingDialog;
    /**
     * Input type set by the root click (TYPE_TEXT) and handed to the publish view once the check
     * succeeds.
     */
    private String pendingType;
    private CheckPostResult checkResult;
    private LikeAnimator likeAnimator;

    public CommentBarView(View rootView, PublishView commentInput,
                          boolean replyToHost, boolean showUpvote) {
        this.rootView = rootView;
        this.commentInput = commentInput;
        // The search starts at rootView itself, so a root that is a FrameLayout is used directly.
        // With no FrameLayout above, likeAnimator stays null and likes play no animation.
        if (findFrameLayoutAncestor(rootView) != null) {
            likeAnimator = new LikeAnimator(findFrameLayoutAncestor(rootView));
        }
        this.replyToHost = replyToHost;
        upvoteView = findView(R.id.tv_up);
        divider = findView(R.id.divider);
        upvoteView.setVisibility(showUpvote ? View.VISIBLE : View.GONE);
        divider.setVisibility(showUpvote ? View.VISIBLE : View.GONE);
        commentView = findView(R.id.tv_comment);
        hintView = findView(R.id.tv_hint);
        hintPicView = findView(R.id.tv_hint_pic);
        // The initial hint depends on replyToHost; setHintText replaces it only with a non-empty
        // name.
        hintView.setText(replyToHost ? "回复楼主..." : "请发表高见");
    }

    private Drawable resolveDrawable(@DrawableRes int res) {
        return DrawableUtils.getDrawable(rootView.getContext(), res);
    }

    private void startCheckPost() {

        // Check type 3 is used when replyToHost is set and 2 otherwise, together with the bound
        // postKey and postSource.
        new CheckPostTask(replyToHost ? 3 : 2, postKey, postSource,
                new CheckPostTask.CheckListener() {

                    @Override
                    public void onCheckSuccess(CheckPostResult result) {
                        // A null result returns before dismissLoading, so a loading dialog that is
                        // showing stays open in that case.
                        if (result == null) {
                            return;
                        }

                        dismissLoading();
                        checkResult = result;

                        // Replies to the host open the post input without consulting
                        // allowPublishComment. Other comments require it; otherwise a
                        // no-permission toast is shown.
                        if (replyToHost) {
                            getCommentInput(CommentBarView.this).showForPost(pendingType);
                        } else if (getCheckResult(CommentBarView.this).allowPublishComment) {
                            getCommentInput(CommentBarView.this).showForComment(pendingType, getCommentCount(CommentBarView.this));
                            // commentCount is used by this one opening and then cleared, so the
                            // next opening passes 0.
                            commentCount = 0;
                        } else {
                            ToastUtils.showAppShortToast(R.string.forum_no_permission_new_comment);
                        }
                    }

                    @Override
                    public void onCheckError() {
                        // Check errors and login failures both close the loading dialog and show
                        // the same network error message.
                        dismissLoading();
                        ToastUtils.showAppShortMessage("网络异常，请稍后再试");
                    }

                    @Override
                    public void onLoginError() {
                        dismissLoading();
                        ToastUtils.showAppShortMessage("网络异常，请稍后再试");
                    }
                }).start();
    }

    private FrameLayout findFrameLayoutAncestor(View v) {
        if (v instanceof FrameLayout) {
            return (FrameLayout) v;
        } else if (v != null) {
            return findFrameLayoutAncestor((View) v.getParent());
        } else {
            return null;
        }
    }

    /**
     * Shows a loading dialog on the current activity, creating it once and reusing it afterwards;
     * does nothing when no activity is current.
     */
    public void showLoadingDialog(int i) {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) return;
        if (loadingDialog == null) loadingDialog = new LoadingDialog(activity);

        loadingDialog.show();
    }

    @Override
    public void setCommentClickListener(View.OnClickListener listener) {
        if (commentView != null) {
            commentView.setOnClickListener(listener);
        }
    }

    @Override
    public boolean canOpenPublishWindow() {
        return publishAllowed;
    }

    @Override
    public void setHintText(String s) {
        // A null or empty name leaves the current hint unchanged; otherwise the hint becomes a
        // reply prefix plus the name.
        if (!TextUtils.isEmpty(s)) {
            hintView.setText("回复: " + s);
        }
    }

    @Override
    public String getSnapHintText() {
        return hintView.getText().toString();
    }

    @Override
    public void setUpvoteEnabled(boolean enabled) {
        upvoteView.setEnabled(enabled);
    }

    @Override
    public void setSnapListener(TextClickListener listener) {

    }

    @Override
    public void setCommentCount(int commentCount) {
        // Unlike setCommentEntry, this writes the raw count, negatives included, and leaves the
        // icon unchanged.
        if (commentView != null) {
            commentView.setText(String.valueOf(commentCount));
            if (commentView.getVisibility() != View.VISIBLE) {
                commentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setMoreClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setPublishWindowEnabled(boolean enabled) {
        publishAllowed = enabled;
    }

    /**
     * The state fields are assigned before the background task runs startCheckPost, so the check
     * uses this post's values.
     */
    @Override
    public void bindPost(int taskType, String postKey, int channelType, boolean mIsCommentToHost) {
        this.postSource = taskType;
        this.postKey = postKey;
        this.postCategory = channelType;
        replyToHost = mIsCommentToHost;
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                startCheckPost();
            }
        });
    }

    @Override
    public void setTextClickListener(TextClickListener listener) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // pendingType is set before the listener is notified, so a check completing
                    // afterwards opens the matching input type. With a null listener the click
                    // does nothing.
                    pendingType = TYPE_TEXT;
                    listener.onTextClick(v, pendingType);
                }
            }
        });
    }

    public <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void performClick() {
        rootView.performClick();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setLikedState(boolean likeState, boolean showAnimator) {
        Drawable drawable;
        // Swaps the heart drawable and the text color by like state. The drawable gets explicit
        // 20dp-square bounds because setCompoundDrawables uses the bounds as given.
        drawable = resolveDrawable(likeState ? R.drawable.ic_ng_like_icon_sel_40 : R.drawable.ic_ng_like_icon_40);
        int width = DensityUtils.dp2pxInt(
                rootView.getContext(), 20.0F);
        drawable.setBounds(0, 0, width, width);
        upvoteView.setCompoundDrawables(null, drawable, null, null);
        upvoteView.setTextColor(rootView.getContext().getResources().getColor(likeState ? R.color
                .color_main_orange : R.color.color_main_grey_4));
        // Animation plays only when the new state is liked, showAnimator is set and an animator
        // exists; unliking never animates.
        if (likeState && showAnimator && likeAnimator != null) {
            likeAnimator.onLikeClicked(upvoteView);
        }
    }

    @Override
    public void setCommentEntry(int count, boolean isEdit) {
        if (commentView != null) {
            // In edit mode, counts of 0 or less show as 0, so -3 shows "0". Outside edit mode a
            // fixed label and the article icon are shown instead.
            String text = isEdit ? String.valueOf(count <= 0 ? 0 : count) : "正文";
            Drawable drawable = isEdit ? resolveDrawable(R.drawable.ic_ng_comment_icon_40) : resolveDrawable(R.drawable
                    .ic_ng_toarticle_icon);
            commentView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            commentView.setText(text);
            if (commentView.getVisibility() != View.VISIBLE) {
                commentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUpvoteCount(int count) {
        // Positive counts go through NumberFormatter; 0 and negative counts show the fixed like
        // label.
        upvoteView.setText(count > 0 ? NumberFormatter.format(count) : "赞");
    }

    @Override
    public void setUpvoteClickListener(View.OnClickListener listener) {
        upvoteView.setOnClickListener(listener);
    }

    /**
     * Static accessors that expose private state to other code; each setter returns the value it
     * stored.
     */
    public static String getPendingType(CommentBarView view) {
        return view.pendingType;
    }

    public static String setPendingType(CommentBarView view, String pendingType) {
        view.pendingType = pendingType;
        return pendingType;
    }

    public static void startCheckPostFromWorker(CommentBarView view) {
        view.startCheckPost();
    }

    public static CheckPostResult getCheckResult(CommentBarView view) {
        return view.checkResult;
    }

    public static boolean isReplyToHost(CommentBarView view) {
        return view.replyToHost;
    }

    public static PublishView getCommentInput(CommentBarView view) {
        return view.commentInput;
    }

    public static int getCommentCount(CommentBarView view) {
        return view.commentCount;
    }

    public static CheckPostResult setCheckResult(CommentBarView view, CheckPostResult checkResult) {
        view.checkResult = checkResult;
        return checkResult;
    }

    public static int resetCommentCount(CommentBarView view, int commentCount) {
        view.commentCount = commentCount;
        return commentCount;
    }


}
