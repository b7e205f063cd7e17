/*
 * Shows a thread's comments in a sliding panel, with a header holding the comment count, a bottom
 * comment bar for upvoting and opening a publish window, and a list fed by ThreadCommentViewModel.
 * onCreate reads the bundle arguments and initialises the view model. onInitView then builds the
 * publish window, adapter, load-more footer and LiveData observers, which map the model's values
 * onto the footer and the NGStateView. initExpandSwitchLayout plays the expand animation and wires
 * tap-outside, pull-down and back handling that collapse the panel. Upvote and deletion
 * notifications, and successful posts, edit the shared ContentDetail counters and refresh the
 * header and the bar in place.
 */
package cn.brivovia.gamemanager.modules.community.comment.list;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keys2.BundleUtils2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.content.UpvoteHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.ExpandSwitchLayoutFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AbsViewOffsetLayout;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AnimInfo;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.ExpandSwitchLayout;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishWindow;
import cn.brivovia.gamemanager.modules.community.post.detail.fragment.PostDetailAdapterFactory;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.uikit.recyclerview.SnappingLinearLayoutManager;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;

import comment2.CommentBar;
import comment2.CommentBarView;

import ui2.DensityUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.HashMap;

import keep.KeepAnnotation;

import app.loadmore.OnLoadMoreListener2;

import log.Logger2;

import ui.offset.OffsetCallback;
import ui.offset.OffsetHandler;

import app.visited.VisitedIdStore;

/**
 * 帖子评论列表
 */
@Alias({"forum_thread_comment_deleted", "forum_post_upvote"})
@KeepAnnotation
public class ThreadCommentListFragment extends ExpandSwitchLayoutFragment {
    // Values of the "pageType" argument: in onInitView, 1 sets column_element_name to "nrlb_pl"
    // and 2 sets it to "nrxqy_pl", while any other value leaves it unset.
    public static final int FROM_PAGE_CONTENT_XXL = 1;
    public static final int FROM_PAGE_CONTENT_DETAIL = 2;

    // Header count label, kept visible only while commentCount is above zero and set to GONE
    // otherwise, both at start and after each post or deletion.
    private TextView mCommentCount;

    /**
     * 回复列表
     */
    private RecyclerView mRecyclerView;

    // Rows come from the model's adapter list, and PostDetailAdapterFactory builds each item view.
    private RecyclerViewAdapter<AbsPostDetailPanelData> mAdapter;

    private NGStateView mNGStateView;

    private LoadMoreView mLoadMoreView;

    // Bottom bar that opens mPublishWindow and shows the upvote count and liked state.
    private CommentBar mSnapshotWindow;

    // Inflated without a parent and then attached to the root view; it is also handed to the
    // adapter factory, so list rows can drive the same window.
    private PublishView mPublishWindow;

    // data
    private String mContentId;
    // Created only when a "log_data_map" argument is present, so null means no comment logs. Most
    // events clone it, but the "btn_com_post" event writes into this shared builder directly.
    private BizLogBuilder mBizLogBuilder;
    // Never null after onCreate, which substitutes an empty ContentDetail. Its liked, likeCount
    // and commentCount fields are edited locally by notifications and by posting.
    private ContentDetail mContentDetail;
    private long mTid;
    // "-1" targets the comment area and any other non-empty value targets one comment;
    // tryToLocateCommentItem clears it after use.
    private String mSpecificPid;
    private ThreadCommentViewModel mViewModel;
    // Set to the uptime in milliseconds by onStart and reset to 0 by onStop.
    private long mRecordTimeStart;
    private boolean mLoading;
    private int mBoardId;
    private int mGameId;
    private long mThreadAuthor;
    // When true, the comment bar is clicked once the first comments arrive, which opens the
    // publish window.
    private boolean mToggleSwitch;
    private long mFeedId;
    private int mStatusBarHeight;
    // -1 by default, which makes initExpandSwitchLayout compute the panel top itself.
    private int mTopHeight;
    private int mPageType;
    // Both default to true and are overridden by the "has_animmator" and "has_back_mask"
    // arguments.
    private boolean mHasAnimator = true;
    private boolean mHasBackMask = true;

