/*
 * Holds the state behind the video detail screen as LiveData. refresh() asks VideoPlayingModel for
 * the first page and stores the result in mFirstPageData, which both replaces the contents of the
 * related list and decides the loading, content, empty or error state. Every time the related list
 * is set, its head is taken off and posted as the current detail, leaving a placeholder at the
 * front when the head has live rooms. loadNext() fills mNextPageData, whose items are appended to
 * the same list. Reading getContentState or getCurrentContentDetail with no active observers
 * starts a refresh or seeds the current detail from the arguments.
 */
package cn.brivovia.moment.videodetail.model;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.community.comment.list.ThreadCommentListViewModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.moment.videodetail.model.vm.PageDataStatus;
import cn.brivovia.moment.videodetail.view.video.ResizeVideoView;
import cn.brivovia.moment.videoflow.model.pojo.VideoActivityListResp;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import page.PageResult;

import args.VideoPlayArgs;

import app.threads2.TaskExecutors;

import java.util.List;

public class VideoPlayViewModel extends ViewModel {

    /**
     * 远程数据请求仓库
     */
    private final VideoPlayingModel mRemoteModel = new VideoPlayingModel();

    /**
     * 请求状态
     */
    private MediatorLiveData<Pair<NGStateView.ContentState, String>> mContentState = new MediatorLiveData<>();

    /**
     * 播放的列表，第一个会被取出作为当前播放详情
     */
    private MediatorLiveData<List<ContentDetail>> mRelatedContentDetailList;

    /**
     * 首次请求数据，一般是由RemoteModel发送而来的
     */
    private MutableLiveData<PageResult<List<ContentDetail>>> mFirstPageData = new MutableLiveData<>();

    /**
     * 用来存储加载的后续视频数据
     */
    private MutableLiveData<PageResult<List<ContentDetail>>> mNextPageData = new MutableLiveData<>();

    /**
     * 当前播放详情
     */
    private MutableLiveData<ContentDetail> mCurrentContentDetail = new MutableLiveData<ContentDetail>() {

        // Assigning the very same instance (reference equality) is dropped, so re-setting the
        // current detail notifies no one twice.
        @Override
        public void setValue(ContentDetail value) {

            if (getValue() == value) {
                return;
            }
            super.setValue(value);
        }
    };

    private final ThreadCommentListViewModel mCommentListViewModel;

    private VideoPlayArgs mArgs;

