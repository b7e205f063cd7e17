package cn.brivovia.gamemanager.modules.community.comment.list;

import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import cn.brivovia.gamemanager.modules.community.comment.model.ThreadCommentRemoteModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentSummary;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostReplyEmptyData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.PostDetailPanelType;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.gardero.hradapter.model.AdapterList;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment part of a post or video page: the comment summary row, the comments page by page,
 * or an empty row when there are none. It lives in the page's adapter list, after the panels the
 * page put there, and follows comments added and deleted.
 */
public class ThreadCommentListViewModel implements INotify {

    private static final int PAGE_SIZE = 10;

    private final AdapterList<AbsPostDetailPanelData> mAdapterList = new AdapterList<>();
    private final ThreadCommentRemoteModel mRemote;
    private final PageInfo mPageInfo = new PageInfo(PAGE_SIZE);
    /**
     * Comment the page was opened for; the first page is loaded around it.
     */
    private final String mSpecificPid;
    private final ThreadCommentSummary mSummary = new ThreadCommentSummary("全部评论", 0);
    private final PostReplyEmptyData mEmptyData = new PostReplyEmptyData();

    private int mBoardId;
    private String mContentType;
    private boolean mLoading;

    public ThreadCommentListViewModel(String contentId, String specificPid) {
        mRemote = new ThreadCommentRemoteModel(contentId);
        mSpecificPid = specificPid;
        mSummary.panelType = PostDetailPanelType.TYPE_COMMENT_SUMMARY;
        mSummary.contentId = contentId;
        mEmptyData.panelType = PostDetailPanelType.TYPE_EMPTY;
        mEmptyData.contentId = contentId;
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_thread_comment_deleted", this);
    }

    public ThreadCommentRemoteModel getRemote() {
        return mRemote;
    }

    public AdapterList<AbsPostDetailPanelData> getAdapterList() {
        return mAdapterList;
    }

    /**
     * "sp" for a video's comments, "tw" for a post's.
     */
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setThreadInfo(int boardId, String contentId, int tid, long authorUcid) {
        mBoardId = boardId;
        mRemote.setContentId(contentId);
        mRemote.setPostAuthor(authorUcid);
        mSummary.contentId = contentId;
        mSummary.boardId = boardId;
        mSummary.authorUcid = authorUcid;
        mEmptyData.contentId = contentId;
    }

