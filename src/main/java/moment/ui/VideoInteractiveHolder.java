/*
 * Drives the like, comment, favorite and share buttons of one video item and keeps them in step
 * with a bound VideoInteractiveVO. bindViews must run first to find the views and register this
 * holder as their click listener; bind then stores the data and paints the initial state. Like and
 * favorite clicks call VideoFlowListModel and change the content only after a successful reply;
 * comment and share post framework notifications for others to act on. onNotification applies
 * changes made elsewhere and may schedule the share guide, whose shown state lives in the share
 * animation progress and the VO's mProgress and mAlreadyHasShowWeChatIcon.
 */
package moment.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import account.login2.LoginCallback2;
import app.TextFormatter;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.guide.PopWindowManager;
import app.route.RouteRequest;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.content.UpvoteHelper;
import cn.brivovia.gamemanager.business.common.popwindow.ViewDropPopWindow;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.util.ToastUtils;
import cn.brivovia.moment.videodetail.fragment.VideoCommentListFragment;
import cn.brivovia.moment.videodetail.model.pojo.VideoInteractiveVO;
import cn.brivovia.moment.videoflow.model.VideoFlowListModel;

import com.r2.diablo.atlog.BizLogBuilder;

import dialog2.LoadingDialog;

import java.util.HashMap;

import format.NumberFormatter;
import stat.ContentStat;
import ui2.ViewAnimator;
import app.visited.VisitedIdStore;

public class VideoInteractiveHolder implements View.OnClickListener {
    public static final int ITEM_VH_TYPE = 1104;
    public static final int ITEM_LAYOUT = R.layout.layout_video_detail_interactive_vh;

    /*
        业务数据所需字段
     */
    private VideoInteractiveVO videoInteractive;

    // 是否激活该holder
    public boolean active = true;

    /**
     * Logged-in users read the liked flag on the content, and guests read the liked ids that
     * UpvoteHelper keeps in the second set of VisitedIdStore. Null content counts as not liked.
     */
    public static boolean isLiked(ContentDetail content) {
        if (content != null) {
            if (AccountHelper.getAccountManager().isLogin()) {
                return content.liked;
            } else {
                return VisitedIdStore.getInstance().containsSecond(content.contentId);
            }
        }
        return false;
    }

    /*
        点赞图标提示动画
     */
    private Runnable delayedShowTask = new Runnable() {
        @Override
        public void run() {
            // The pulse is skipped for content already liked, and also while the holder is
            // inactive or the like icon is hidden.
            boolean isLiked = isLiked(getDetailData().mContentDetail);
            if (isLiked) {
                return;
            }
            if (active && likeIcon != null && likeIcon.getVisibility() == View.VISIBLE) {
                ViewAnimator.playPulse(likeIcon, null);
            }
        }
    };


    public VideoInteractiveHolder(View view) {

    }

    /*
        view binding
     */
    private View rootView;
    private ImageView likeIcon;
    private View likeView;
    private TextView likeCountView;
    private ImageView commentIcon;
    private View commentView;
    private TextView commentCountView;
    private RTLottieAnimationView shareAnimView;
    private View shareView;
    private ImageView collectIcon;
    private TextView collectCountView;
    private View collectView;

    /**
     * Returns the container found by bindViews; null until bindViews has run.
     */
    public View getLikeContainer() {
        return likeView;
    }

    public View getLikeIconView() {
        return likeIcon;
    }

    /**
     * One model per holder, used for the upvote, cancel-upvote and favorite requests.
     */
    private VideoFlowListModel flowListModel = new VideoFlowListModel();

    /**
     * Reads rootView, so it is only valid after bindViews.
     */
    private Context getViewContext() {
        return rootView.getContext();
    }

    private VideoInteractiveVO getDetailData() {
        return videoInteractive;
    }