    // Reacts to an upvote, a post deletion or a comment deletion, each filtered by content id; a
    // notification without data is ignored.
    @Override
    public void onNotify(Notification2 notification) {
        if (notification.data == null) {
            return;
        }
        if ("forum_post_upvote".equals(notification.name)) {
            String contentId = notification.data.getString("content_id");
            boolean state = notification.data.getBoolean("state");
            // Ignores upvotes for other contents, and any upvote arriving before a detail is
            // available.
            if (mContentDetail == null || !contentId.equals(mContentId)) {
                return;
            }
            mContentDetail.liked = state;
            if (state) {
                // The count is adjusted locally instead of being reloaded; e.g. likeCount 3 with
                // state true becomes 4 and with false becomes 2.
                mContentDetail.likeCount = mContentDetail.likeCount + 1;
            } else {
                mContentDetail.likeCount = mContentDetail.likeCount - 1;
            }
            // Floors the count; e.g. 0 with state false would be -1 and is reset to 0.
            if (mContentDetail.likeCount < 0) {
                mContentDetail.likeCount = 0;
            }
            mSnapshotWindow.setUpvoteCount(mContentDetail.likeCount);
            mSnapshotWindow.setLikedState(state, true);
        } else if ("forum_posts_deleted".equals(notification.name)) {
            String contentId = notification.data.getString("content_id");
            // Deleting the post itself closes this page.
            if (contentId != null && contentId.equals(mContentId)) {
                onActivityBackPressed();
            }
        } else if ("forum_thread_comment_deleted".equals(notification.name)) {
            String contentId = notification.data.getString("content_id");
            if (contentId != null && contentId.equals(mContentId)) {
                if (mContentDetail != null) {
                    // Only a positive count is decremented, so it never goes below zero; e.g. 1
                    // becomes 0 and the label is hidden.
                    if (mContentDetail.commentCount > 0) {
                        mContentDetail.commentCount = mContentDetail.commentCount - 1;
                    }
                    if (mContentDetail.commentCount > 0) {
                        mCommentCount.setVisibility(View.VISIBLE);
                        mCommentCount.setText(String.valueOf(mContentDetail.commentCount));
                    } else {
                        mCommentCount.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_layout_comment_list, container, false);
    }

    @Override
    public void onInitView() {
        // Status bar height is cached for the panel top computed in initExpandSwitchLayout.
        mStatusBarHeight = DensityUtil.getStatusBarHeight();
        mNGStateView = (NGStateView) $(R.id.ng_state_view);

        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new SnappingLinearLayoutManager(getContext()));
        // With no item animator, list changes redraw rows in place without animation.
        mRecyclerView.setItemAnimator(null);

        // Must run before the next lines and before the adapter factory, which all need
        // mSnapshotWindow and mPublishWindow.
        initPublishWindow();

        mSnapshotWindow.setUpvoteCount(mContentDetail.likeCount);
        mSnapshotWindow.setLikedState(mContentDetail.liked, false);

        BizLogBuilder bizLogBuilderClone = null;
        if (mBizLogBuilder != null) {
            // Cloned so the page-type argument stays out of the base builder that the
            // comment-posting logs reuse.
            bizLogBuilderClone = mBizLogBuilder.clone();

            if (mPageType == FROM_PAGE_CONTENT_XXL) {
                bizLogBuilderClone.setArgs("column_element_name", "nrlb_pl");
            } else if (mPageType == FROM_PAGE_CONTENT_DETAIL) {
                bizLogBuilderClone.setArgs("column_element_name", "nrxqy_pl");
            }
        }
        PostDetailAdapterFactory postDetailAdapterFactory = new PostDetailAdapterFactory(mViewModel.getModel(), mPublishWindow, mSnapshotWindow, bizLogBuilderClone);
        postDetailAdapterFactory.setContentDetail(mContentDetail);
        mAdapter = new RecyclerViewAdapter<>(getContext(), mViewModel.getModel().getAdapterList(), postDetailAdapterFactory);

        // Runs before initSnapshotData, which writes to mCommentCount found here.
        initHeaderBar();

        // Footer bound to the adapter; reaching it asks the view model for the next page.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                mViewModel.requestNextPage();
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error state reloads the whole list.
                mViewModel.refresh();
            }
        });

