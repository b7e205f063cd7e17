/*
 * Shows one forum post as a scrolling list of panels, with a comment bar and pop-up compose window
 * at the bottom and a toolbar whose author strip fades in as the list scrolls. The flow runs in a
 * fixed order. onCreate turns the bundle arguments into PostDetailArgs and initialises
 * PostDetailViewModel. onInflateView keeps the inflater. onInitView builds the views and then
 * subscribes to the view model's LiveData, which drives the content, load-more and page states.
 * Framework notifications update the cached ContentDetail in place, adjusting its like and comment
 * counts, and push the new values to the comment bar. Video autoplay is started when content
 * appears or the page returns to the foreground, and players are released on pause, background and
 * refresh.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.StatusBarMode;
import app.keys2.BundleUtils2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.content.UpvoteHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.videoplayer.ListVideoAutoPlayController;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.post.PostDetail;
import cn.brivovia.gamemanager.model.content.share.ShareRecommendContent;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishWindow;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.uikit.generic.NGTextView;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import comment2.CommentBar;
import comment2.CommentBarView;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import log.Logger2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.loadmore.OnLoadMoreListener2;

import navigator.UserNavigator;

import ptr.PtrHandler;

import app.share.ShareCallback;

import recommend.ShareRecommendApi;

import melvotec.MelvoTec;

import app.threads2.TaskExecutors;

import post.tracker.PostCardTracker;

import app.util.BundleBuilder2;

import app.video2.CoverVideoPlayerManager;
import app.video2.VideoPlayerController;

/**
 * Every name listed here except the follow/unfollow one has its own branch in onNotify that
 * compares it against the notification's messageName.
 */
@Alias(
    value = {
        "forum_post_upvote",
        "forum_posts_deleted",
        "forum_new_thread_comment",
        "forum_thread_comment_deleted",
        "sns_relationship_follow_unfollow_user_state_change",
        "forum_edit_theme"
    }
)
public class PostDetailFragment extends BaseBizRootViewFragment {

    // Created in onCreate, before any view exists. Every observer, listener and lifecycle callback
    // below reads from it.
    private PostDetailViewModel mDetailViewModel;

    // The toolbar's centre container that holds the author strip. It is assigned only when the
    // toolbar exists, starts GONE, and is made visible and faded in by the list's scroll offset.
    private FrameLayout mCenterContainer;

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    private LoadMoreView mLoadMoreView;
    // Captured in onInflateView and used by initPublishWindow, so inflation must happen before
    // onInitView.
    private LayoutInflater mInflater;

    // Inflated from the layout as a PublishWindow and attached to the root view. Its post listener
    // is replaced by comment rows for replies and reset to this page's listener from the comment
    // bar's text click.
    private PublishView mPublishWindow;
    private NGStateView mNGStateView;

    // Comment bar built around the snapshot view and the publish window. It shows the like count
    // and state and the comment count, and it is the entry point for writing a comment.
    private CommentBar mSnapshotWindow;
    private PtrFrameLayout mPtrLayout;
    private ToolBar mToolBar;

    private View mAuthor;
    private ImageLoadView mAvatar;
    private TextView mAuthorName;
    private NGTextView mAuthorHonor;

    // Last alpha applied to the author strip, clamped to the range 0 to 1 by the scroll listener.
    private float mCenterContainerAlpha;
    // Created lazily on the first share tap and reused afterwards, with only its content refreshed
    // through setContent.
    private PostDetailShareDialogWarp mMoreInfoDialogWarp;

    // Builds the list's view holders. It receives the latest ContentDetail on every non-null
    // content emission.
    private PostDetailAdapterFactory mPostDetailViewHolderFactory;

    // Created last in initView, so it is null until views exist. onBackground and onForeground
    // therefore check it before use.
    private ListVideoAutoPlayController mListVideoAutoPlayController;