    /**
     * The cast is unchecked and lands at the caller's assignment, so pairing an id with the wrong
     * view type throws ClassCastException there; a missing id yields null. rootView must be set by
     * bindViews first.
     */
    public <T extends View> T findView(int viewId) {
        View view = rootView.findViewById(viewId);
        return view != null ? (T) view : null;
    }

    /**
     * Must run before bind and before any click: it sets rootView, which findView and
     * getViewContext read. It also registers this holder on the four containers whose ids onClick
     * dispatches on. setOnClickListener is called on the lookups directly, so each container id
     * must exist in the layout.
     */
    public void bindViews(View holderRootView) {
        this.rootView = holderRootView;

        likeIcon = findView(R.id.iv_vid_like);
        likeView = findView(R.id.ll_vid_like);
        likeCountView = findView(R.id.tv_vid_like_count);
        likeView.setOnClickListener(this);

        commentIcon = findView(R.id.iv_vid_comment);
        commentView = findView(R.id.ll_vid_comment);
        commentCountView = findView(R.id.tv_vid_comment_count);
        commentView.setOnClickListener(this);

        shareAnimView = findView(R.id.lottie_vid_share);
        shareView = findView(R.id.ll_vid_share);
        shareView.setOnClickListener(this);
        // Frame 0 is the state onClick and showMelvoTecDelayed treat as the share hint not yet
        // shown.
        shareAnimView.setProgress(0f);

        collectIcon = findView(R.id.iv_vid_collect);
        collectCountView = findView(R.id.tv_vid_collect_count);
        collectView = findView(R.id.ll_vid_collect);
        collectView.setOnClickListener(this);
        // 设置图标
        commentIcon.setImageResource(R.drawable.ic_ng_video_comment_icon);
    }

    /**
     * Both the data and its mContentDetail are dereferenced, so neither may be null. The stored VO
     * is also what the like and favorite callbacks compare against to drop replies for content no
     * longer shown.
     */
    public void bind(VideoInteractiveVO interactiveData) {
        this.videoInteractive = interactiveData;
        // 初始化状态, icon, 文字
        updateCollectState(interactiveData.mContentDetail.favorited);
        updateLikeState(interactiveData.mContentDetail);
        updateCommentCount(interactiveData.mContentDetail.commentCount);
    }

    /**
     * Zero or negative counts show the placeholder label instead of a number; for example 0 shows
     * 评论 and 1500 goes through NumberFormatter.
     */
    private void updateCommentCount(int commentCount) {
        if (commentCountView != null) {
            if (commentCount <= 0) {
                commentCountView.setText("评论");
            } else {
                commentCountView.setText(NumberFormatter.formatCount(commentCount));
            }
        }
    }

    /**
     * Only swaps icon and label; the favorited flag itself is written in toggleFavorite after a
     * successful reply.
     */
    private void updateCollectState(boolean collected) {
        if (collected) {
            collectIcon.setImageResource(R.drawable.ic_ng_video_collect_icon_sel);
            collectCountView.setText("已收藏");
        } else {
            collectIcon.setImageResource(R.drawable.ic_ng_video_collect_icon);
            collectCountView.setText("收藏");
        }
    }

    /**
     * The label is cleared first, so null content leaves it empty rather than stale. Counts above
     * zero go through TextFormatter.formatCountWan, and zero shows 赞. It also reapplies the VO's
     * stored mProgress to the share animation, so a rebind shows the frame saved for this video;
     * the bound VO must be non-null here.
     */
    public void updateLikeState(ContentDetail content) {
        likeCountView.setText("");
        if (content == null) {
            return;
        }
        if (content.likeCount > 0) {
            likeCountView.setText(TextFormatter.formatCountWan(content.likeCount));
        } else {
            likeCountView.setText("赞");
        }
        likeIcon.setImageResource(isLiked(content) ? R.drawable.ic_ng_video_like_icon_sel : R.drawable.ic_ng_video_like_icon);
        shareAnimView.setProgress(getDetailData().mProgress);
    }