        // The list does not pass nested scrolls to its parents; canPullDown checks its scroll
        // position directly instead.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Overrides the upvote state set just above with isUpVote, which for logged-out users
        // reads VisitedIdStore instead of the detail.
        initSnapshotData();
        // Observers are registered last, so the first values they receive find the footer, adapter
        // and state view ready.
        initObserver();
    }

    private void endRecordTime() {
        mRecordTimeStart = 0;
    }

    private int getUpVoteCount() {
        // Reads the locally adjusted count, which onNotify keeps at zero or above.
        return mContentDetail.likeCount;
    }

    private void initHeaderBar() {
        // The close button collapses the panel, or leaves the page when there is no panel.
        View headerBar = $(R.id.header_bar);
        headerBar.setBackgroundResource(R.drawable.forum_comment_list_hot_summary_bg);
        mCommentCount = (TextView) $(R.id.comment_tv_count);
        View closeView = $(R.id.btn_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exist();
            }
        });
    }

    private void initObserver() {
        // Load-more status codes: 0 more pages, 1 no more, 2 error, -1 hide footer; other values
        // and null are ignored.
        mViewModel.getLoadMoreLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status == null) {
                    return;
                }
                switch (status) {
                    case 0:
                        mLoadMoreView.showHasMoreStatus();
                        break;
                    case 1:
                        mLoadMoreView.showNoMoreStatus();
                        break;
                    case 2:
                        mLoadMoreView.showLoadMoreErrorStatus();
                        break;
                    case -1:
                        mLoadMoreView.hide();
                        break;
                    default:
                        break;
                }
            }
        });

        // first is the content state and second an optional error message used only for ERROR.
        mViewModel.getStateLiveData().observe(this, new Observer<Pair<NGStateView.ContentState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<NGStateView.ContentState, String> contentStatePair) {
                if (contentStatePair == null) {
                    return;
                }
                if (NGStateView.ContentState.LOADING == contentStatePair.first) {
                    showLoading();

                } else if (NGStateView.ContentState.CONTENT == contentStatePair.first) {
                    showContent();

                } else if (NGStateView.ContentState.ERROR == contentStatePair.first) {
                    showError(contentStatePair.second);

                } else if (NGStateView.ContentState.EMPTY == contentStatePair.first) {
                    showEmpty();

                }
            }
        });

        // Fires once initial comments are in the list: scroll to the requested comment, then, if
        // asked, open the publish window.
        mViewModel.getCommentInitLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                //滑动到指定评论或回复区
                tryToLocateCommentItem();
                if (mToggleSwitch) {
                    // Posted to the list's queue, so the click runs after the current layout pass
                    // rather than during it.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSnapshotWindow != null) {
                                mSnapshotWindow.performClick();
                            }
                        }
                    });
                }
            }
        });
    }

    private void initPublishWindow() {
        // The inflated view is cast to PublishWindow, so the layout's root must be that class.
        mPublishWindow = (PublishWindow) mInflater.inflate(R.layout.view_layout_comment_publish_window, null, false);
        mSnapshotWindow = new CommentBarView($(R.id.comment_publish_window_snapshot), mPublishWindow, false, false);
        mSnapshotWindow.setTextClickListener(new CommentBar.TextClickListener() {
            @Override
            public void onTextClick(View view, String content) {
                // A thread with comments closed shows an information dialog instead of opening the
                // editor; the dialog's buttons do nothing further.
                if (mContentDetail != null && mContentDetail.closed) {
                    new CommonDialog.Builder()
                            .setTitle("提示")
                            .setMessage("该帖子发布者关闭了评论回复功能，您暂时不能回复")
                            .setCancelable3(true)
                            .setConfirmText("确认").showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onDialogConfirm() {
                        }

                        @Override
                        public void onDialogCancel() {
                        }
                    });
                    return;
                }

                // Taps are ignored while the model is loading.
                if (!mViewModel.getModel().isLoading()) {
                    // A reply listener set by a comment row may still be in place; null restores
                    // this page's own comment listener.
                    mPublishWindow.setPostBtnClickListener(null);
                    mSnapshotWindow.bindPost(getBoardId(), mContentId, getGameId(), false);
                }
            }
        });

        mSnapshotWindow.setUpvoteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the current liked state whether to cancel or send an upvote; the bar
                // is not changed here but in onNotify when "forum_post_upvote" arrives.
                boolean isUpVote = isUpVote();
                if (isUpVote) {
                    UpvoteHelper.cancelUpvote(mContentId, null);
                    stat("btn_like_cancel");
                } else {
                    UpvoteHelper.upvote(mContentId, null);
                    stat("btn_like");
                }
            }
        });

        // Attached to the root view so the window overlays this page.
        mPublishWindow.attachTo((ViewGroup) mRootView);
        mPublishWindow.setPostBtnClickListener(new PublishView.PostListener() {
            @Override
            public void onSend(String text, String senText) {
                // Plain-text sends are only logged; submission happens in onSendWithPicture, where
                // pic may be null.
                Logger2.log("ThreadPost### data:" + text);
            }

            @Override
            public void onSendWithPicture(String text, EditContentPic pic, String senText) {
                Logger2.log("ThreadPost### data:" + text + " url:" + (pic != null ? pic.remoteUrl : "") + " extra:" + senText);
                // The send button stays disabled until success resets the window or, after a
                // failure, 6000 ms pass.
                mPublishWindow.setPostBtnEnable(false);
                // Read before the add, so the first comment on an empty thread gets the special
                // message.
                final boolean hasComment = mViewModel.getModel().hasThreadComments();
                mViewModel.getModel().addThreadComment(text, pic, new DataCallback<ThreadCommentVO>() {
                    @Override
                    public void onSuccess(ThreadCommentVO commentsVOList) {
                        mPublishWindow.reset();
                        if (!hasComment) {
                            mPublishWindow.showPostResultWithMessage(0, true, "消灭0回复是一种美德");
                        } else {
                            mPublishWindow.showPostResult(0, true);
                        }
                        // Bumps the header count locally, then the list scrolls to the new
                        // comment's index from the model.
                        if (mContentDetail != null) {
                            mContentDetail.commentCount = mContentDetail.commentCount + 1;
                            if (mContentDetail.commentCount > 0) {
                                mCommentCount.setVisibility(View.VISIBLE);
                                mCommentCount.setText(String.valueOf(mContentDetail.commentCount));
                            } else {
                                mCommentCount.setVisibility(View.GONE);
                            }
                        }
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mViewModel.getModel().getNewCommentIndex(), 0);
                        // Success log; "comment_id" carries the thread's content id and "other"
                        // marks a comment with a picture.
                        if (mBizLogBuilder != null) {
                            BizLogBuilder builder = mBizLogBuilder.clone()
                                    .setArgs("action", "btn_com_success")
                                    .setArgs("comment_id", getContentId())
                                    .setArgs("success", "1");
                            if (pic != null) {
                                builder.put("other", "tp");
                            }
                            builder.commit();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Shows the server message, then re-enables sending after six seconds.
                        mPublishWindow.showPostResultWithMessage(0, false, errorMessage);
                        //6秒后恢复发送按钮
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPublishWindow.setPostBtnEnable(true);
                            }
                        }, 6000);
                        // Failure log with the same fields as the success log but success "0".
                        if (mBizLogBuilder != null) {
                            BizLogBuilder builder = mBizLogBuilder.clone()
                                    .setArgs("action", "btn_com_success")
                                    .setArgs("comment_id", getContentId())
                                    .setArgs("success", "0");
                            if (pic != null) {
                                builder.setArgs("other", "tp");
                            }
                            builder.commit();
                        }
                    }
                });
                // Logs the send tap as soon as the request starts, whatever its outcome.
                if (mBizLogBuilder != null) {
                    mBizLogBuilder.put("action", "btn_com_post").commit();
                }
            }
        });
    }

    private void initSnapshotData() {
        // Sets the bar's count and liked state and shows or hides the header count from the
        // detail's commentCount.
        mSnapshotWindow.setUpvoteCount(getUpVoteCount());
        mSnapshotWindow.setLikedState(isUpVote(), false);
        if (mContentDetail.commentCount > 0) {
            mCommentCount.setVisibility(View.VISIBLE);
            mCommentCount.setText(String.valueOf(mContentDetail.commentCount));
        } else {
            mCommentCount.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        // Showing the content collapses the panel if it is still expanded.
        if (mExpandSwitchLayout != null && mExpandSwitchLayout.isExpanded()) {
            mExpandSwitchLayout.collapse();
        }
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
    }

    private void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    private void showError(String error) {
        mNGStateView.setState(NGStateView.ContentState.ERROR);
        // An empty message keeps the state view's default error text.
        if (!TextUtils.isEmpty(error)) {
            mNGStateView.setErrorTxt(error);
        }
    }

    private void showLoading() {
        if (mExpandSwitchLayout != null && mExpandSwitchLayout.isExpanded()) {
            mExpandSwitchLayout.collapse();
        }
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    private void startRecordTime() {
        mRecordTimeStart = SystemClock.uptimeMillis();
    }

    private void stat(String btnName) {
        // Click log with content and board ids; recid is added only when a detail exists.
        BizLogBuilder builder = BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("btn_name", btnName)
                .setArgs("content_id", mContentId)
                .setArgs("forum_id", mBoardId);
        if (mContentDetail != null) {
            builder.setArgs("recid", mContentDetail.recId);
        }
        builder.commit();
    }

    public void exist() {
        // With a panel, announces the close and then collapses it, animated or immediately
        // depending on mHasAnimator; without a panel it behaves like back.
        if (mExpandSwitchLayout != null) {
            sendNotification("notify_comment_close_click", null);
            if (mHasAnimator) {
                mExpandSwitchLayout.collapseAnimated();
            } else {
                mExpandSwitchLayout.collapseImmediately();
            }
        } else {
            onActivityBackPressed();
        }
    }

    public int getBoardId() {
        return mBoardId;
    }

    public String getContentId() {
        return mContentId;
    }

    public int getGameId() {
        return mGameId;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initExpandSwitchLayout() {
        // Without a panel or a context nothing is wired and the panel is not expanded.
        if (mExpandSwitchLayout == null || getContext() == null) {
            return;
        }
        mExpandSwitchLayout.setInterceptTouch(true);
        mExpandSwitchLayout.setSwitchListener(new AbsViewOffsetLayout.SwitchListener() {
            @Override
            public void onSwitch(int status) {
                // Status 2 marks the page as already gone back and finishes it through the back
                // path.
                if (status == 2) {
                    setHasGoBacked(true);
                    onActivityBackPressed();
                }
            }

            @Override
            public void onSwitchAnimated(int status, boolean isNormalBack) {
            }
        });
        // A tap, meaning movement under touchSlop, above the header bar closes the panel; e.g.
        // down at y 300 and up at 303 with slop 8 counts as a tap, and with the header top at 500
        // it closes.
        mExpandSwitchLayout.setOnTouchListener(new View.OnTouchListener() {
            public int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            public float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float y = event.getY();
                        //没有滑动行为，且触摸的y，要在评论头部标题以上
                        if (Math.abs(y - downY) < touchSlop) {
                            // Taps on an ImageView are not consumed here.
                            if (v instanceof ImageView) {
                                return false;
                            }
                            int[] location = new int[]{0, 0};
                            $(R.id.header_bar).getLocationOnScreen(location);
                            if (location[1] > y) {
                                exist();
                                return true;
                            }
                        }
                        break;
                }
                return false;
            }
        });

        mExpandSwitchLayout.setPtrHandler(new OffsetCallback() {
            @Override
            public boolean canPullDown(AbsViewOffsetLayout expandSwitchLayout, View recyclerView) {
                // With content showing, pull-down is allowed only when the list cannot scroll
                // further up; in the loading, empty and error states it is always allowed.
                if (mNGStateView.getState() == NGStateView.ContentState.CONTENT) {
                    //false 不能向上滑动，显示下拉
                    return !mRecyclerView.canScrollVertically(-1);
                } else {
                    return true;
                }
            }

            @Override
            public void onHandlerChanged(OffsetHandler offsetHandler) {
            }

            @Override
            public void onLayoutAttached(AbsViewOffsetLayout expandSwitchLayout) {

            }

            @Override
            public void onRefreshComplete() {

            }
        });

        // The state view shows loading while the expand animation runs, and the layout's collapse
        // is called when it ends.
        mExpandSwitchLayout.setAnimationListener(new ExpandSwitchLayout.AnimationListener() {
            @Override
            public void onAnimationStart() {
                showLoading();
            }

            @Override
            public void onAnimationEnd() {
                mExpandSwitchLayout.collapse();
            }
        });

        int size = DensityUtil.getItemSize(getContext());

        final int[] locationInWindow = new int[2];
        mRootView.getLocationInWindow(locationInWindow);

        if (mHasAnimator) {
            AnimInfo animInfo = new AnimInfo();
            animInfo.imgDstPos = new Point(0, locationInWindow[1]);
            animInfo.itemStartTop = size;
            animInfo.itemStartBottom = size;
            // A non-negative "top" argument is used as is; otherwise e.g. status bar 72, window y
            // 0 and item size 200 give 72 + 0 + 40 = 112.
            if (mTopHeight >= 0) {
                animInfo.itemEndTop = mTopHeight;
            } else {
                animInfo.itemEndTop = mStatusBarHeight + locationInWindow[1] + size / 5;
            }
            // The content is padded by the same top so it starts where the panel ends.
            $(R.id.fl_content).setPadding(0, animInfo.itemEndTop, 0, 0);
            animInfo.type = 1;
            // Rounded 12dp top corners, with the panel fading in while it expands.
            mExpandSwitchLayout.setTopCorners(DensityUtils.dpToPx(getContext(), 12.0f));
            mExpandSwitchLayout.setNeedExpandAlphaAnim(true);
            if (!mHasBackMask) {
                mExpandSwitchLayout.hideBackMask();
            }
            mExpandSwitchLayout.expand(animInfo);
        } else {
            // Without animation the panel is collapsed and the content state set at once.
            mExpandSwitchLayout.collapse();
            showContent();
        }
    }

    public boolean isUpVote() {
        // Logged-out users are judged by the locally stored visited ids; logged-in users by the
        // detail's liked flag.
        if (!AccountHelper.getAccountManager().isLogin()) {
            return VisitedIdStore.getInstance().containsSecond(mContentId);
        } else {
            return mContentDetail.liked;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the emoji panel, then hides the keyboard; with the panel in status 1
        // that back press is consumed.
        if (mPublishWindow.isVisible()) {
            if (mPublishWindow.isEmotionVisible()) {
                mPublishWindow.hideEmotion();
                return true;
            } else {
                mPublishWindow.hideKeyboard();
                if (mExpandSwitchLayout != null && mExpandSwitchLayout.getStatus() == 1) {
                    return true;
                }
            }
        }
        // When swipe-back is off and the panel is in status 1, back animates the collapse instead
        // of leaving.
        if (mSwipeBackLayout != null && !mSwipeBackLayout.isSwipeBackEnabled() && mExpandSwitchLayout != null && mExpandSwitchLayout.getStatus() == 1) {
            mExpandSwitchLayout.collapseAnimated();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the fields at their defaults, with animation and back mask on.
        Bundle args = getBundleArguments();
        if (args != null) {
            mContentId = BundleUtils2.getString(args, "content_id");
            mTid = BundleUtils2.getLong(args, "tid");
            mFeedId = BundleUtils2.getLong(args, "feedid");
            mContentDetail = (ContentDetail) BundleUtils2.getSerializable(args, "detail");
            mToggleSwitch = BundleUtils2.getBoolean(args, "toggle_switch");
            mPageType = BundleUtils2.getInt(args, "pageType");
            mHasAnimator = BundleUtils2.getBoolean(args, "has_animmator", true);
            mHasBackMask = BundleUtils2.getBoolean(args, "has_back_mask", true);
            HashMap logDataMap = (HashMap) BundleUtils2.getHashMap(args, "log_data_map");
            if (logDataMap != null) {
                mBizLogBuilder = BizLogBuilder.make("");
                mBizLogBuilder.setArgs(logDataMap);
            }
        }

        // Read outside the null check; -1 when absent.
        mTopHeight = BundleUtils2.getInt(args, "top", -1);

        if (null == mContentDetail) {
            mContentDetail = new ContentDetail();
        }
        // Board and author come from the detail after the empty fallback, so they are whatever
        // defaults an empty ContentDetail has when no detail was passed.
        mBoardId = mContentDetail.getBoardId();
        mThreadAuthor = mContentDetail.getAuthorUcid();
        mViewModel = createFragmentViewModel(ThreadCommentViewModel.class);
        mViewModel.setPageMonitor(mPageMonitor);
        // mSpecificPid is passed as it stands at this point.
        mViewModel.init(mContentId, mSpecificPid, mBoardId, mThreadAuthor);

        // The model's content type is "sp" for moment content, "tw" for post content, and left
        // unset otherwise.
        if (mContentDetail.isMomentContent()) {
            mViewModel.getModel().setContentType("sp");
        } else if (mContentDetail.isPostContent()) {
            mViewModel.getModel().setContentType("tw");
        }
    }

    @Override
    public void onDestroy() {
        // Model notifications are unregistered first, the adapter is then detached from the list,
        // and others are told the detail page is gone.
        if (mViewModel.getModel() != null) {
            mViewModel.getModel().unregisiterNotifications();
        }
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("post_detail_destroy"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the uptime record used by mRecordTimeStart; onStop resets it.
        startRecordTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        endRecordTime();
    }

    /**
     * 进入指定的评论上下文
     */
    private void tryToLocateCommentItem() {
        // Only positions above 0 are scrolled to, so index 0 and a missing result (-1) leave the
        // list at the top.
        int position = -1;
        if ("-1".equals(mSpecificPid)) {//定位到回复区
            position = mViewModel.getModel().getCommentAreaIndex();
            if (position > 0)
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else if (!TextUtils.isEmpty(mSpecificPid)) {
            position = mViewModel.getModel().getSpecificCommentIndex(mSpecificPid);
            if (position > 0)
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
        // Cleared so later comment-init events, such as after a refresh, do not jump again.
        mSpecificPid = null;

    }

}
