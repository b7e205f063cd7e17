/*
 * Shows one thread comment and its paged replies inside a sheet that expands open, and lets the
 * user like the comment, reply to the comment or to a reply, and delete either. onInitView reads
 * the ids from the arguments and builds a ThreadCommentDetailViewModel. It then builds a
 * multi-type RecyclerViewAdapter over the model's item list, wires the publish window, and calls
 * refresh. refresh loads the comment first and then the first reply page; later pages come through
 * the load-more footer. mPublishWindow holds one post listener at a time, and the click paths swap
 * it between the comment-level mCommentPostListener and a per-reply listener. exist collapses the
 * sheet when there is one, and otherwise does a plain back press.
 */
package cn.brivovia.gamemanager.modules.community.comment.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.ItemViewHolderFactory2;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.gardero.hradapter.viewholder.ObjectItemViewHolder;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.ExpandSwitchLayoutFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AbsViewOffsetLayout;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AnimInfo;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.ExpandSwitchLayout;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishWindow;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadCommentDetailViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadCommentViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadCommentVoteUserListViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadReplyItemViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadReplySummaryViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.uikit.recyclerview.SnappingLinearLayoutManager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import item.ListItem;

import app.keys2.BundleUtils2;

import community.comment.ThreadCommentCallback;

import comment2.CommentBar;
import comment2.CommentBarView;

import java.util.List;

import app.loadmore.OnLoadMoreListener2;

import log.Logger2;

import ui.offset.OffsetCallback;
import ui.offset.OffsetHandler;

import ui2.DensityUtils;

public class ThreadCommentDetailFragment extends ExpandSwitchLayoutFragment {

    /**
     * Comment bar built on the snapshot view and mPublishWindow; refresh and the upvote callback
     * copy the comment's like count and liked state into it.
     */
    private CommentBar mSnapshotWindow;
    /**
     * Full input window; whichever PostListener was set on it last decides what a send posts and
     * to whom.
     */
    private PublishView mPublishWindow;
    /**
     * Backed by mViewModel.getItemList(), so model and adapter start from the same list.
     */
    private RecyclerViewAdapter<ListItem> mAdapter;
    private LoadMoreView mLoadMoreView;
    /**
     * Author ucids for the comment and the content, read from the arguments and handed to the view
     * model through setAuthorInfo.
     */
    private long mCommentAuthor;
    private long mContentAuthor;
    /**
     * Id of the comment shown, taken from "comment_id" or, when that is empty, from "pid".
     */
    private String mPid;
    private String mContentId;
    private int mBoardId;
    private NGStateView mNGStateView;
    private RecyclerView mRecyclerView;
    private ThreadCommentDetailViewModel mViewModel;
    private int mReplyTotal;
    /**
     * Id of the reply to scroll to once the first reply page arrives; "-1" asks the model for its
     * default position instead.
     */
    private String mSpecificCid;
    /**
     * Uptime in millis since the page last came to the foreground; onBackground sets it back to 0.
     */
    private long mRecordTimeStart;
    /**
     * Set only in initHeaderBar, and only when a context exists; it stays 0 otherwise and then
     * adds nothing to the sheet's end top.
     */
    private int mStatusBarHeight;
    /**
     * Stays null when there are no arguments, so every log site checks for null and works on
     * clone() rather than on this base builder.
     */
    private BizLogBuilder mBizLogBuilder;
    /**
     * Posts a reply to the comment itself; the comment-reply and snapshot-text paths put it back
     * on mPublishWindow after onReplyClick has replaced it.
     */
    private PublishView.PostListener mCommentPostListener;

    public String getContentId() {
        return mContentId;
    }

    public int getBoardId() {
        return mBoardId;
    }

    /**
     * 结束时间的记录
     */
    private void endRecordTime() {
        mRecordTimeStart = 0;
    }

