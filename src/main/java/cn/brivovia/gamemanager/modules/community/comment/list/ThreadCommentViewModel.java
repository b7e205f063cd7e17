package cn.brivovia.gamemanager.modules.community.comment.list;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

import monitor.PageMonitor;

/**
 * 评论列表页: loads the comments of a post into its list model and tells the page the state.
 * Load-more codes: 0 more to come, 1 no more, 2 failed, -1 no comments at all.
 */
public class ThreadCommentViewModel extends ViewModel {

    private final MutableLiveData<Integer> mLoadMoreLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<NGStateView.ContentState, String>> mStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> mCommentInitLiveData = new MutableLiveData<>();

    private ThreadCommentListViewModel mModel;
    private PageMonitor mPageMonitor;

    public void setPageMonitor(PageMonitor pageMonitor) {
        mPageMonitor = pageMonitor;
    }

    public void init(String contentId, String specificPid, int boardId, long threadAuthor) {
        mModel = new ThreadCommentListViewModel(contentId, specificPid);
        mModel.setThreadInfo(boardId, contentId, 0, threadAuthor);
        refresh();
    }

    public ThreadCommentListViewModel getModel() {
        return mModel;
    }

    public MutableLiveData<Integer> getLoadMoreLiveData() {
        return mLoadMoreLiveData;
    }

    public MutableLiveData<Pair<NGStateView.ContentState, String>> getStateLiveData() {
        return mStateLiveData;
    }

    public MutableLiveData<Integer> getCommentInitLiveData() {
        return mCommentInitLiveData;
    }

    public void refresh() {
        if (mModel == null || mModel.isLoading()) {
            return;
        }
        mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.LOADING, ""));
        if (mPageMonitor != null) {
            mPageMonitor.onPageStart();
        }
        mModel.refresh(new ListDataCallback<List<AbsPostDetailPanelData>, PageInfo>() {
            @Override
            public void onSuccess(List<AbsPostDetailPanelData> rows, PageInfo pageInfo) {
                mModel.getAdapterList().setAll(rows);
                mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.CONTENT, ""));
                if (pageInfo.hasNext()) {
                    mLoadMoreLiveData.setValue(0);
                } else {
                    mLoadMoreLiveData.setValue(mModel.hasThreadComments() ? 1 : -1);
                }
                mCommentInitLiveData.setValue(rows.size());
                if (mPageMonitor != null) {
                    mPageMonitor.onPageSuccess();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.ERROR, errorMessage));
                if (mPageMonitor != null) {
                    mPageMonitor.onPageError(errorCode, errorMessage);
                }
            }
        }, true);
    }

    public void requestNextPage() {
        if (mModel == null || mModel.isLoading()) {
            return;
        }
        mModel.nextPage(new ListDataCallback<List<? extends AbsPostDetailPanelData>, PageInfo>() {
            @Override
            public void onSuccess(List<? extends AbsPostDetailPanelData> rows, PageInfo pageInfo) {
                mModel.getAdapterList().addAll(rows);
                mLoadMoreLiveData.setValue(!rows.isEmpty() && pageInfo.hasNext() ? 0 : 1);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mLoadMoreLiveData.setValue(2);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mModel != null) {
            mModel.unregisiterNotifications();
        }
    }
}