    /* event callback */
    @Override
    public void onClick(View v) {
        // Ids match the four containers registered in bindViews; other views fall through and
        // nothing happens.
        final int id = v.getId();
        if (id == R.id.ll_vid_like) {
            onLikeClick();
        } else if (id == R.id.ll_vid_comment) {
            onCommentClick();
        } else if (id == R.id.ll_vid_collect) {
            onCollectClick();
        } else if (id == R.id.ll_vid_share) {
            // A running share animation is stopped before its progress is checked and reset below.
            if (shareAnimView.isAnimating()) {
                shareAnimView.cancelAnimation();
            }
            // A nonzero frame means the share hint was shown. Resetting it and marking it seen
            // stops showMelvoTecDelayed from showing it again for this video.
            if (shareAnimView.getProgress() != 0f) {
                shareAnimView.setProgress(0f);
                // 已经分享过了
                getDetailData().mAlreadyHasShowWeChatIcon = true;
                getDetailData().mProgress = 0;
            }
            // The share notification is sent after the reset, so the hint state is already cleared
            // when the share view opens.
            onShareClick();
            BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "share_click")
                    .setArgs("column_name", "hdan").setArgs(getDetailData().buildStatMap()).commit();
        }
    }

    /**
     * The guard returns before the button is disabled, so a click without data leaves it
     * clickable.
     */
    private void onLikeClick() {
        if (getDetailData() == null || getDetailData().mContentDetail == null) {
            return;
        }
        // disable like button to prevent user click it continuously
        likeView.setEnabled(false);
        // Captured as final so the callbacks update this exact object even if bind swaps the
        // holder's data while the request is pending.
        final ContentDetail content = getDetailData().mContentDetail;
        // The branch is picked by isLiked, which reads the content flag for logged-in users and
        // VisitedIdStore for guests.
        boolean isLiked = isLiked(content);
        if (isLiked) {
            // 统计
            ContentStat.record("spzw",
                    content.contentId,
                    String.valueOf(content.getBoardId()),
                    String.valueOf(content.getAuthorUcid()),
                    "like_cancel",
                    null, null,
                    content.getRecId());
            // cancel upvote
            flowListModel.removeUpvote(content.contentId, new UpvoteHelper.UpvoteCallback() {
                @Override
                public void onSuccess(String arg) {
                    // Both callbacks re-enable the button, undoing the disable above once a reply
                    // arrives.
                    likeView.setEnabled(true);
                    // The count is floored at zero: a count of 0 stays 0 instead of becoming -1.
                    if (content.likeCount > 0) {
                        content.likeCount -= 1;
                    }
                    // For guests isLiked reads VisitedIdStore instead, so this flag alone decides
                    // the icon only for logged-in users.
                    content.liked = false;
                    // An identity check: a holder rebound to other content during the request is
                    // not repainted with this reply.
                    if (getDetailData() != null && getDetailData().mContentDetail == content) {
                        updateLikeState(content);
                    }
                    // The second record adds "success" to mark the completed cancel, after the
                    // attempt recorded before the request.
                    ContentStat.record("spzw",
                            content.contentId,
                            String.valueOf(content.getBoardId()),
                            String.valueOf(content.getAuthorUcid()),
                            "like_cancel",
                            "success", null,
                            content.getRecId());
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // Nothing was changed before the request, so failure only restores the button.
                    likeView.setEnabled(true);
                }
            });
        } else {
            //点击点赞按钮
            BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_like")
                    .setArgs("column_name", "hdan").setArgs(getDetailData().buildStatMap()).commit();
            // 统计
            ContentStat.record("spzw",
                    content.contentId, String.valueOf(content.getBoardId()), String.valueOf(content.getAuthorUcid()),
                    "like", null, null, content.getRecId());
            // upvote
            flowListModel.upvoteContent(content.contentId, new UpvoteHelper.UpvoteCallback() {
                @Override
                public void onSuccess(String arg) {
                    likeView.setEnabled(true);
                    // No cap is applied on the way up, unlike the floor on cancel.
                    content.likeCount = content.likeCount + 1;
                    content.liked = true;
                    if (getDetailData() != null && getDetailData().mContentDetail == content) {
                        updateLikeState(content);
                    }
                    // The like icon's window position is sent as left and top; for example
                    // location {120, 840} gives left=120 and top=840, so a listener can place the
                    // play animation over the icon.
                    final int[] location = new int[2];
                    likeIcon.getLocationInWindow(location);
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle("notify_play_anim",
                            new BundleBuilder2().putInt("left", location[0]).putInt("top", location[1]).build()));
                    ContentStat.record("spzw",
                            content.contentId, String.valueOf(content.getBoardId()), String.valueOf(content.getAuthorUcid()),
                            "like", "success", null, content.getRecId());
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    likeView.setEnabled(true);
                }
            });

        }
    }

    /**
     * Comments are not opened here; notify_open_comment carries the content id to whichever
     * listener handles it.
     */
    private void onCommentClick() {
        if (getDetailData() != null && getDetailData().mContentDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content_id", getDetailData().mContentDetail.contentId);
            Notification2 notification = Notification2.create("notify_open_comment");
            notification.bundleData = bundle;
            FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
            BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_comlist")
                    .setArgs("content_type", "sp").setArgs("column_name", "hdan").setArgs(getDetailData().buildStatMap()).commit();
        }
    }

    /**
     * Requests the opposite of the current favorited flag, which changes only after the server
     * reply. The logged button name follows the intended action: btn_collect when adding,
     * btn_collect_cancel when removing.
     */
    private void onCollectClick() {
        if (getDetailData() != null && getDetailData().mContentDetail != null) {
            boolean collected = getDetailData().mContentDetail.favorited;
            requestCollect(getDetailData().mContentDetail.contentId, !collected);
            if (!collected) {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_collect")
                        .setArgs("column_name", "hdan").setArgs(getDetailData().buildStatMap()).commit();
            } else {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("btn_name", "btn_collect_cancel")
                        .setArgs("column_name", "hdan").setArgs(getDetailData().buildStatMap()).commit();
            }
        }
    }

    /**
     * The whole ContentDetail is passed as a Parcelable so the share view listener has the full
     * content.
     */
    private void onShareClick() {
        if (getDetailData() != null && getDetailData().mContentDetail != null) {
            Bundle bundle = new BundleBuilder2()
                    .putParcelable("content_detail", getDetailData().mContentDetail)
                    .build();
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle("notify_show_share_view", bundle));
        }
    }

    /**
     * Applies changes made elsewhere. A favorite change repaints only the icon and label from the
     * bundle's cancel flag, where a missing key reads as false and so as added, and an add queues
     * the share guide with no delay. An upvote event repaints the like view only when it carries a
     * bundle, then queues the share guide after 2000 ms if the content is now liked.
     */
    public void onNotification(Notification2 notification) {
        if ("forum_favorite_change".equals(notification.messageId)) {
            Bundle bundle = notification.bundleData;
            if (bundle != null) {
                // 收藏取消或收藏成功
                boolean isCancel = bundle.getBoolean("bundle_param_is_cancel");
                boolean isAdd = !isCancel;
                updateCollectState(isAdd);
                // 收藏成功则展示微信气泡提示
                if (isAdd) {
                    showMelvoTecDelayed(0L);
                }
            }
        } else if ("forum_post_upvote".equals(notification.messageId)) {
            if (notification.bundleData != null) {
                updateLikeState(getDetailData().mContentDetail);
            }
            boolean isLiked = isLiked(getDetailData().mContentDetail);
            if (isLiked) {
                showMelvoTecDelayed(2000L);
            }
        }
    }

    /**
     * Proceeds only while the share animation sits at frame 0 and the VO is not yet marked as
     * shown, and sets mProgress to 100 before the delay starts. When the task runs: if the popup
     * may show and the share view is visible, it shows the guide anchored to shareView and plays
     * the animation. If the popup may show but the view is hidden, nothing happens. If the popup
     * may not show, only the animation plays.
     */
    private void showMelvoTecDelayed(long delayTime) {
        if (shareAnimView.getProgress() == 0f
                && !getDetailData().mAlreadyHasShowWeChatIcon) {
            // check 为分享引导
            getDetailData().mProgress = 100;
            TaskExecutors.postToMainDelayed(delayTime, new Runnable() {
                @Override
                public void run() {
                    if (PopWindowManager.getInstance().canShow("video_detail_share_guide_list_time")) {
                        if (shareView.isShown()) {
                            HashMap<Object, Object> statMap = getDetailData().buildStatMap();
                            statMap.put("column_name", "nrfxyd");
                            // The page name given is VideoCommentListFragment's class name, which
                            // GuideToastFactory passes to setBackgroundDismissFragment.
                            ViewDropPopWindow viewDropPopWindow = GuideToastFactory.showMelvoTec(getViewContext(), VideoCommentListFragment.class.getName());
                            PopWindowManager.getInstance().showViewDropPopWindow(shareView, statMap, "video_detail_share_guide_list_time", viewDropPopWindow,
                                    3, 0, 0);
                            shareAnimView.playAnimation();
                        }
                    } else {
                        shareAnimView.playAnimation();
                    }
                }
            });
        }
    }

    /* network logic */

    public void requestCollect(final String content_id, final boolean collect) {
        // Login comes first; only onLoginSucceed performs the toggle. A failure shows a retry
        // toast and a cancel does nothing, so the favorited flag is left unchanged in both cases.
        RouteRequest rr = RouteRequest.of("collect");

        AccountHelper.getAccountManager().startLogin(rr, new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                toggleFavorite(content_id, collect);
            }

            @Override
            public void onLoginFailed(String message, int code, String tag) {
                ToastUtils.showAppShortMessage("登陆失败，请重试");
            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    private void toggleFavorite(String contentId, final boolean favorite) {
        // The loading dialog covers the request and is dismissed on both success and failure.
        final LoadingDialog dialog = new LoadingDialog(getViewContext());
        // Captured before the request, so the reply updates the content it was made for even if
        // the holder is rebound meanwhile.
        final VideoInteractiveVO data = getDetailData();
        dialog.show();
        flowListModel.favoriteContent(contentId, favorite, new VideoFlowListModel.FavoriteCallback() {
            @Override
            public void onSuccess(String resultId) {
                dialog.dismiss();
                if (favorite) {
                    ToastUtils.showAppShortMessage("收藏成功，在我的收藏里可查看");
                    ContentStat.record("spzw",
                            data.mContentDetail.contentId,
                            String.valueOf(data.mContentDetail.getBoardId()),
                            String.valueOf(data.mContentDetail.getAuthorUcid()),
                            "shoucang", "success", null,
                            data.mContentDetail.getRecId());
                } else {
                    ToastUtils.showAppShortMessage("取消收藏成功");
                }
                if (data != null && data.mContentDetail != null) {
                    // The flag is written only on success; on failure it keeps its old value and
                    // only a toast is shown.
                    data.mContentDetail.favorited = favorite;
                }
                // update UI
                if (data == getDetailData()) {
                    // Runs only while the captured VO is still bound, so a holder rebound to
                    // another video during the request keeps its own state.
                    updateCollectState(data.mContentDetail.favorited);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dialog.dismiss();
                if (favorite) {
                    ToastUtils.showAppShortMessage("收藏失败, 请重试");
                } else {
                    ToastUtils.showAppShortMessage("取消收藏失败, 请重试");
                }
            }
        });
    }
}