    /**
     * Starts the uptime clock each time the page comes to the front.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        startRecordTime();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        endRecordTime();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_post_comment_detail, container, false);
    }

    @Override
    public void onInitView() {
        setObserveUserVisibleHint(true);

        mNGStateView = (NGStateView) $(R.id.ng_state_view);
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);

        // The scroll code further down casts getLayoutManager() to LinearLayoutManager, so any
        // manager set here must stay a LinearLayoutManager.
        mRecyclerView.setLayoutManager(new SnappingLinearLayoutManager(getContext()));
        // 关闭Item切换时的闪动
        mRecyclerView.setItemAnimator(null);

        // With no arguments every id stays at its default (null or 0) and mBizLogBuilder stays
        // null, but the view model is still built below.
        Bundle bundleArguments = getBundleArguments();
        if (bundleArguments != null) {
            mContentId = BundleUtils2.getString(bundleArguments, "content_id");
            mBoardId = BundleUtils2.getInt(bundleArguments, "board_id");
            mPid = BundleUtils2.getString(bundleArguments, "comment_id");
            // "comment_id" takes precedence; "pid" is read only when the first key gives an empty
            // id.
            if (TextUtils.isEmpty(mPid)) {
                mPid = BundleUtils2.getString(bundleArguments, "pid");
            }

            mCommentAuthor = BundleUtils2.getLong(bundleArguments, "comment_author_ucid");
            mContentAuthor = BundleUtils2.getLong(bundleArguments, "content_author_ucid");
            mSpecificCid = BundleUtils2.getString(bundleArguments, "replyId");
            mReplyTotal = BundleUtils2.optInt(bundleArguments, "reply_total");

            // Same fallback for the reply to locate: "replyId" first, then "commentId".
            if (TextUtils.isEmpty(mSpecificCid)) {
                mSpecificCid = BundleUtils2.getString(bundleArguments, "commentId");
            }
            String tag = BundleUtils2.getString(bundleArguments, "tag");
            // Base log record with the content, forum and tag args that every later event shares.
            mBizLogBuilder = BizLogBuilder.make("")
                    .setArgs("content_id", mContentId)
                    .setArgs("forum_id", mBoardId)
                    .setArgs("other", tag);
        }

        // Built even when the ids are null, because the adapter below needs its item list.
        mViewModel = new ThreadCommentDetailViewModel(mContentId, mPid);
        mViewModel.setAuthorInfo(mBoardId, mCommentAuthor, mContentAuthor);

        // Listener for the comment header holder.
        ThreadCommentViewHolder.CommentViewListener commentViewListener = new ThreadCommentViewHolder.CommentViewListener() {
            @Override
            public void onCommentReplyClick(ItemViewHolder<ThreadCommentVO> holder, ThreadCommentVO data, ThreadReplyVO replyVO) {
                super.onCommentReplyClick(holder, data, replyVO);
                // Restores the comment-level listener, since an earlier reply click may have left
                // a per-reply listener installed.
                mPublishWindow.setPostBtnClickListener(mCommentPostListener);
                // Board id 0 is passed here, while the snapshot text click passes mBoardId.
                mSnapshotWindow.bindPost(0, mContentId, 0, true);
                if (!TextUtils.isEmpty(data.user.nickName)) {
                    mPublishWindow.setHint("回复 " + data.user.nickName);
                }
            }

            @Override
            public void onCommentDeleteClick(ThreadCommentViewHolder holder, ThreadCommentVO comment) {
                // Deletion runs only after the user confirms. On success the tip shows and exist
                // closes the sheet, since the comment it shows is gone.
                CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        mViewModel.getRemoteModel().deleteComment(mContentId, comment.commentId, new DataCallback<Boolean>() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                holder.showDeleteTips(false);
                            }

                            @Override
                            public void onSuccess(Boolean success) {
                                holder.showDeleteTips(true);
                                exist();
                            }
                        });
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
            }
        };

        // The create override only delegates to super; the factory is what binds
        // commentViewListener to the comment detail holder.
        ItemViewHolderFactory2<ThreadCommentVO, ThreadCommentCallback> commentViewFactory = new ItemViewHolderFactory2<ThreadCommentVO, ThreadCommentCallback>(
                ThreadCommentDetailViewHolder.LAYOUT_ID, ThreadCommentDetailViewHolder.class, commentViewListener) {

            @Override
            public ItemViewHolder create(ViewGroup parent, int viewType) {
                return super.create(parent, viewType);
            }
        };

        // The listener gets the model's remote model at construction, and the super calls below go
        // through it.
        ThreadReplyItemViewHolder.ReplyViewListener replyViewListener = new ThreadReplyItemViewHolder.ReplyViewListener(mViewModel.getRemoteModel()) {
            @Override
            public void onLikeClick(ThreadReplyItemViewHolder holder, ThreadReplyVO data) {
                super.onLikeClick(holder, data);

                if (mBizLogBuilder != null) {
                    // Read after super.onLikeClick has run; with liked equal to 1 it logs
                    // "btn_com_like_cancel", and with 0 it logs "btn_com_like".
                    String btnName = data.liked > 0 ? "btn_com_like_cancel" : "btn_com_like";
                    mBizLogBuilder.clone()
                            .setArgs("ac_action", "click")
                            .eventOfItemClick()
                            .setArgs("btn_name", btnName)
                            .setArgs("column_element_name", "nrplxqy_pl")
                            .setArgs("comment_id", data.commentId)
                            .commit();
                }
            }

            @Override
            public void onReplyExposure(ThreadReplyVO replyVO) {
                super.onReplyExposure(replyVO);
            }

            @Override
            public void onReplyClick(ThreadReplyItemViewHolder holder, ThreadReplyVO replyVO, int position) {
                mSnapshotWindow.bindPost(0, mContentId, 0, true);
                mPublishWindow.setPostBtnClickListener(new PublishView.PostListener() {
                    @Override
                    public void onSend(String data, String extra) {
                        // Disabled while the request is in flight to block a double send; failure
                        // turns it back on, and success resets the window.
                        mPublishWindow.setPostBtnEnable(false);
                        mViewModel.postReply(data, replyVO.replyId, replyVO.user, new DataCallback<ThreadReplyVO>() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                mPublishWindow.showPostResultWithMessage(0, false, errorMessage);
                                mPublishWindow.setPostBtnEnable(true);
                            }

                            @Override
                            public void onSuccess(ThreadReplyVO replyVO) {
                                mPublishWindow.reset();
                                mPublishWindow.showPostResult(0, true);
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mViewModel.getReplyStartPosition(), 0);
                                if (mBizLogBuilder != null) {
                                    mBizLogBuilder.clone()
                                            .setArgs("ac_action", "click")
                                            .eventOfItemClick()
                                            .setArgs("btn_name", "btn_reply_success")
                                            .setArgs("comment_id", replyVO.commentId)
                                            .commit();
                                }
                            }
                        });
                        // Logged as soon as the request is sent, before its result is known.
                        if (mBizLogBuilder != null) {
                            mBizLogBuilder.clone()
                                    .setArgs("ac_action", "click")
                                    .eventOfItemClick()
                                    .setArgs("btn_name", "btn_reply_post")
                                    .commit();
                        }
                    }

                    @Override
                    public void onSendWithPicture(String data, EditContentPic pic, String extra) {
                        Logger2.debug("ThreadPost### data:" + data + " url:" + (pic != null ? pic.remoteUrl : "") + " extra:" + extra);

                    }
                });
                if (!TextUtils.isEmpty(replyVO.user.nickName)) {
                    mPublishWindow.setHint("回复 " + replyVO.user.nickName);
                }
                if (mBizLogBuilder != null) {
                    mBizLogBuilder.clone()
                            .setArgs("ac_action", "click")
                            .eventOfItemClick()
                            .setArgs("action", "btn_reply")
                            .setArgs("comment_id", replyVO.commentId)
                            .setArgs("column_element_name", "nrplxqy_pl")
                            .commit();
                }

            }

            @Override
            public void onReplyItemClick(ThreadReplyItemViewHolder viewHolder, ThreadReplyVO data) {
                super.onReplyItemClick(viewHolder, data);
            }

            @Override
            public void onDeleteClick(ThreadReplyItemViewHolder holder, ThreadReplyVO data, int position) {
                super.onDeleteClick(holder, data, position);
                // The delete dialog comes from the holder; only a confirm sends the delete, and
                // its result only toggles the holder's tip.
                holder.showDeleteDialog(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        mViewModel.deleteReply(data, new DataCallback<Boolean>() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                holder.showDeleteTips(false);
                            }

                            @Override
                            public void onSuccess(Boolean success) {
                                holder.showDeleteTips(true);
                            }
                        });

                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
            }
        };
        // Each ListItem supplies its own view type, and that number selects one of the
        // registrations below.
        MultiTypeViewHolderFactory<ListItem> viewHolderFactory = new MultiTypeViewHolderFactory(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> items, int position) {
                return items.get(position).getItemType();
            }
        });
        // Type 102 is the comment detail holder, built through the factory so it gets
        // commentViewListener. Type 103 is the reply item holder with replyViewListener. Types
        // 104, 101 and 202 are registered without listeners.
        viewHolderFactory.addFactory(102, commentViewFactory);
        viewHolderFactory.addType(104, ThreadCommentVoteUserListViewHolder.LAYOUT_ID, ThreadCommentVoteUserListViewHolder.class);
        viewHolderFactory.addType(101, ThreadReplySummaryViewHolder.LAYOUT_ID, ThreadReplySummaryViewHolder.class);
        viewHolderFactory.addType(202, R.layout.forum_detail_vh_reply_empty, ObjectItemViewHolder.class);
        viewHolderFactory.addTypeWithListener(103, ThreadReplyItemViewHolder.LAYOUT_ID, ThreadReplyItemViewHolder.class, replyViewListener);
        mAdapter = new RecyclerViewAdapter(getContext(), mViewModel.getItemList(), viewHolderFactory);

        initHeaderBar();

        // The footer calls requestNextPage when more replies are wanted; it starts with its "no
        // more" variant.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Retry from the error state runs the full two-stage load again.
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // Must come before refresh, whose success path writes to mSnapshotWindow.
        initPublishWindow();
        refresh();
    }

    /**
     * Caches the status bar height for the sheet layout and makes the close button collapse the
     * sheet through exist.
     */
    private void initHeaderBar() {
        View headerView = $(R.id.header_bar);
        final Context context = getContext();
        if (context != null) {
            mStatusBarHeight = DensityUtil.getStatusBarHeight();

            View closeButton = headerView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exist();
                }
            });
        }
    }

    /**
     * Configures the sheet: how it closes, how taps and pull-downs are handled, loading versus
     * content during the animation, and where its content ends. It then starts the expand
     * animation. It does nothing until both mExpandSwitchLayout and a context exist.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initExpandSwitchLayout() {
        if (mExpandSwitchLayout == null || getContext() == null) {
            return;
        }

        mExpandSwitchLayout.setInterceptTouch(true);

        mExpandSwitchLayout.setSwitchListener(new AbsViewOffsetLayout.SwitchListener() {
            @Override
            public void onStatusChanged(int status) {
                // When the layout reports status 2, the page is marked as gone back and the
                // activity back press runs.
                if (status == 2) {
                    setHasGoBacked(true);
                    onActivityBackPressed();
                }
            }

            @Override
            public void onVisibilityChanged(int status, boolean isShow) {

            }
        });
        // Detects taps on the sheet. It keeps the ACTION_DOWN y in downY, and a release that moved
        // less than touchSlop counts as a tap.
        mExpandSwitchLayout.setOnTouchListener(new View.OnTouchListener() {
            private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float y = event.getY();
                        // With a touchSlop of 24, a down at 300 and an up at 310 differ by 10 and
                        // count as a tap, while an up at 340 differs by 40 and does not.
                        if (Math.abs(y - downY) < touchSlop) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            // Tap-to-close applies only while the first list item is visible, that
                            // is, when the list is at its top.
                            if (firstVisibleItemPosition == 0) {
                                if (v instanceof ImageView) {
                                    return false;
                                }

                                //判断点击事件点是否在 header 范围内点击header关闭
                                int[] location = new int[]{0, 0};
                                $(R.id.header_bar).getLocationOnScreen(location);
                                // The header's top on screen is compared with the tap y; with the
                                // header top at 400, a tap at y 250 closes the sheet and consumes
                                // the event.
                                if (location[1] > y) {
                                    exist();
                                    return true;
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });

        mExpandSwitchLayout.setPtrHandler(new OffsetCallback() {
            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onHandlerChanged(OffsetHandler offsetHandler) {

            }

            @Override
            public void onLayoutAttached(AbsViewOffsetLayout parent) {

            }

            @Override
            public boolean canPullDown(AbsViewOffsetLayout parent, View content) {
                // In any state other than content (loading, empty, error) the sheet may always be
                // pulled down. In content state it may be pulled down only when the list cannot
                // scroll further up.
                if (mNGStateView.getState() != NGStateView.ContentState.CONTENT) {
                    return true;
                }

                return !mRecyclerView.canScrollVertically(-1);
            }
        });

        mExpandSwitchLayout.setAnimationListener(new ExpandSwitchLayout.AnimationListener() {
            @Override
            public void onAnimationStart() {
                // Loading shows while the sheet animates. At the end, tryToShowContent switches to
                // content unless a load has already set empty or error.
                showLoading();
            }

            @Override
            public void onAnimationEnd() {
                tryToShowContent();
            }
        });

        int width = DensityUtil.getScreenWidth(getContext());
        int[] location = new int[2];
        mRootView.getLocationInWindow(location);

        AnimInfo animInfo = new AnimInfo();
        animInfo.imgDstPos = new Point(0, location[1]);
        animInfo.itemStartTop = width;
        animInfo.itemStartBottom = width;
        // Content ends below the status bar, the root's window offset, a fifth of the screen width
        // and 22 dp. For example, a status bar of 72, an offset of 0, a width of 1080 and 22 dp at
        // 66 px give 72 + 0 + 216 + 66 = 354.
        animInfo.itemEndTop = mStatusBarHeight + location[1] + width / 5 + DensityUtils.dpToPx(getContext(), 22);
        ViewGroup mParent = (ViewGroup) mRecyclerView.getParent();
        // Pads the list's parent by the same amount, so the resting content starts where the
        // animation ends.
        mParent.setPadding(0, animInfo.itemEndTop, 0, 0);
        animInfo.type = 1;
        mExpandSwitchLayout.setTopCorners(DensityUtils.dpToPx(getContext(), 12));
        mExpandSwitchLayout.setNeedExpandAlphaAnim(true);
        mExpandSwitchLayout.startExpand(animInfo);
    }

    /**
     * Builds the input window and its comment bar, wires the bar's reply and upvote buttons, and
     * creates the shared comment listener. It also hides the keyboard when a list drag starts.
     */
    private void initPublishWindow() {
        // Inflated without a parent; attachTo below adds it to the root view.
        mPublishWindow = (PublishWindow) mInflater.inflate(R.layout.view_layout_comment_publish_window, null, false);
        mSnapshotWindow = new CommentBarView($(R.id.comment_publish_window_snapshot), mPublishWindow, true, true);
        mSnapshotWindow.setTextClickListener(new CommentBar.TextClickListener() {
            @Override
            public void onTextClick(View v, String data) {
                Logger2.debug("ThreadPost###   extra:" + data);
                // The bar can be tapped before the comment loads; without the comment the tap only
                // shows a toast.
                if (mViewModel.getComment() == null) {
                    ToastUtils.showToast(getContext(), "数据异常，请稍后再试");
                    return;
                }
                // Puts the comment listener back, because a reply click may have replaced it.
                mPublishWindow.setPostBtnClickListener(mCommentPostListener);
                mSnapshotWindow.bindPost(mBoardId, mContentId, 0, true);
                if (mBizLogBuilder != null) {
                    mBizLogBuilder.clone()
                            .setArgs("ac_action", "click")
                            .eventOfItemClick()
                            .setArgs("action", "btn_reply")
                            .setArgs("content_id", mContentId)
                            .setArgs("comment_id", mPid)
                            .setArgs("column_element_name", "nrplxqy_hf")
                            .commit();
                }
            }
        });

        mSnapshotWindow.setUpvoteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewModel.getComment() == null) {
                    ToastUtils.showToast(getContext(), "数据异常，请稍后再试");
                    return;
                }
                // Stays disabled until the toggle request returns either way, so repeated taps
                // cannot send overlapping toggles.
                mSnapshotWindow.setUpvoteEnabled(false);
                mViewModel.toggleLike(new DataCallback<Integer>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mSnapshotWindow.setUpvoteEnabled(true);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        // The bar takes its count and state from the model's comment after the
                        // toggle, not from the returned Integer.
                        ThreadCommentVO threadCommentVO = mViewModel.getComment();
                        mSnapshotWindow.setUpvoteCount(threadCommentVO.likes);
                        mSnapshotWindow.setLikedState(threadCommentVO.liked, true);
                        mSnapshotWindow.setUpvoteEnabled(true);
                    }
                }, mBizLogBuilder);
            }
        });
        mSnapshotWindow.setUpvoteEnabled(true);
        mPublishWindow.setSnapWindow(mSnapshotWindow);
        // Attaches the window to the root view as its container.
        mPublishWindow.attachTo((ViewGroup) mRootView);

        mCommentPostListener = new PublishView.PostListener() {
            @Override
            public void onSend(String data, String extra) {
                Logger2.debug("ThreadPost### content:" + data + " extra:" + extra);
                mPublishWindow.setPostBtnEnable(false);
                // Passes a null reply id and null user, where the per-reply listener passes the
                // target reply's id and user.
                mViewModel.postReply(data, null, null, new DataCallback<ThreadReplyVO>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mPublishWindow.showPostResultWithMessage(0, false, errorMessage);
                        mPublishWindow.setPostBtnEnable(true);
                    }

                    @Override
                    public void onSuccess(ThreadReplyVO replyVO) {
                        mPublishWindow.reset();
                        mPublishWindow.showPostResult(0, true);
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mViewModel.getReplyStartPosition(), 0);
                    }
                });

                if (mBizLogBuilder != null) {
                    mBizLogBuilder.clone()
                            .setArgs("ac_action", "click")
                            .eventOfItemClick()
                            .setArgs("btn_name", "btn_reply_post")
                            .commit();
                }
            }

            @Override
            public void onSendWithPicture(String data, EditContentPic pic, String extra) {
                Logger2.debug("ThreadPost### data:" + data + " url:" + (pic != null ? pic.remoteUrl : "") + " extra:" + extra);
            }
        };
        mPublishWindow.setPostBtnClickListener(mCommentPostListener);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // On the start of a drag the keyboard hides only when nothing has been
                        // typed and DensityUtils.shouldKeepKeyboard says the current activity need
                        // not keep it.
                        if (TextUtils.isEmpty(mPublishWindow.getContent()) &&
                                !DensityUtils.shouldKeepKeyboard(getEnvironment().getCurrentActivity())) {
                            mPublishWindow.hideKeyboard();
                        }
                }

            }
        });
    }

    /**
     * Two-stage load. loadComment fills the comment items and the bar; only then does
     * mViewModel.refresh fetch the first reply page, which is appended after them.
     */
    private void refresh() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
        mViewModel.loadComment(new DataCallback<List<ListItem>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                showError(errorMessage);
            }

            @Override
            public void onSuccess(List<ListItem> datas) {
                // Without a comment the page shows empty and the reply request is never made.
                if (mViewModel.getComment() == null) {
                    showEmpty();
                    return;
                }
                ThreadCommentVO threadCommentVO = mViewModel.getComment();
                mSnapshotWindow.setUpvoteCount(threadCommentVO.likes);
                mSnapshotWindow.setLikedState(threadCommentVO.liked, false);
                //设置快照的用户昵称
                mSnapshotWindow.setHintText(threadCommentVO.user.nickName);
                // setAll replaces the list with the comment items; the reply page is added to it
                // later with addAll.
                mAdapter.setAll(datas);
                mViewModel.setAuthorInfo(mBoardId, mCommentAuthor, mContentAuthor);
                final long start = SystemClock.uptimeMillis();
                final int firstPageIndex = mViewModel.getPageInfo().firstPageIndex();
                mViewModel.refresh(new ListDataCallback<List<ListItem>, PageInfo>() {
                    @Override
                    public void onSuccess(List<ListItem> adapterItems, PageInfo pageInfo) {
                        // Content shows even when the reply page is empty; in that case the footer
                        // status is left as it was.
                        showContent();

                        if (adapterItems != null && !adapterItems.isEmpty()) {
                            mAdapter.addAll(adapterItems);
                            // The footer shows "has more" when the page has a next page. Otherwise
                            // it shows "no more" only when shouldShowNoMore allows it, and hides
                            // in every other case.
                            if (pageInfo.hasNext()) {
                                mLoadMoreView.showHasMoreStatus();
                            } else {
                                if (mViewModel.shouldShowNoMore()) {
                                    mLoadMoreView.showNoMoreStatus();
                                } else {
                                    mLoadMoreView.hide();
                                }
                            }
                        }

                        // Runs after the replies are in the adapter, so a reply on this page can
                        // be found by position.
                        tryToLocateReplyItem();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failed reply page turns the whole page to the error state, even though
                        // the comment itself loaded.
                        mLoadMoreView.showLoadMoreErrorStatus();
                        showError(errorMessage);

                    }
                }, true);
            }
        });
    }

    /**
     * Keeps an empty or error state that was set during the open animation from being replaced by
     * content.
     */
    private void tryToShowContent() {
        if (mNGStateView.getState() == NGStateView.ContentState.EMPTY
                || mNGStateView.getState() == NGStateView.ContentState.ERROR) {
            return;
        }

        showContent();
    }

    /**
     * 请求下一页
     */
    private void requestNextPage() {
        // No comment means nothing was loaded yet, so no reply page is requested.
        if (mViewModel.getComment() == null) {
            return;
        }
        final long start = SystemClock.uptimeMillis();

        final int nextPageIndex = mViewModel.getPageInfo().getCurrPage();
        mViewModel.nextPage(new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> listItems, PageInfo pageInfo) {
                // Items are added before checking the page; an empty page shows "no more" even
                // when pageInfo reports a next page.
                mAdapter.addAll(listItems);
                if (listItems.isEmpty()) {
                    mLoadMoreView.showNoMoreStatus();
                } else if (pageInfo.hasNext()) {
                    mLoadMoreView.showHasMoreStatus();
                } else {
                    mLoadMoreView.showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mLoadMoreView.showLoadMoreErrorStatus();
            }
        });
    }

    /**
     * Back closes layers in order. An open emotion panel is hidden first. Then the keyboard is
     * hidden, and if the sheet's status is 1 the event is consumed there. Next, when no swipe-back
     * is running and the status is 1, the sheet is collapsed. Any other case goes to the default
     * handling.
     */
    @Override
    public boolean onBackPressed() {
        if (mPublishWindow.isVisible()) {
            if (mPublishWindow.isEmotionVisible()) {
                mPublishWindow.hideEmotion();
                return true;
            }
            mPublishWindow.hideKeyboard();

            if (mExpandSwitchLayout != null && mExpandSwitchLayout.getStatus() == 1) {
                return true;
            }
        }

        if (mSwipeBackLayout != null && !mSwipeBackLayout.isSwipeBacking()) {
            if (mExpandSwitchLayout != null && mExpandSwitchLayout.getStatus() == 1) {
                exist();
                return true;
            }
        }

        return super.onBackPressed();
    }

    /**
     * Collapses the sheet when one exists; otherwise it falls back to the activity's back press.
     */
    public void exist() {
        if (mExpandSwitchLayout != null) {
            mExpandSwitchLayout.collapse();
        } else {
            onActivityBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restores the sheet's saved state when it asks for that, before switching the state view to
     * content.
     */
    private void showContent() {
        if (mExpandSwitchLayout != null && mExpandSwitchLayout.needRestoreState()) {
            mExpandSwitchLayout.restoreState();
        }
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
    }

    private void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    /**
     * The error text is replaced only when a non-empty message arrives; otherwise the view's own
     * error text stays.
     */
    private void showError(String message) {
        mNGStateView.setState(NGStateView.ContentState.ERROR);
        if (!TextUtils.isEmpty(message)) {
            mNGStateView.setErrorTxt(message);
        }
    }

    /**
     * Restores the sheet's state the same way as showContent before it shows loading.
     */
    private void showLoading() {
        if (mExpandSwitchLayout != null && mExpandSwitchLayout.needRestoreState()) {
            mExpandSwitchLayout.restoreState();
        }
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    @Override
    public boolean observeForeground() {
        return true;
    }

    private void startRecordTime() {
        mRecordTimeStart = SystemClock.uptimeMillis();
    }

    /**
     * Scrolls the wanted reply to the top of the list. "-1" uses the model's default position, any
     * other non-empty id is looked up, and a negative position means no scroll.
     */
    private void tryToLocateReplyItem() {
        if ("-1".equals(mSpecificCid)) {
            int pos = mViewModel.getDefaultLocatePosition();
            if (pos >= 0) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
            }
        } else {
            if (!TextUtils.isEmpty(mSpecificCid)) {
                int pos = mViewModel.findReplyPosition(mSpecificCid);
                if (pos >= 0) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                }
            }
        }
    }


}