    // A single shared instance, so the delayed post made in setViewState can be cancelled in
    // onBackground with removeMainCallbacks.
    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            mListVideoAutoPlayController.autoPlayVisibleVideo();
        }
    };

    // Created in initView and also handed to the view holder factory. Because both hold the same
    // builder, the arguments the content observer adds later reach the rows too.
    private BizLogBuilder2 mBizLogBuilder;

    // Subscribes four lifecycle-bound observers. They must be added after initView because each
    // one touches views, the adapter factory or the comment bar created there.
    private void initObserver() {
        mDetailViewModel.getContentDetailLiveData().observe(this, new Observer<ContentDetail>() {
            @Override
            public void onChanged(@Nullable ContentDetail contentDetail) {
                // A null emission is ignored, leaving the previous content on screen.
                if (contentDetail == null) {
                    return;
                }
                mPostDetailViewHolderFactory.setContentDetail(contentDetail);
                if (mBizLogBuilder != null) {
                    // Runs after the post loads. It rewrites content_id from the args and adds
                    // forum_id, which was not yet known when the builder was created in initView.
                    mBizLogBuilder.setArgs("content_id", mDetailViewModel.getArgs().getContentId()).setArgs("forum_id", mDetailViewModel.getBoardId());

                }
                updateToolbarAuthorInfo(contentDetail);

                mSnapshotWindow.setUpvoteCount(contentDetail.likeCount);
                // The liked state comes from the view model rather than from contentDetail.liked.
                // The second argument is false here, whereas the notification path in onNotify
                // passes true.
                mSnapshotWindow.setLikedState(mDetailViewModel.isUpVote(), false);

                // Keeps the comment list view model's count in step with the server count carried
                // by the post detail.
                mDetailViewModel.getThreadCommentListViewModel().setThreadCommentCount(contentDetail.commentCount);
            }
        });
        mDetailViewModel.getDetailPanelLiveData().observe(this, new Observer<List<AbsPostDetailPanelData>>() {
            @Override
            public void onChanged(@Nullable List<AbsPostDetailPanelData> data) {
                // The emitted list itself is not read. Each emission, whether from a first load, a
                // refresh or a load-more, re-runs the steps below.
                mPtrLayout.B();
                tryToLocateCommentItem();
                if (mDetailViewModel.getArgs().isAutoShowPostDialog()) {
                    // The flag is cleared before the click, so the compose entry opens only once,
                    // on the first panel emission, and not again after refresh or load-more.
                    mDetailViewModel.getArgs().setAutoShowPostDialog(false);
                    mSnapshotWindow.performClick();
                }
            }
        });
        mDetailViewModel.getLoadMoreLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status == null) {
                    return;
                }
                // Status codes map as follows: -1 hides the footer, 0 shows that more can load, 1
                // shows the end of the list, and 2 shows a load error. Any other value leaves the
                // footer unchanged.
                switch (status) {
                    case -1:
                        mLoadMoreView.hide();
                        break;
                    case 0:
                        mLoadMoreView.showHasMoreStatus();
                        break;
                    case 1:
                        mLoadMoreView.showNoMoreStatus();
                        break;
                    case 2:
                        mLoadMoreView.showLoadMoreErrorStatus();
                        break;
                }
            }
        });
        // The pair's second value is used only for EMPTY, as the empty text. A page view is logged
        // on every CONTENT emission, so a successful refresh logs another one.
        mDetailViewModel.getStateLiveData().observe(this, new Observer<Pair<NGStateView.ContentState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<NGStateView.ContentState, String> pair) {
                if (pair != null) {
                    if (NGStateView.ContentState.LOADING == pair.first) {
                        mNGStateView.setState(NGStateView.ContentState.LOADING);
                    } else if (NGStateView.ContentState.CONTENT == pair.first) {
                        mNGStateView.setState(NGStateView.ContentState.CONTENT);
                        statPageView();
                    } else if (NGStateView.ContentState.ERROR == pair.first) {
                        mNGStateView.setState(NGStateView.ContentState.ERROR);
                    } else if (NGStateView.ContentState.EMPTY == pair.first) {
                        mNGStateView.setState(NGStateView.ContentState.EMPTY);
                        if (!TextUtils.isEmpty(pair.second)) {
                            mNGStateView.setEmptyTxt(pair.second);
                        }
                    }
                }
            }
        });
    }

    // Must run after mRecyclerView and mRootView are set, because it adds a scroll listener to the
    // list and attaches the publish window to the root view. initView calls it after its
    // findViewById calls.
    private void initPublishWindow() {

        // Inflated with no parent. It is placed in the view tree later by attachTo.
        mPublishWindow = (PublishWindow)mInflater.inflate(R.layout.view_layout_comment_publish_window, null, false);
        mSnapshotWindow = new CommentBarView($(R.id.comment_publish_window_snapshot), mPublishWindow, false, true);

        mSnapshotWindow.setTextClickListener(new CommentBar.TextClickListener() {
            @Override
            public void onTextClick(View view, String text) {
                ContentDetail contentDetail = mDetailViewModel.getContentDetailLiveData().getValue();
                // When the post's closed flag is set, a notice dialog is shown and no compose is
                // bound.
                if (null != contentDetail && contentDetail.closed) {
                    new CommonDialog.Builder()
                        .setTitle("提示")
                        .setMessage("该帖子发布者关闭了评论回复功能，您暂时不能回复")
                        .setCancelable(true)
                        .setConfirmText("确认")
                        .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                            @Override
                            public void onDialogConfirm() {

                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
                    return;
                }
                // A tap while the comment list is still loading does nothing, so a comment cannot
                // be bound against a half-loaded list.
                if (!mDetailViewModel.getThreadCommentListViewModel().isLoading()) {
                    // A reply listener set by a comment row may still be in place; null restores
                    // this page's own comment listener.
                    mPublishWindow.setPostBtnClickListener(null);
                    mSnapshotWindow.bindPost(mDetailViewModel.getBoardId(), mDetailViewModel.getContentId(), mDetailViewModel.getGameId(), false);
                }
            }
        });
        mSnapshotWindow.setUpvoteClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled until either callback fires, so repeated taps cannot
                // send overlapping upvote requests.
                mSnapshotWindow.setUpvoteEnabled(false);
                UpvoteHelper.UpvoteCallback upvoteCallback = new UpvoteHelper.UpvoteCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mSnapshotWindow.setUpvoteEnabled(true);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        mSnapshotWindow.setUpvoteEnabled(true);

                        // Which event is logged here depends on isUpVote as it reads when the
                        // callback runs, not on the value at the moment of the click.
                        if (mDetailViewModel.isUpVote()) {
                            PostCardTracker.trackSpecialClick(
                                    "twzw",
                                    mDetailViewModel.getContentId(),
                                    String.valueOf(mDetailViewModel.getBoardId()),
                                    String.valueOf(mDetailViewModel.getAuthorUcid()),
                                    "like_cancel",
                                    "success",
                                    null,
                                    mDetailViewModel.getRecId());
                        } else {
                            PostCardTracker.trackSpecialClick(
                                    "twzw",
                                    mDetailViewModel.getContentId(),
                                    String.valueOf(mDetailViewModel.getBoardId()),
                                    String.valueOf(mDetailViewModel.getAuthorUcid()),
                                    "like",
                                    "success",
                                    null,
                                    mDetailViewModel.getRecId()
                            );
                        }
                    }
                };

                // The click chooses between cancel and upvote from the current state. The attempt
                // event, with a null result, is logged right after the request starts, and the
                // success event follows from the callback.
                if (mDetailViewModel.isUpVote()) {
                    UpvoteHelper.cancelUpvote(mDetailViewModel.getContentId(), upvoteCallback);
                    PostCardTracker.trackSpecialClick(
                            "twzw",
                            mDetailViewModel.getContentId(),
                            String.valueOf(mDetailViewModel.getBoardId()),
                            String.valueOf(mDetailViewModel.getAuthorUcid()),
                            "like_cancel",
                            null,
                            null,
                            mDetailViewModel.getRecId());
                } else {
                    UpvoteHelper.upvote(mDetailViewModel.getContentId(), upvoteCallback);

                    PostCardTracker.trackSpecialClick(
                            "twzw",
                            mDetailViewModel.getContentId(),
                            String.valueOf(mDetailViewModel.getBoardId()),
                            String.valueOf(mDetailViewModel.getAuthorUcid()),
                            "like",
                            null,
                            null,
                            mDetailViewModel.getRecId()
                    );
                }

            }
        });
        // Toggles between post and comments. Take a list with a header at 0 and the body at 1. If
        // the first visible row is 0, the check returns false and the list jumps to the comment
        // area. If the first visible row is 3, it returns true and the list jumps back to the top.
        mSnapshotWindow.setCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager lm = (LinearLayoutManager)mRecyclerView.getLayoutManager();

                if (!isThreadBodyInvisible()) {
                    lm.scrollToPositionWithOffset(mDetailViewModel.getThreadCommentListViewModel().getCommentAreaIndex(), 0);
                } else {
                    lm.scrollToPositionWithOffset(0, 0);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new  RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check is negated before being passed on, so the comment bar's entry switches
                // state as the first visible row crosses the thread body's index.
                boolean isBodyInvisible = !isThreadBodyInvisible();
                setCommentSwitchBtn(isBodyInvisible);
            }
        });

        mPublishWindow.attachTo((ViewGroup)mRootView);
        // This is the page's default post listener. Comment rows may replace it for replies, and
        // it comes back when the bar's text click passes null.
        mPublishWindow.setPostBtnClickListener(new PublishView.PostListener() {
            @Override
            public void onSend(String content, String s2) {
                Logger2.debug("ThreadPost### data:" + content);
            }

            @Override
            public void onSendWithPicture(final String content, EditContentPic data, String s2) {
                Logger2.debug("ThreadPost### data:" + content + " url:" + (data != null ? data.remoteUrl : "") + " extra:" + s2);
                // Disabled for the duration of the request. It is re-enabled on failure, and the
                // success path resets the window instead.
                mPublishWindow.setPostBtnEnable(false);
                // Read before the comment is added, so the success path can tell whether this is
                // the post's first comment and show a different message.
                final boolean hasComment = mDetailViewModel.getThreadCommentListViewModel().hasThreadComments();

                DataCallback<ThreadCommentVO> dataCallback = new DataCallback<ThreadCommentVO>() {

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mPublishWindow.showPostResultWithMessage(0, false, errorMessage);
                        mPublishWindow.setPostBtnEnable(true);
                        PostCardTracker.trackSpecialClick(
                                "twzw",
                                mDetailViewModel.getContentId(),
                                String.valueOf(mDetailViewModel.getBoardId()),
                                String.valueOf(mDetailViewModel.getAuthorUcid()),
                                "comment",
                                "fail",
                                null,
                                mDetailViewModel.getRecId()
                        );
                    }

                    @Override
                    public void onSuccess(ThreadCommentVO comment) {
                        mPublishWindow.reset();
                        if (!hasComment) {
                            mPublishWindow.showPostResultWithMessage(0, true, "消灭0回复是一种美德");
                        } else {
                            mPublishWindow.showPostResult(0, true);
                        }
                        LinearLayoutManager lm = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                        // After a successful post, the list jumps to the index the comment list
                        // view model reports for the new comment.
                        lm.scrollToPositionWithOffset(mDetailViewModel.getThreadCommentListViewModel().getNewCommentIndex(), 0);

                        PostCardTracker.trackSpecialClick(
                                "twzw",
                                mDetailViewModel.getContentId(),
                                String.valueOf(mDetailViewModel.getBoardId()),
                                String.valueOf(mDetailViewModel.getAuthorUcid()),
                                "comment",
                                "success",
                                null,
                                mDetailViewModel.getRecId()
                        );
                    }
                };

                // Starts the request and then logs the attempt event with a null result. The
                // success or fail event is logged later from the callback.
                mDetailViewModel.getThreadCommentListViewModel().addThreadComment(content, data, dataCallback);

                PostCardTracker.trackSpecialClick(
                        "twzw",
                        mDetailViewModel.getContentId(),
                        String.valueOf(mDetailViewModel.getBoardId()),
                        String.valueOf(mDetailViewModel.getAuthorUcid()),
                        "comment",
                        null,
                        null,
                        mDetailViewModel.getRecId()
                );

            }
        });

    }

    // Binds views and wires the toolbar, error retry, pull-to-refresh, comment bar, adapter,
    // load-more footer, scroll fade and autoplay controller, in that order. Later steps depend on
    // earlier ones: the adapter factory needs the publish window and comment bar from
    // initPublishWindow.
    private void initView() {

        mToolBar = (ToolBar)findViewById(R.id.header_bar);
        mNGStateView = (NGStateView)findViewById(R.id.ng_state_view);
        mPtrLayout = (PtrFrameLayout)findViewById(R.id.ptr_layout);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);

        mToolBar.setBackIconVisible(true).setRightIcon1(R.drawable.ng_navbar_more_icon).setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }

            @Override public void onRightIcon1Click() {
                showShareDialog();
            }
        }).setTransparent(1);
        // Must follow the mToolBar assignment. It sets mCenterContainer, which the scroll listener
        // below dereferences.
        setupToolbarAuthorInfo();
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state view switches to LOADING at once, before the reload reports any state.
                mNGStateView.setState(NGStateView.ContentState.LOADING);
                mDetailViewModel.loadPostData();
            }
        });

        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onHeaderHeightChanged(int headerHeight) {
            }

            @Override
            public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when no load is running and the list cannot scroll
                // further up, meaning it is already at its top.
                return !mDetailViewModel.isLoading() && !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout) {
                // Active players are released before reloading, so videos in rows about to be
                // replaced stop.
                VideoPlayerController.releaseAll();
                CoverVideoPlayerManager.release();
                mDetailViewModel.loadPostData();
            }

            @Override
            public void onRefreshComplete() {
            }
        });

        initPublishWindow();

        // Created before the factory so the same instance can be shared with it. content_id and
        // forum_id are updated later by the content observer.
        mBizLogBuilder = BizLogBuilder2.makeTech("");
        mBizLogBuilder
            .setArgs("content_id", mDetailViewModel.getContentId())
            .setArgs("column_element_name", "nrxqy_pl")
            .setArgs("recid", mDetailViewModel.getArgs().getRecId());
        mPostDetailViewHolderFactory = new PostDetailAdapterFactory(mDetailViewModel.getThreadCommentListViewModel(), mPublishWindow, mSnapshotWindow, mBizLogBuilder);
        // The adapter is backed by the comment list view model's adapter list, which is the same
        // list that view model and isThreadBodyInvisible work with.
        mAdapter = new RecyclerViewAdapter(getContext(), mDetailViewModel.getThreadCommentListViewModel().getAdapterList(), mPostDetailViewHolderFactory);

        // Reaching the footer calls loadMoreComment. The result comes back as a status code
        // through getLoadMoreLiveData.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                mDetailViewModel.loadMoreComment();
            }
        });
        // With no item animator, list changes apply without item animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 设置焦点模式
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float offset = mRecyclerView.computeVerticalScrollOffset();

                // Worked example: an offset of 300 px gives 0.5, and 900 px gives 1.5, which is
                // clamped to 1. The strip is fully opaque after 600 px of scrolling.
                float alpha = offset * 1.0f / 600.0f;
                if (alpha >= 0) {
                    mCenterContainerAlpha = alpha;
                    if (mCenterContainerAlpha > 1f) {
                        mCenterContainerAlpha = 1f;
                    }
                    // The first scroll makes the strip visible, because setupToolbarAuthorInfo
                    // starts it as GONE.
                    if (mCenterContainer.getVisibility() != View.VISIBLE) {
                        mCenterContainer.setVisibility(View.VISIBLE);
                    }
                    mCenterContainer.setAlpha(mCenterContainerAlpha);
                }
            }
        });

        // Created last because it takes the fully configured RecyclerView.
        mListVideoAutoPlayController = new ListVideoAutoPlayController(mRecyclerView, this);
    }

    // Returns true when the first visible position is at or past the index of the first panel of
    // type 105. If no such panel exists, the index ends up equal to the list size. Example: with
    // the body at index 2, a first visible position of 2 or more gives true, and 0 or 1 gives
    // false.
    private boolean isThreadBodyInvisible() {
        // Before the adapter exists, the method reports false.
        if (mAdapter == null || mDetailViewModel.getThreadCommentListViewModel() == null) {
            return false;
        }
        LinearLayoutManager lm = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        int findFirstVisibleItemPosition = lm.findFirstVisibleItemPosition();
        // A position of -1 means nothing is laid out, and this also reports false.
        if (findFirstVisibleItemPosition < 0) {
            return false;
        }
        int threadBodyIndex = 0;
        List<AbsPostDetailPanelData> listViewModel = mAdapter.getDataList();
        // 105 is the panel type of the thread body
        Iterator<AbsPostDetailPanelData> iterator = listViewModel.iterator();
        while (iterator.hasNext()) {
            AbsPostDetailPanelData panelData = iterator.next();
            if (panelData.panelType == 105) {
                break;
            }
            threadBodyIndex++;
        }
        if (findFirstVisibleItemPosition >= threadBodyIndex) {
            return true;
        }
        return false;
    }

    // Requests recommended content for the share dialog asynchronously. On success it hands the
    // content to the dialog if one exists. Failures are only logged.
    private void requestShareRecommend(ContentDetail contentDetail) {
        if (contentDetail == null) {
            return;
        }
        ShareRecommendApi.request(contentDetail.contentId, new DataCallback<ShareRecommendContent>() {
            @Override
            public void onSuccess(ShareRecommendContent content) {
                if (mMoreInfoDialogWarp != null) {
                    mMoreInfoDialogWarp.setRecommendContent(content);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.error("requestShareRecommend errorCode = " + errorCode + " errorMessage = " + errorMessage);
            }
        });
    }

    // Does nothing until content has loaded, because the comment count comes from the cached
    // ContentDetail.
    private void setCommentSwitchBtn(boolean isBodyInvisible) {
        ContentDetail contentDetail = mDetailViewModel.getContentDetailLiveData().getValue();
        if (mSnapshotWindow == null || contentDetail == null) {
            return;
        }
        mSnapshotWindow.setCommentEntry(contentDetail.commentCount, isBodyInvisible);
    }

    // Inflates the author strip with no parent and routes its clicks to this fragment's onClick.
    // The strip goes into the toolbar only if the toolbar exists, but the avatar, name and honor
    // fields are assigned either way.
    private void setupToolbarAuthorInfo() {
        View customToolBar = LayoutInflater.from(getContext()).inflate(R.layout.post_detail_view_tool_bar_custom, null);
        mAuthor = customToolBar.findViewById(R.id.ly_author);
        mAuthor.setOnClickListener(this);
        mAvatar = (ImageLoadView)customToolBar.findViewById(R.id.iv_avatar_bar);
        mAuthorName = (TextView)customToolBar.findViewById(R.id.tv_name_bar);
        mAuthorHonor = (NGTextView)customToolBar.findViewById(R.id.author_honor);
        if (mToolBar != null) {
            mToolBar.setCustomToolBarLayout(customToolBar);
            mCenterContainer = mToolBar.getCenterContainer();
            mCenterContainer.setVisibility(View.GONE);
        }
    }

    // Needs loaded content. The first call builds the dialog with a share URL made from content_id
    // and tid, and later calls only swap in the current detail.
    private void showShareDialog() {
        ContentDetail contentDetail = mDetailViewModel.getContentDetailLiveData().getValue();
        if (contentDetail == null) {
            return;
        }
        if (mMoreInfoDialogWarp != null) {
            mMoreInfoDialogWarp.setContent(contentDetail);
        } else {

            String shareUrl = PageRouterMapping.POST_DETAIL.toUri(new BundleBuilder2()
                    .putString("content_id", mDetailViewModel.getContentId())
                    .putInt("tid", mDetailViewModel.getTid())
                    .create()).toString();
            mMoreInfoDialogWarp = new PostDetailShareDialogWarp(getActivity(), contentDetail, shareUrl, new ShareCallback() {
                @Override
                public void shareClick(String platform, String shareText) {
                    // These callbacks capture the contentDetail from the first opening. Later
                    // openings pass the new detail only through setContent.
                    ShareUIFacade.logShareClick("", mDetailViewModel.getContentId(), ShareUIFacade.getContentShareType(contentDetail), shareText);
                }

                @Override
                public void shareShow() {
                    ShareUIFacade.logShareExposure("", mDetailViewModel.getContentId(), ShareUIFacade.getContentShareType(contentDetail));
                }

                @Override
                public void shareSuccess(String platform, Boolean result) {
                    ShareUIFacade.logShareResult("", mDetailViewModel.getContentId(), ShareUIFacade.getContentShareType(contentDetail), platform, result);
                }

            });
        }

        mMoreInfoDialogWarp.show();
        // Requested on every opening, after show, so the recommendation arrives once the dialog is
        // already visible.
        requestShareRecommend(contentDetail);

    }

    // Logs a page_view event carrying the rec id, content id, forum id and this page's name,
    // provided the view model exists.
    private void statPageView() {
        if (mDetailViewModel != null) {
            BizLogBuilder.make("page_view")
                .eventOfPageView()
                .put("page", getPageName())
                .setArgs("recid", mDetailViewModel.getRecId())
                .setArgs("c_id", mDetailViewModel.getContentId())
                .setArgs("c_type", "tw")
                .setArgs("forum_id", mDetailViewModel.getBoardId())
                .commit();
        }
    }

    // The special pid "-1" jumps to the comment area. Any other non-empty pid jumps to that
    // comment's index. An empty pid does nothing. An index of 0 or less also skips the scroll, for
    // example when the comment is not in the loaded list.
    private void tryToLocateCommentItem() {
        if ("-1".equals(mDetailViewModel.getArgs().getSpecificPid())) {
            int commentIndex = mDetailViewModel.getThreadCommentListViewModel().getCommentAreaIndex();
            if (commentIndex > 0) {
                LinearLayoutManager lm = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                lm.scrollToPositionWithOffset(commentIndex, 0);
            }
        } else if (!TextUtils.isEmpty(mDetailViewModel.getArgs().getSpecificPid())) {
            int commentIndex = mDetailViewModel.getThreadCommentListViewModel().getSpecificCommentIndex(mDetailViewModel.getArgs().getSpecificPid());
            if (commentIndex > 0) {
                LinearLayoutManager lm = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                lm.scrollToPositionWithOffset(commentIndex, 0);
            }
        }
    }

    // Fills the toolbar's author strip from contentDetail.user. The whole body is inside a try, so
    // a failure such as a null nickName stops partway through and is only logged.
    private void updateToolbarAuthorInfo(ContentDetail contentDetail) {
        try {
            User user = contentDetail.user;
            if (user == null) {
                return;
            }
            ImageUtils.loadImageIntoView(mAvatar, user.avatarUrl);
            mAuthorName.setText(user.nickName.trim());
            StatusBarMode.showUserHonor(user, mAuthorHonor, 11, true, true);

            // The comparison uses ==, so it matches on the numeric ucid value. When the author is
            // the current account, the method returns early.
            boolean isMe = AccountHelper.getAccountManager().getUcid() == user.ucid;
            if (isMe) {
                return;
            }
            HashMap<String, Object> utKv = new HashMap<>();
            utKv.put("attention_ucid", user.ucid);
            utKv.put("forum_id", String.valueOf(mDetailViewModel.getBoardId()));
            utKv.put("m_id", String.valueOf(mDetailViewModel.getBoardId()));
            utKv.put("column_name", "wgz");
            utKv.put("content_id", contentDetail.contentId);
            utKv.put("content_type", "tw");
            utKv.put("recid", contentDetail.getRecId());
            utKv.put("card_name", "twzw");
            utKv.put("c_id", contentDetail.contentId);
            utKv.put("c_type", "tw");
            utKv.put("item_id", String.valueOf(contentDetail.getAuthorUcid()));
            utKv.put("btn_name", "follow");
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    // Builds the tracking item from the bundle, since it may be requested before the view model is
    // set up. The forum and author fields are added only once the view model exists.
    @Override
    public TrackItem getTrackItem() {
        Bundle args = getBundleArguments();
        String contentId = BundleUtils2.getString(args, "content_id");
        String recId = BundleUtils2.getString(args, "rec_id");
        String pid = BundleUtils2.getString(args, "comment_id");
        int adpId = BundleUtils2.getInt(args, "adpId");
        int admId = BundleUtils2.getInt(args, "admId");

        TrackItem track = new TrackItem(getPageName());

        track.putParam("c_id", contentId)
                .putParam("c_type", "tw")
                .putParam("recid", recId)
                .putParam("ad_position", adpId)
                .putParam("ad_material", admId);

        // When there is no content_id but a comment_id is present, the item is tracked as a
        // comment (type "hf") keyed by that id.
        if (contentId == null && pid != null) {
            track.putParam("c_id", pid)
                    .putParam("c_type", "hf");
        }

        if (mDetailViewModel != null) {
            track.putParam("forum_id", mDetailViewModel.getBoardId())
                    .putParam("item_id", mDetailViewModel.getAuthorUcid());
        }

        return track;
    }

    // While the publish window is visible, back presses are consumed. The first press hides the
    // emotion panel if it is showing, and the next hides the keyboard. Back reaches the fragment
    // only once the window is no longer visible.
    @Override
    public boolean onBackPressed() {
        if (mPublishWindow.isVisible()) {
            if (mPublishWindow.isEmotionVisible()) {
                mPublishWindow.hideEmotion();
                return true;
            }
            mPublishWindow.hideKeyboard();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    // Cancels any pending delayed autoplay before stopping players, so a queued run cannot start a
    // video after the page has left the screen.
    @Override
    public void onBackground() {
        super.onBackground();
        TaskExecutors.removeMainCallbacks(mAutoPlayRunnable);
        if (mListVideoAutoPlayController != null) {
            mListVideoAutoPlayController.stopAllPlayers();
        }
    }

    // Handles clicks routed here, which setupToolbarAuthorInfo sets up for the author strip.
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ly_author) {
            // The author's home page opens only when the author ucid is known and the strip is
            // more than 5% opaque, so taps on a nearly invisible strip are ignored.
            if (mDetailViewModel.getAuthorUcid() != 0L && mCenterContainer != null && mCenterContainer.getAlpha() > 0.05) {
                PostCardTracker.trackSpecialClick(
                        "twzw",
                        mDetailViewModel.getContentId(),
                        String.valueOf(mDetailViewModel.getBoardId()),
                        String.valueOf(mDetailViewModel.getAuthorUcid()),
                        "user",
                        null,
                        null,
                        mDetailViewModel.getRecId()
                );
                UserNavigator.openUserHome(mDetailViewModel.getAuthorUcid(), null, null);
                return;
            }
        }
    }

    // Copies the bundle arguments into PostDetailArgs and initialises the view model. Note that
    // the "tid" key becomes the board id and the "bool" key controls whether the compose entry
    // opens automatically.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getBundleArguments();
        String contentId = BundleUtils2.getString(args, "content_id");
        String recId = BundleUtils2.getString(args, "rec_id");
        int boardId = BundleUtils2.getInt(args, "tid");
        String pid = BundleUtils2.getString(args, "comment_id");
        boolean isAutoShowPostDialog = BundleUtils2.getBoolean(args, "bool");
        boolean contentRead = BundleUtils2.getBoolean(args, "content_read");
        int adpId = BundleUtils2.getInt(args, "adpId");
        int admId = BundleUtils2.getInt(args, "admId");
        String momentSource = BundleUtils2.getString(args, "source");
        HashMap momentScene = (HashMap) BundleUtils2.getSerializable(args, "scene_context");

        Content content = (Content) BundleUtils2.getParcelable(args, "content");
        PostDetailArgs pArgs = new PostDetailArgs(boardId);
        pArgs.setContentId(contentId);
        pArgs.setRecId(recId);
        pArgs.setSpecificPid(pid);
        pArgs.setAutoShowPostDialog(isAutoShowPostDialog);
        pArgs.setContentRead(contentRead);
        pArgs.setAdmId(admId);
        pArgs.setAdpId(adpId);
        pArgs.setMomentScene(momentScene);
        pArgs.setMomentSource(momentSource);
        pArgs.setContent(content);
        // The view model is created here, before onInitView, which relies on it being ready.
        mDetailViewModel = createFragmentViewModel(PostDetailViewModel.class);
        mDetailViewModel.init(pArgs, this.mPageMonitor);
    }

    // Detaches the adapter from the list and broadcasts post_detail_destroy to other listeners.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("post_detail_destroy"));
    }

    // Resumes autoplay for whatever videos are visible when the page returns. The null check
    // covers calls made before initView.
    @Override
    public void onForeground() {
        super.onForeground();
        if (mListVideoAutoPlayController != null) {
            mListVideoAutoPlayController.autoPlayVisibleVideo();
        }
    }

    // The inflater is kept for initPublishWindow.
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_post_detail, container, false);
    }

    // initView must come first, because the observers set up by initObserver use the views and
    // objects it creates.
    @Override
    public void onInitView() {
        initView();
        initObserver();
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Every notification handled here carries its data in the bundle. One without a bundle is
        // ignored.
        if (notification.bundleData == null)
            return;
        if ("forum_post_upvote".equals(notification.messageName)) {
            ContentDetail contentDetail = mDetailViewModel.getContentDetailLiveData().getValue();
            if (contentDetail == null) {
                return;
            }
            PostDetail post = contentDetail.post;
            String contentId = notification.bundleData.getString("content_id");
            // Ignored unless content has loaded, it has a post, and the notification names this
            // same content id.
            if (post == null || !TextUtils.equals(mDetailViewModel.getContentId(), contentId)) {
                return;
            }
            boolean isFaved = notification.bundleData.getBoolean("state");
            contentDetail.liked = isFaved;
            // 点赞
            contentDetail.likeCount += isFaved ? 1 : -1;
            if (contentDetail.likeCount < 0) {
                contentDetail.likeCount = 0;
            }
            mSnapshotWindow.setUpvoteCount(contentDetail.likeCount);
            mSnapshotWindow.setLikedState(isFaved, true);
            // Only a like, not an unlike, calls MelvoTec.show anchored at the toolbar's right
            // icon.
            if (isFaved) {
                HashMap kvMap = new HashMap<>();
                kvMap.put("forum_id", mDetailViewModel.getBoardId());
                kvMap.put("content_id", mDetailViewModel.getContentId());
                kvMap.put("column_name", "nrfxyd");
                MelvoTec.show(getContext(), mToolBar.getRightIcon1(), kvMap);
            }
        } else if ("forum_posts_deleted".equals(notification.messageName)) {
            String contentId = notification.bundleData.getString("forum_posts_deleted_id");
            // If this same post is deleted, the page leaves through the activity's back handling.
            if (TextUtils.equals(mDetailViewModel.getContentId(), contentId)) {
                onActivityBackPressed();
            }
        } else if ("forum_edit_theme".equals(notification.messageName)) {
            // Only an edit of this same post reacts.
            String contentId = notification.bundleData.getString("content_id");
            if (TextUtils.equals(mDetailViewModel.getContentId(), contentId)) {
                if (mPtrLayout != null) {
                    mPtrLayout.e();
                }
            }
        } else if ("forum_new_thread_comment".equals(notification.messageName)) {
            if (notification.bundleData != null) {
                String contentId = notification.bundleData.getString("content_id");
                if (mDetailViewModel.getContentId().equals(contentId)) {
                    ContentDetail contentDetail = mDetailViewModel.getContentDetailLiveData().getValue();
                    if (mSnapshotWindow != null && contentDetail != null) {
                        // Increments the cached count in place before displaying it, so later
                        // reads of the LiveData value see the new total.
                        mSnapshotWindow.setCommentCount(++contentDetail.commentCount);
                    }
                }
            }
        } else if ("forum_thread_comment_deleted".equals(notification.messageName)) {
            if (notification.bundleData != null) {
                String contentId = notification.bundleData.getString("content_id");
                if (TextUtils.equals(mDetailViewModel.getContentId(), contentId)) {
                    ContentDetail contentDetail = mDetailViewModel.getContentDetailLiveData().getValue();
                    if (mSnapshotWindow != null && contentDetail != null) {
                        --contentDetail.commentCount;
                        // The count never drops below 0, for example when a deletion arrives while
                        // the cached count is already 0.
                        if (contentDetail.commentCount < 0) {
                            contentDetail.commentCount = 0;
                        }
                        mSnapshotWindow.setCommentCount(contentDetail.commentCount);
                    }
                }
            }
        } else if ("sns_relationship_follow_unfollow_user_state_change".equals(notification.messageName)) {
        }
    }

    // Players are released before the base pause, so no video keeps playing once the page is
    // paused.
    @Override
    public void onPause() {
        // 停止视频播放并进行销毁
        VideoPlayerController.releaseAll();
        CoverVideoPlayerManager.release();
        super.onPause();
    }

    // For CONTENT, autoplay is scheduled 500 ms later through the shared runnable, which
    // onBackground can cancel.
    public void setViewState(NGStateView.ContentState state, String text) {
        mNGStateView.setViewState(state, text);

        // 使视频自动播放
        if (state == NGStateView.ContentState.CONTENT) {
            TaskExecutors.postToMainDelayed(500L, mAutoPlayRunnable);
        }
    }

    // Same as the two-argument form with no text.
    public void setViewState(NGStateView.ContentState state) {
        setViewState(state, null);
    }

    @Override
    public String getModuleName() {
        return "nr";
    }

    // This name is used as the page in both statPageView and getTrackItem.
    @Override
    public String getPageName() {
        return "detail_tw";
    }

    @Override
    public boolean observeForeground() {
        return true;
    }
}