    public VideoPlayViewModel(VideoPlayArgs args) {

        mArgs = args;

        // Overriding setValue makes every assignment of the list consume its head as the current
        // detail.
        mRelatedContentDetailList = new MediatorLiveData<List<ContentDetail>>() {

            @Override
            public void setValue(List<ContentDetail> contentDetails) {
                // Observers notified inside super.setValue see the list with its head still in
                // place; the same instance is mutated afterwards.
                super.setValue(contentDetails);
                if (contentDetails == null || contentDetails.isEmpty()) {
                    return;
                }

                // 将头部数据提取出用来赋值CurrentData
                ContentDetail currentData = contentDetails.remove(0);
                // Example: [A, B, C] where A has two live rooms becomes [top0, B, C], with top0
                // carrying only A's live rooms; if A has none, the list becomes [B, C]; either way
                // A becomes the current detail.
                ContentDetail top0 = new ContentDetail();

                if (currentData.liveRooms != null && currentData.liveRooms.size() > 0) {
                    top0.liveRooms = currentData.liveRooms;
                    contentDetails.add(0, top0);
                }

                // postValue, so the current detail changes on a later main-thread pass rather than
                // during this call.
                mCurrentContentDetail.postValue(currentData);
            }
        };
        // Starts as an empty AdapterList so both sources can cast it and fill it in place; an
        // empty list makes the override return before removing anything.
        mRelatedContentDetailList.setValue(new AdapterList<>());
        mRelatedContentDetailList.addSource(mFirstPageData, new Observer<PageResult<List<ContentDetail>>>() {
            @Override
            public void onChanged(@Nullable PageResult<List<ContentDetail>> result) {

                if (result == null || result.getData() == null) {
                    return;
                }

                ((AdapterList<ContentDetail>) mRelatedContentDetailList.getValue()).setAll(result.getData());
                // setAll has replaced the contents of the same instance; setting it again runs the
                // head extraction and notifies observers.
                mRelatedContentDetailList.setValue(mRelatedContentDetailList.getValue());
            }
        });
        mRelatedContentDetailList.addSource(mNextPageData, new Observer<PageResult<List<ContentDetail>>>() {
            @Override
            public void onChanged(@Nullable PageResult<List<ContentDetail>> result) {

                if (result == null || result.getData() == null) {
                    return;
                }

                // Items already in the list, by ContentDetail equality, are dropped from the new
                // page and the rest appended; no setValue is made here, so no head is taken.
                result.getData().removeAll(mRelatedContentDetailList.getValue());
                mRelatedContentDetailList.getValue().addAll(result.getData());
            }
        });

        // 初始化状态
        mContentState.addSource(mCurrentContentDetail, new Observer<ContentDetail>() {
            @Override
            public void onChanged(@Nullable ContentDetail contentDetail) {

                // A non-null current detail switches the state to CONTENT, posted to the main
                // thread with zero delay rather than set at once.
                if (contentDetail != null) {
                    TaskExecutors.postToMainDelayed(0, new Runnable() {
                        @Override
                        public void run() {

                            mContentState.setValue(new Pair<>(NGStateView.ContentState.CONTENT, null));
                        }
                    });
                }
            }
        });
        mContentState.addSource(mFirstPageData, new Observer<PageResult<List<ContentDetail>>>() {
            @Override
            public void onChanged(@Nullable final PageResult<List<ContentDetail>> result) {

                if (result == null) {
                    return;
                }

                TaskExecutors.postToMainDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        // Example: SUCCESS with an empty page while a detail from the arguments is
                        // already current still gives CONTENT; EMPTY needs both no current detail
                        // and no data. Statuses other than SUCCESS and ERROR leave the state
                        // unchanged.
                        if (result.getStatus() == PageDataStatus.SUCCESS) {
                            if (mCurrentContentDetail.getValue() == null && (result.getData() == null || result.getData().isEmpty())) {
                                mContentState.setValue(new Pair<>(NGStateView.ContentState.EMPTY, null));
                            } else {
                                mContentState.setValue(new Pair<>(NGStateView.ContentState.CONTENT, null));
                            }
                        } else if (result.getStatus() == PageDataStatus.ERROR) {
                            mContentState.setValue(new Pair<>(NGStateView.ContentState.ERROR, result.getErrorCode()));
                        }
                    }
                });
            }
        });
        // Built once from the initial contentId and commentId; switchTopContentId later changes
        // the arguments but not this comment view model.
        mCommentListViewModel = new ThreadCommentListViewModel(mArgs.contentId, mArgs.commentId);
    }

    public VideoPlayArgs getArgs() {
        return mArgs;
    }

    public ThreadCommentListViewModel getCommentListViewModel() {
        return mCommentListViewModel;
    }

    public MediatorLiveData<Pair<NGStateView.ContentState, String>> getContentState() {
        // The first read with no active observers starts loading; refresh itself returns early
        // while LOADING, so repeated reads start no second request.
        if (!mContentState.hasActiveObservers()) {
            refresh();
        }
        return mContentState;
    }

    public MutableLiveData<ContentDetail> getCurrentContentDetail() {

        // Seeds the current detail from the arguments only when nothing is current yet and nobody
        // observes; the value arrives through a posted task, after this call returns.
        if (mCurrentContentDetail.getValue() == null && mArgs.contentDetail != null) {

            if (!mCurrentContentDetail.hasActiveObservers()) {
                TaskExecutors.postToMainDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        mCurrentContentDetail.postValue(mArgs.contentDetail);
                    }
                });
            }
        }

        return mCurrentContentDetail;
    }

    public MutableLiveData<PageResult<List<ContentDetail>>> getFirstPageData() {
        return mFirstPageData;
    }

    public MutableLiveData<PageResult<List<ContentDetail>>> getNextPageData() {
        return mNextPageData;
    }

    /**
     * 返回相关列表中第一个带视频的内容
     */
    public ContentDetail getNextVideoFromRelatedVideos() {
        if (mRelatedContentDetailList != null && mRelatedContentDetailList.getValue() != null) {
            if (mRelatedContentDetailList.getValue().isEmpty()) {
                return null;
            }

            // Scans from the front and returns the first item with a video; a missing, empty or
            // video-less list gives null.
            for (int i = 0; i < mRelatedContentDetailList.getValue().size(); i++) {
                if (mRelatedContentDetailList.getValue().get(i).video != null) {
                    return mRelatedContentDetailList.getValue().get(i);
                }
            }
            return null;
        }
        return null;
    }

    public MediatorLiveData<List<ContentDetail>> getRelatedContentDetailList() {
        return mRelatedContentDetailList;
    }

    /**
     * True once any first-page result has arrived, success or error.
     */
    public boolean hasLoad() {
        return mFirstPageData.getValue() != null;
    }

    public boolean hasNext() {
        return mRemoteModel.hasNext();
    }

    public void loadNext() {
        // With no next page this does nothing; otherwise success and failure both become a
        // PageResult in mNextPageData.
        if (!mRemoteModel.hasNext()) {
            return;
        }
        mRemoteModel.loadNext(new ListDataCallback<List<ContentDetail>, PageInfo>() {
            @Override
            public void onSuccess(List<ContentDetail> data, PageInfo pageInfo) {
                mNextPageData.setValue(PageResult.successWithPage(data, pageInfo));
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mNextPageData.setValue(PageResult.error(errorCode, errorMessage));
            }
        });
    }

    public void refresh() {
        // Only the state sources replace LOADING, and MediatorLiveData sources run only while
        // mContentState has active observers, so the guard holds until someone observes it.
        if (mContentState.getValue() != null && mContentState.getValue().first == NGStateView.ContentState.LOADING) {
            return;
        }

        mContentState.setValue(new Pair<>(NGStateView.ContentState.LOADING, null));
        mRemoteModel.refresh(
                mArgs.contentId,
                mArgs.feedId,
                mArgs.source,
                mArgs.sceneContext,
                new ListDataCallback<List<ContentDetail>, PageInfo>() {
                    @Override
                    public void onSuccess(List<ContentDetail> data, PageInfo pageInfo) {
                        // No list still ends the loading state: the observers read it as empty.
                        if (data != null) {
                            for (ContentDetail contentDetail : data) {
                                // Every first-page item is tagged with the scene of
                                // ResizeVideoView before it is published.
                                contentDetail.fromScene = ResizeVideoView.FROM_SCENE;
                            }
                        }

                        mFirstPageData.setValue(PageResult.successWithPage(data, pageInfo));
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        mFirstPageData.setValue(PageResult.error(errorCode, errorMessage));
                    }
                }
        );
    }

    public void requestAd(String id, DataCallback<VideoActivityListResp> stringDataCallback) {
        mRemoteModel.requestAd(id, stringDataCallback);
    }

    public void switchTopContentId(String id) {
        // The arguments object and the remote model both get the new top id; the feed id passed on
        // is the one already in the arguments.
        mArgs.contentId = id;
        mRemoteModel.setTopContentId(id, mArgs.feedId);
    }

    /**
     * Dispatches one PageResult by status: SUCCESS goes to onSuccess with data and page info,
     * every other status to onFailure.
     */
    public static abstract class NetworkObserver<D> implements Observer<PageResult<D>> {

        @Override
        public void onChanged(@Nullable PageResult<D> result) {
            if (result.getStatus() == PageDataStatus.SUCCESS) {
                onSuccess(result.getData(), result.getPageInfo());
            } else {
                onFailure(result.getErrorMessage(), result.getErrorCode());
            }
        }

        public abstract void onFailure(String errorMessage, String errorCode);

        public abstract void onSuccess(D data, PageInfo pageInfo);
    }
}
