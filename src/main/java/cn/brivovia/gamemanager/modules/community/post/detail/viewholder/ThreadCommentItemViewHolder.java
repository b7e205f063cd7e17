/*
 * Presents a thread comment as a row in the post detail list by forwarding almost everything to a
 * ThreadCommentViewHolder delegate. The constructor wraps the item view in
 * VoteAnimationContainerForViewHolder and gives the wrapped view to the delegate. Lifecycle calls,
 * listeners, setData and the tip methods are passed through. On bind it looks up the comment's
 * index in the comment list view model and passes it to the delegate. It also fills the reply
 * preview, stamps the data source type on the comment and sends a tracking event.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;

import community.comment.ThreadCommentCallback;

import post.tracker.PostDetailTracker;

import ui.list.callback.ItemViewHolderCallback;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.list.ThreadCommentListViewModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.comment.view.VoteAnimationContainerForViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadCommentViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadReplyListView;

public class ThreadCommentItemViewHolder extends AbsPostDetailViewHolder<ThreadCommentVO> {
    /**
     * Holds most of the row's behaviour; it is created in the constructor, so every later method
     * can use it.
     */
    private ThreadCommentViewHolder mDelegate;

    private ThreadCommentListViewModel mCommentListViewModel;
    private ThreadReplyListView mThreadReplyListView;
    /**
     * Stays 0 until setDataSourceType is called; it is copied onto each bound comment and used for
     * tracking.
     */
    private int mDataSourceType = 0;

    public ThreadCommentItemViewHolder(View itemView) {
        super(new VoteAnimationContainerForViewHolder(itemView));
        // this.itemView is the container passed to super, not the raw argument, so the delegate
        // works on the wrapper.
        mDelegate = new ThreadCommentViewHolder(this.itemView);
        mDelegate.setProxyHolder(this);
    }

    public PublishView getPublishWindow() {
        return mDelegate.getPublishWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDelegate.onAttachedToWindow();
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mThreadReplyListView = (ThreadReplyListView) $(R.id.ll_comment_preview);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDelegate.onDetachedFromWindow();
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    /**
     * Optional; without it every bound comment gets position -1.
     */
    public void setCommentListViewModel(ThreadCommentListViewModel commentListViewModel) {
        this.mCommentListViewModel = commentListViewModel;
    }

    public void setCommentViewListener(ThreadCommentCallback commentViewListener) {
        mDelegate.setCommentViewListener(commentViewListener);
    }

    public void setDataSourceType(int dataSourceType) {
        // Stored here for onBindItemData and also pushed to the delegate.
        this.mDataSourceType = dataSourceType;
        if (mDelegate != null) {
            mDelegate.setDataSourceType(dataSourceType);
        }
    }

    @Override
    public void setLifeCycleListener(ItemViewHolderCallback<ThreadCommentVO> lifeCycleListener) {
        super.setLifeCycleListener(lifeCycleListener);
        // Both this holder and the delegate get the same callback, so either can report lifecycle
        // events.
        mDelegate.setLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        mDelegate.setListener(listener);
    }

    public void setPublishWindow(PublishView publishWindow) {
        mDelegate.setPublishWindow(publishWindow);
    }

    public void showDeleteTips(boolean isDeleted) {
        mDelegate.showDeleteTips(isDeleted);
    }

    public void showReportTips(boolean isReported) {
        mDelegate.showReportTips(isReported);
    }

    public void showVoteTips(int voteCount, boolean vote) {
        mDelegate.showVoteTips(voteCount, vote);
    }

    @Override
    public void onBindItemData(ThreadCommentVO data) {
        super.onBindItemData(data);

        // With no view model the position stays -1. The tracker receives position + 1, so index 0
        // is reported as 1 and -1 as 0.
        int position = -1;
        if (mCommentListViewModel != null) {
            position = mCommentListViewModel.getCommentIndexOfCommentList(data.commentId);
        }
        mDelegate.setHolderPosition(position);
        mDelegate.onBindItemData(data);

        mThreadReplyListView.setThreadComment(data);
        // The type is written onto the comment object itself, so later code holding only the data
        // can read it.
        data.dataSourceType = mDataSourceType;
        PostDetailTracker.trackDetailClick(itemView, mDataSourceType, data, data.commentId, "block", position + 1, null);
    }

    @Override
    public void onBindItemEvent(ThreadCommentVO data, Object itemEvent) {
        super.onBindItemEvent(data, itemEvent);

        // The reply list gets a listener only when the delegate's listener is a
        // ThreadCommentCallback. Otherwise the list keeps whatever listener it had before.
        if (mDelegate.getListener() instanceof ThreadCommentCallback) {
            mThreadReplyListView.setOnCommentViewListener(mDelegate, (ThreadCommentCallback) mDelegate.getListener());
        }
    }

    @Override
    public void setData(ThreadCommentVO data) {
        // The base holder and the delegate both keep the data, so getData() on either returns the
        // same comment.
        super.setData(data);
        mDelegate.setData(data);
    }
}