    public void setThreadCommentCount(int count) {
        mSummary.count = Math.max(0, count);
        if (indexOf(mSummary) >= 0) {
            mAdapterList.notifyItemRangeChanged(mSummary);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Loads the first page of comments. The rows to add are handed to the callback: the summary
     * row when withSummary, then the comments, or the empty row.
     */
    public void refresh(final ListDataCallback<List<AbsPostDetailPanelData>, PageInfo> callback, final boolean withSummary) {
        mLoading = true;
        mRemote.listComments(mBoardId, 0, mSpecificPid, mPageInfo.firstPageIndex(), PAGE_SIZE,
                new ListDataCallback<List<ThreadCommentVO>, PageInfo>() {
                    @Override
                    public void onSuccess(List<ThreadCommentVO> comments, PageInfo pageInfo) {
                        mLoading = false;
                        mPageInfo.update(pageInfo);
                        List<AbsPostDetailPanelData> rows = new ArrayList<>();
                        if (withSummary) {
                            rows.add(mSummary);
                        }
                        if (comments == null || comments.isEmpty()) {
                            rows.add(mEmptyData);
                        } else {
                            rows.addAll(comments);
                        }
                        callback.onSuccess(rows, mPageInfo);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mLoading = false;
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Loads the next page of comments; an empty list when there is none.
     */
    public void nextPage(final ListDataCallback<List<? extends AbsPostDetailPanelData>, PageInfo> callback) {
        if (!mPageInfo.hasNext()) {
            callback.onSuccess(new ArrayList<AbsPostDetailPanelData>(), mPageInfo);
            return;
        }
        mLoading = true;
        mRemote.listComments(mBoardId, 0, mSpecificPid, mPageInfo.nextPageIndex(), PAGE_SIZE,
                new ListDataCallback<List<ThreadCommentVO>, PageInfo>() {
                    @Override
                    public void onSuccess(List<ThreadCommentVO> comments, PageInfo pageInfo) {
                        mLoading = false;
                        mPageInfo.update(pageInfo);
                        callback.onSuccess(comments != null ? comments : new ArrayList<ThreadCommentVO>(), mPageInfo);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mLoading = false;
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    public boolean hasThreadComments() {
        for (AbsPostDetailPanelData data : mAdapterList) {
            if (data instanceof ThreadCommentVO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position of the comment area: the summary row, else the first comment or the empty row,
     * else the end of the list.
     */
    public int getCommentAreaIndex() {
        int index = indexOf(mSummary);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < mAdapterList.size(); i++) {
            AbsPostDetailPanelData data = mAdapterList.get(i);
            if (data instanceof ThreadCommentVO || data == mEmptyData) {
                return i;
            }
        }
        return mAdapterList.size();
    }

    /**
     * Where a new comment goes: right after the summary row.
     */
    public int getNewCommentIndex() {
        int index = indexOf(mSummary);
        return index >= 0 ? index + 1 : getCommentAreaIndex();
    }

    /**
     * Position of the given comment, or of the comment area when it is not loaded.
     */
    public int getSpecificCommentIndex(String commentId) {
        int index = getCommentIndexOfCommentList(commentId);
        return index >= 0 ? index : getCommentAreaIndex();
    }

    /**
     * Position of the comment in the adapter list, -1 when it is not there.
     */
    public int getCommentIndexOfCommentList(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return -1;
        }
        for (int i = 0; i < mAdapterList.size(); i++) {
            AbsPostDetailPanelData data = mAdapterList.get(i);
            if (data instanceof ThreadCommentVO && commentId.equals(((ThreadCommentVO) data).commentId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Publishes a comment and shows it first in the list.
     */
    public void addThreadComment(String content, EditContentPic pic, final DataCallback<ThreadCommentVO> callback) {
        mRemote.publishComment(mBoardId, mRemote.getContentId(), content, pic, "sp".equals(mContentType),
                new DataCallback<ThreadCommentVO>() {
                    @Override
                    public void onSuccess(ThreadCommentVO comment) {
                        if (comment != null) {
                            mAdapterList.remove(mEmptyData);
                            mAdapterList.add(Math.min(getNewCommentIndex(), mAdapterList.size()), comment);
                            setThreadCommentCount(mSummary.count + 1);
                        }
                        if (callback != null) {
                            callback.onSuccess(comment);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Deletes the comment; the list drops it when the deletion is announced.
     */
    public void deleteThreadComment(ThreadCommentVO comment, DataCallback<Boolean> callback) {
        mRemote.deleteComment(mRemote.getContentId(), comment.commentId, callback);
    }

    private void removeComment(String commentId) {
        int index = getCommentIndexOfCommentList(commentId);
        if (index < 0) {
            return;
        }
        mAdapterList.remove(index);
        setThreadCommentCount(mSummary.count - 1);
        if (!hasThreadComments() && indexOf(mEmptyData) < 0) {
            mAdapterList.add(Math.min(getNewCommentIndex(), mAdapterList.size()), mEmptyData);
        }
    }

    private int indexOf(AbsPostDetailPanelData data) {
        for (int i = 0; i < mAdapterList.size(); i++) {
            if (mAdapterList.get(i) == data) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onNotify(Notification2 notification) {
        if (notification == null || notification.bundleData == null) {
            return;
        }
        if ("forum_thread_comment_deleted".equals(notification.messageName)
                && TextUtils.equals(mRemote.getContentId(), notification.bundleData.getString("content_id"))) {
            removeComment(notification.bundleData.getString("comment_id"));
        }
    }

    public void unregisiterNotifications() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_thread_comment_deleted", this);
    }
}
