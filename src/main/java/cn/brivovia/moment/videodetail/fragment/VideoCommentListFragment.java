package cn.brivovia.moment.videodetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.List;

import app.loadmore.OnLoadMoreListener2;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.list.ThreadCommentListViewModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishWindow;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.gardero.hradapter.RecyclerViewAdapter;
import comment2.CommentBar;
import comment2.CommentBarView;
import panel.PanelTracker;

/**
 * 视频详情页下方的评论列表: 评论汇总和评论条目, 分页加载, 底部评论条发表评论, 点评论回复.
 * 评论数据用所在视频页 (setParent) 的 ThreadCommentListViewModel.
 */
public class VideoCommentListFragment extends BaseBizRootViewFragment implements PanelTracker {

    /** 评论加载失败后点重试时调用 */
    public interface RetryCallback {
        void onRetry();
    }

    private VideoPlayingFrameFragment mParent;
    private RetryCallback mRetryCallback;
    private ContentDetail mContentDetail;
    private ThreadCommentListViewModel mCommentListViewModel;
    private VideoCommentListAdapterFactory mAdapterFactory;
    private RecyclerViewAdapter<AbsPostDetailPanelData> mAdapter;
    private LoadMoreView mLoadMoreView;
    private RecyclerView mRecyclerView;
    private NGStateView mStateView;
    private PublishWindow mPublishWindow;
    private CommentBarView mCommentBar;

    public void setParent(VideoPlayingFrameFragment parent) {
        mParent = parent;
    }

    public void setRetryCallBack(RetryCallback callback) {
        mRetryCallback = callback;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_layout_comment_list, container, false);
    }

    @Override
    public void onInitView() {
        Bundle args = getBundleArguments();
        mContentDetail = args != null ? (ContentDetail) args.getParcelable("content_detail") : null;
        if (mParent != null && mParent.getViewModel() != null) {
            mCommentListViewModel = mParent.getViewModel().getCommentListViewModel();
        } else {
            mCommentListViewModel = new ThreadCommentListViewModel(args != null ? args.getString("content_id") : null,
                    args != null ? args.getString("comment_id") : null);
        }
        mCommentListViewModel.setContentType("sp");

        // The list sits inside the video page, which has its own close and count views.
        $(R.id.btn_close).setVisibility(View.GONE);
        $(R.id.comment_tv_count).setVisibility(View.GONE);

        mStateView = $(R.id.ng_state_view);
        mStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryCallback != null) {
                    mRetryCallback.onRetry();
                }
                loadComments();
            }
        });

        initPublishWindow();

        BizLogBuilder logBuilder = BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("content_type", "sp")
                .setArgs("content_id", mContentDetail != null ? mContentDetail.contentId : null);
        mAdapterFactory = new VideoCommentListAdapterFactory(mCommentListViewModel, mPublishWindow, this, logBuilder);
        mAdapterFactory.setContentDetail(mContentDetail);
        mAdapter = new RecyclerViewAdapter<>(getContext(), mCommentListViewModel.getAdapterList(), mAdapterFactory);
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        refreshData(mContentDetail);
    }

    private void initPublishWindow() {
        mPublishWindow = (PublishWindow) LayoutInflater.from(getContext())
                .inflate(R.layout.view_layout_comment_publish_window, null, false);
        mPublishWindow.attachTo((ViewGroup) $(R.id.fl_content));
        mCommentBar = new CommentBarView($(R.id.comment_publish_window_snapshot), mPublishWindow, false, false);
        mCommentBar.setTextClickListener(new CommentBar.TextClickListener() {
            @Override
            public void onTextClick(View view, String text) {
                // A comment on the video itself; replies set their own listener on the window.
                if (mContentDetail == null || mCommentListViewModel.isLoading()) {
                    return;
                }
                mPublishWindow.setPostBtnClickListener(mCommentListener);
                mCommentBar.bindPost(mContentDetail.getBoardId(), mContentDetail.contentId, 0, false);
            }
        });
    }

    private final PublishView.PostListener mCommentListener = new PublishView.PostListener() {
        @Override
        public void onSend(String content, String callerHash) {
            onSendWithPicture(content, null, callerHash);
        }

        @Override
        public void onSendWithPicture(String content, EditContentPic picture, String callerHash) {
            mPublishWindow.setPostBtnEnable(false);
            mCommentListViewModel.addThreadComment(content, picture, new DataCallback<ThreadCommentVO>() {
                @Override
                public void onSuccess(ThreadCommentVO comment) {
                    mPublishWindow.reset();
                    mPublishWindow.showPostResult(0, true);
                    scrollTo(mCommentListViewModel.getNewCommentIndex());
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    mPublishWindow.showPostResultWithMessage(0, false, errorMessage);
                    mPublishWindow.setPostBtnEnable(true);
                }
            });
        }
    };

    /** Shows the comments of the given video, loading them again from the first page. */
    public void refreshData(ContentDetail contentDetail) {
        mContentDetail = contentDetail;
        if (mAdapterFactory == null || contentDetail == null) {
            return;
        }
        mAdapterFactory.setContentDetail(contentDetail);
        mCommentListViewModel.setThreadInfo(contentDetail.getBoardId(), contentDetail.contentId, 0, contentDetail.getAuthorUcid());
        mCommentListViewModel.setThreadCommentCount(contentDetail.commentCount);
        loadComments();
    }

    private void loadComments() {
        mStateView.setState(NGStateView.ContentState.LOADING);
        mCommentListViewModel.refresh(new ListDataCallback<List<AbsPostDetailPanelData>, PageInfo>() {
            @Override
            public void onSuccess(List<AbsPostDetailPanelData> rows, PageInfo pageInfo) {
                mCommentListViewModel.getAdapterList().setAll(rows);
                mStateView.setState(NGStateView.ContentState.CONTENT);
                if (pageInfo != null && pageInfo.hasNext()) {
                    mLoadMoreView.showHasMoreStatus();
                } else {
                    mLoadMoreView.showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mStateView.setState(NGStateView.ContentState.ERROR);
            }
        }, true);
    }

    private void loadNextPage() {
        mCommentListViewModel.nextPage(new ListDataCallback<List<? extends AbsPostDetailPanelData>, PageInfo>() {
            @Override
            public void onSuccess(List<? extends AbsPostDetailPanelData> rows, PageInfo pageInfo) {
                mCommentListViewModel.getAdapterList().addAll(rows);
                // An empty page ends paging even when the page info says there is more.
                if (rows.isEmpty() || pageInfo == null || !pageInfo.hasNext()) {
                    mLoadMoreView.showNoMoreStatus();
                } else {
                    mLoadMoreView.showHasMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mLoadMoreView.showLoadMoreErrorStatus();
            }
        });
    }

    /** Scrolls the list so that the comment area starts at its top. */
    public void scrollListToThreadIndex() {
        scrollTo(mCommentListViewModel != null ? mCommentListViewModel.getCommentAreaIndex() : 0);
    }

    private void scrollTo(int position) {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /** Opens the publish window for a reply; the caller sets the window's post listener after. */
    @Override
    public void showPublishPanel(int type, String contentId, long replyId, boolean showKeyboard) {
        if (mPublishWindow == null) {
            return;
        }
        mPublishWindow.showForComment(contentId, 0);
        if (!showKeyboard) {
            mPublishWindow.hideKeyboard();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open publish window.
        if (mPublishWindow != null && mPublishWindow.isVisible()) {
            mPublishWindow.reset();
            mPublishWindow.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }
}
