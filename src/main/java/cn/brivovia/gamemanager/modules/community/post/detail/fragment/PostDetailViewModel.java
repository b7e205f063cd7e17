/*
 * Loads one forum post and its comments for a detail screen and publishes the results as LiveData.
 * init stores the arguments and builds the ThreadCommentListViewModel that owns the adapter list.
 * It then shows any content passed in the arguments at once, or a LOADING state, and calls
 * loadPostData. loadPostData fetches the ContentDetail and parses it into panel items on a
 * background executor. It places them in the adapter list on the main thread and only then asks
 * the comment view model for its first page; loadMoreComment appends later pages. Paging results
 * go to mLoadMoreLiveData as integer codes, and the detail accessors return 0 or false until a
 * ContentDetail has arrived.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.fragment;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.threads2.TaskExecutors;
import app.visited.VisitedIdStore;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.viewmodel.BaseViewModel;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.community.comment.list.ThreadCommentListViewModel;
import cn.brivovia.gamemanager.modules.community.post.detail.model.ForumPostDetailModel;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.library.network.DataCallback2;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.ErrorResponse;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.List;

import monitor.PageMonitor;

public class PostDetailViewModel extends BaseViewModel {

    /**
     * Pairs a content state with its message text; initLiveData sets it to LOADING and
     * loadPostData sets it to EMPTY, ERROR or CONTENT.
     */
    private MediatorLiveData<Pair<NGStateView.ContentState, String>> mStateLiveData = new MediatorLiveData<>();
    private MutableLiveData<ContentDetail> mContentDetailLiveData = new MutableLiveData<>();
    /**
     * Receives the parsed post panel items only after the first comment page succeeds, so
     * observers see the post and its first comments together.
     */
    private MutableLiveData<List<AbsPostDetailPanelData>> mCommentInitedLiveData = new MutableLiveData<>();
    private PageMonitor mPageMonitor;
    private PostDetailArgs mArgs;
    /**
     * Paging codes: 0 means more pages exist, 1 means no more, 2 means the request failed, and -1
     * means the first page ended with no comments in the thread.
     */
    private MutableLiveData<Integer> mLoadMoreLiveData = new MutableLiveData<>();
    /**
     * Created in init; isLoading, loadMoreComment and loadPostData dereference it without a null
     * check, so init must run first.
     */
    private ThreadCommentListViewModel mThreadCommentListViewModel;
    /**
     * True from the start of loadPostData until the first comment page settles or the load ends
     * without requesting comments.
     */
    private boolean mLoading;

    public MutableLiveData<List<AbsPostDetailPanelData>> getDetailPanelLiveData() {
        return mCommentInitedLiveData;
    }

    /**
     * Replaces the reference itself; the first-page callback in loadPostData writes to whichever
     * instance this field holds when that callback fires.
     */
    public void setDetailPanelLiveData(MutableLiveData<List<AbsPostDetailPanelData>> listMutableLiveData) {
        mCommentInitedLiveData = listMutableLiveData;
    }

    public ThreadCommentListViewModel getThreadCommentListViewModel() {
        return mThreadCommentListViewModel;
    }

    /**
     * Must be called once before the other methods, because getContentId, getTid and loadPostData
     * read mArgs without a null check.
     */
    public void init(PostDetailArgs args, PageMonitor pageMonitor) {
        this.mArgs = args;
        mPageMonitor = pageMonitor;

        // The comment view model is keyed by content id and specific pid from the arguments,
        // before loadPostData may fill in a missing content id.
        mThreadCommentListViewModel = new ThreadCommentListViewModel(args.getContentId(), args.getSpecificPid());

        initLiveData();
        this.loadPostData();
    }

    /**
     * Fast path: if the arguments carry content and parseInitData yields at least one item, those
     * items are shown at once and no LOADING state is set. Null content or an empty parse result
     * both fall back to LOADING.
     */
    private void initLiveData() {
        if (mArgs.getContent() != null) {
            List<AbsPostDetailPanelData> fastData = AbsPostDetailPanelData.parseInitData(mArgs.getContent());
            if (fastData.size() > 0) {
                mThreadCommentListViewModel.getAdapterList().setAll(fastData);
            } else {
                this.mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.LOADING, ""));
            }
        } else {
            this.mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.LOADING, ""));
        }
    }

    public MutableLiveData<Integer> getLoadMoreLiveData() {
        return mLoadMoreLiveData;
    }

    public PostDetailArgs getArgs() {
        return mArgs;
    }

    public MediatorLiveData<Pair<NGStateView.ContentState, String>> getStateLiveData() {
        return mStateLiveData;
    }

    public MutableLiveData<ContentDetail> getContentDetailLiveData() {
        return mContentDetailLiveData;
    }

    /**
     * Returns 0 while no detail is loaded, for example before loadPostData succeeds or after it
     * fails; getAuthorUcid and getGameId follow the same rule.
     */
    public int getBoardId() {
        return mContentDetailLiveData.getValue() == null ? 0 : mContentDetailLiveData.getValue().getBoardId();
    }

    public long getAuthorUcid() {
        return mContentDetailLiveData.getValue() == null ? 0 : mContentDetailLiveData.getValue().getAuthorUcid();
    }

    public int getGameId() {
        return mContentDetailLiveData.getValue() == null ? 0 : mContentDetailLiveData.getValue().getGameId();
    }

    /**
     * 是否已点赞
     */
    public boolean isUpVote() {
        // Without a loaded detail the answer is false. A logged-in user gets the server's liked
        // flag, and anyone else gets a containsSecond lookup of the content id in VisitedIdStore.
        return mContentDetailLiveData.getValue() == null ? false
            : AccountHelper.getAccountManager().isLogin() ? mContentDetailLiveData.getValue().liked
                : VisitedIdStore.getInstance().containsSecond(mContentDetailLiveData.getValue().contentId);
    }

    public String getContentId() {
        return mArgs.getContentId();
    }

    public int getTid() {
        return mArgs.getTid();
    }

    /**
     * Busy while either this class's post load or the comment view model's own request is running.
     */
    public boolean isLoading() {
        return mLoading || mThreadCommentListViewModel.isLoading();
    }

    public String getRecId() {
        // Null-safe, unlike getContentId and getTid, which dereference mArgs directly.
        return mArgs == null ? null : mArgs.getRecId();
    }

    /**
     * 加载更多
     */
    public void loadMoreComment() {
        mThreadCommentListViewModel.nextPage(new ListDataCallback<List<? extends AbsPostDetailPanelData>, PageInfo>() {
            @Override
            public void onSuccess(List<? extends AbsPostDetailPanelData> list, PageInfo pageInfo) {
                // New items are appended before the paging code is chosen, so an empty list adds
                // nothing.
                mThreadCommentListViewModel.getAdapterList().addAll(list);

                // An empty page reports 1 even if pageInfo says more pages exist. Example: an
                // empty list with hasNext true still yields 1 and stops paging.
                if (list.isEmpty()) {
                    mLoadMoreLiveData.setValue(1);
                } else {
                    if (pageInfo.hasNext()) {
                        mLoadMoreLiveData.setValue(0);
                    } else {
                        mLoadMoreLiveData.setValue(1);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the adapter list is unchanged and only code 2 is published.
                mLoadMoreLiveData.setValue(2);
            }
        });
    }

    /**
     * 加载帖子主题和评论
     */
    public void loadPostData() {

        // Set before the request; each end path resets it: request failure, null detail, empty
        // parse, and first comment page success or failure.
        mLoading = true;
        ForumPostDetailModel.getContentDetail(mArgs.getContentId(), mArgs.getTid(), new DataCallback2<ContentDetail>() {
            @Override
            public void handleFailure(ErrorResponse errorResponse) {
                // This error code maps to EMPTY and any other code to ERROR. The server's desc is
                // preferred, and a fixed fallback text is used when desc is empty.
                if (errorResponse.code == 4007002) {
                    mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.EMPTY, TextUtils.isEmpty(errorResponse.desc) ? "你来晚了，当前帖子已被删除~" : errorResponse.desc));
                } else {
                    mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.ERROR, TextUtils.isEmpty(errorResponse.desc) ? "请求内容失败,点击重试" : errorResponse.desc));
                }
                mLoading = false;
            }

            @Override
            public void onSuccess(final ContentDetail contentDetail) {
                if (contentDetail == null) {
                    mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.ERROR, "Data Error"));
                    mLoading = false;
                    return;
                }

                // Fills in the content id when the arguments lacked one, so the log events and
                // comment requests below use the id returned with the detail.
                if (TextUtils.isEmpty(mArgs.getContentId())) {
                    mArgs.setContentId(contentDetail.contentId);
                }
                // Keeps the recommendation id from the arguments when the server returns none.
                if (TextUtils.isEmpty(contentDetail.recId)) {
                    contentDetail.recId = mArgs.getRecId();
                }

                // The browsing event is logged only when the arguments say the content was not yet
                // read; the post_view event below is logged every time.
                if (!mArgs.isContentRead()) {
                    BizLogBuilder.make("show").eventOfItemExpro()
                        .setArgs("btn_name", "content_borwsing")
                        .setArgs("content_id", mArgs.getContentId())
                        .setArgs("forum_id", contentDetail.board == null ? 0 : contentDetail.board.boardId)
                        .commit();
                }

                BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("btn_name", "post_view")
                    .setArgs("content_id", mArgs.getContentId())
                    .setArgs("forum_id", contentDetail.getBoardId())
                    .setArgs("topic_id", contentDetail.getFirstTopic())
                    .commit();

                // 保存内容详情
                mContentDetailLiveData.setValue(contentDetail);

                // 解析帖子主体
                TaskExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing runs on the background executor, which is why the state updates
                        // in this runnable use postValue instead of setValue.
                        final List<AbsPostDetailPanelData> postDetailData = AbsPostDetailPanelData.parsePostDetailData(contentDetail, "", "", mArgs);

                        // With nothing to show the state becomes EMPTY and no comment request is
                        // made.
                        if (postDetailData.isEmpty()) {
                            mStateLiveData.postValue(new Pair<>(NGStateView.ContentState.EMPTY, ""));
                            mLoading = false;
                            return;
                        }

                        // The adapter list is only changed on the main thread; this replaces any
                        // fast data set by initLiveData with the full post body.
                        TaskExecutors.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // 首屏内容
                                mThreadCommentListViewModel.getAdapterList().setAll(postDetailData);
                            }
                        });

                        mStateLiveData.postValue(new Pair<>(NGStateView.ContentState.CONTENT, ""));

                        // setThreadInfo must precede refresh so the first comment page is
                        // requested with this board, content id, tid and author.
                        long authorUcid = contentDetail.getAuthorUcid();

                        // 评论加载
                        mThreadCommentListViewModel.setThreadInfo(contentDetail.getBoardId(), mArgs.getContentId(), mArgs.getTid(), authorUcid);
                        mThreadCommentListViewModel.refresh(new ListDataCallback<List<AbsPostDetailPanelData>, PageInfo>() {
                            @Override
                            public void onSuccess(List<AbsPostDetailPanelData> absPostDetailPanelData, final PageInfo pageInfo) {
                                mThreadCommentListViewModel.getAdapterList().addAll(absPostDetailPanelData);

                                // hasNext gives 0. Otherwise the result is 1 when the thread has
                                // comments and -1 when it has none. Example: a single last page
                                // with no comments yields -1.
                                if (pageInfo.hasNext()) {
                                    mLoadMoreLiveData.setValue(0);
                                } else {
                                    if (mThreadCommentListViewModel.hasThreadComments()) {
                                        mLoadMoreLiveData.setValue(1);
                                    } else {
                                        mLoadMoreLiveData.setValue(-1);
                                    }
                                }
                                mCommentInitedLiveData.setValue(postDetailData);
                                mLoading = false;
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                // A failed first page leaves the post body shown and the state at
                                // CONTENT; only code 2 is reported, and mCommentInitedLiveData is
                                // not updated.
                                mLoadMoreLiveData.setValue(2);
                                mLoading = false;
                            }
                        }, true);
                    }
                });


            }
        });
    }


    /**
     * 释放全局通知
     */
    @Override
    public void onCleared() {
        // The null check covers a view model that was cleared without init having run.
        super.onCleared();
        if (mThreadCommentListViewModel != null) {
            mThreadCommentListViewModel.unregisiterNotifications();
        }
    }
}
