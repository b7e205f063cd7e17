/*
 * Drives a comment detail screen by merging a preview comment from the arguments, the loaded
 * comment detail and paged replies into the shared mAdapterList. initArgs must run first, because
 * it builds mRemote and the event helper and starts both loads. Each detail value makes the
 * mediator observer rebuild the list head (detail rows plus a sort row of type 101) and keep the
 * reply rows of type 103 already present. The first detail value also attaches the reply and
 * page-info sources, which append replies and turn page info into integer load-more codes. Like
 * events and a "game_edit_comment" notification patch the held detail in place.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import item.ListItem;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.visited.VisitedIdStore;

import commentdetail.CommentDetailArgs;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.BaseListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentDetailEventHelper;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentDetail;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import monitor.PageMonitor;

public class GameCommentDetailViewModel extends BaseListViewModel {

    private GameCommentRemoteModel mRemote;

    private MutableLiveData<GameComment> mPreviewCommentLiveData = new MutableLiveData<>();

    private MutableLiveData<GameCommentDetail> mCommentDetailLiveData = new MutableLiveData<>();

    /**
     * No value is set on this mediator here; its source observers edit mAdapterList directly, and,
     * as with any MediatorLiveData, they only run while something observes getListDataLiveData().
     */
    private MediatorLiveData<List<TypeItem>> mListDataLiveData;

    private MutableLiveData<Pair<NGStateView.ContentState, String>> mStateLiveData = new MutableLiveData<>();

    /**
     * Codes set in this class: 0 when more pages exist, 1 when page info is null or there is no
     * next page but the list has rows, -1 when there is no next page and no rows, and 2 when a
     * reply load fails.
     */
    private MediatorLiveData<Integer> mLoadMoreLiveData = new MediatorLiveData<>();

    private MutableLiveData<List<TypeItem>> mRepliesLiveData;

    private MutableLiveData<PageInfo> mPageInfoLiveData;

    private GameCommentDetailEventHelper mCommentEventHelper;

    private CommentDetailArgs mDetailArgs;

    /**
     * Guards loadList so at most one reply request is outstanding; both callbacks clear it.
     */
    private boolean mIsLoading;

    /**
     * Passed to listReplies on each page load; setSortType only stores it and does not reload.
     */
    private int mSortType;

    private PageMonitor mPageMonitor;

    public GameCommentDetailViewModel() {
        // 103 is also the item type the detail observer keeps as loaded reply rows when it
        // rebuilds the list.
        super(103);

        mRepliesLiveData = new MutableLiveData<>();
        mPageInfoLiveData = new MutableLiveData<>();
        mListDataLiveData = new MediatorLiveData<>();
    }

    public void initArgs(CommentDetailArgs detailArgs, PageMonitor pageMonitor) {
        mDetailArgs = detailArgs;
        mPageMonitor = pageMonitor;
        mRemote = new GameCommentRemoteModel(mDetailArgs.getGameId());
        // After the base handling, the like handler finds rows of type 104 and edits the held
        // detail's supportUsers list in place, so the avatar row changes with no server round
        // trip.
        mCommentEventHelper = new GameCommentDetailEventHelper(this) {
            @Override
            public void onCommentLiked(String replyId, int likeType) {
                super.onCommentLiked(replyId, likeType);

                for (TypeItem current : mAdapterList) {
                    int type = current.getItemType();
                    // 找到点赞列表，如果是自己点赞，就在前端显示，不需要服务端返回
                    if (type == 104) {
                        GameCommentDetail detail = mCommentDetailLiveData.getValue();
                        if (detail == null) {
                            // Returns from the whole handler, not only the loop, when no detail
                            // has loaded yet.
                            return;
                        }

                        if (detail.supportUsers == null) {
                            detail.supportUsers = new ArrayList<>();
                        }

                        // 点赞，添加头像
                        if (likeType == 1) {
                            detail.supportUsers.add(mRemote.buildCurrentUser());
                        } else {
                            // 取消点赞，移除头像
                            ListIterator<User> itr = detail.supportUsers.listIterator();
                            while (itr.hasNext()) {
                                User v = itr.next();
                                // Compares ucid values with ==, and removes each entry that
                                // matches the current account, not only the first.
                                if (v.ucid == AccountHelper.getAccountManager().getUcid()) {
                                    itr.remove();
                                }
                            }
                        }

                        // Only that row is refreshed; supportUsers is changed in place, so
                        // mCommentDetailLiveData emits nothing and the list is not rebuilt.
                        mAdapterList.notifyItemRangeChanged(current);
                    }
                }
            }
        };

        // Must follow creation of mCommentEventHelper, which registerNotifications calls into.
        registerNotifications();

        // The preview goes into the list before the data sources are wired, so a row shows before
        // the network answers.
        initPreviewData();
        initLiveData();

        refreshData();
    }

    private void initPreviewData() {
        GameComment previewComment = mDetailArgs.getComment();
        if (previewComment != null) {
            // Type 102 marks the preview row; the first detail rebuild calls setAll, which
            // replaces it.
            mAdapterList.add(ListItem.of(previewComment, 102));
            mPreviewCommentLiveData.postValue(previewComment);
        }
    }

    private void initLiveData() {

        mListDataLiveData.addSource(mCommentDetailLiveData, new Observer<GameCommentDetail>() {
            @Override
            public void onChanged(@Nullable GameCommentDetail detail) {
                if (detail == null) {
                    return;
                }

                // Worked example: with detail rows [A, B] and a list [preview, r1, r2] where r1
                // and r2 have type 103, the rebuilt list is [A, B, sort row, r1, r2].
                List<TypeItem> itemList = detail.toItemList();
                // 排序选项
                itemList.add(new ListItem<>(GameCommentDetailViewModel.this, 101));

                // 保留已加载的回复
                List<TypeItem> tmp = new ArrayList<>();
                for (TypeItem item : mAdapterList) {
                    if (item.getItemType() == 103) {
                        tmp.add(item);
                    }
                }

                mAdapterList.setAll(itemList);

                // On the first detail value no reply rows can be in the list yet, since the reply
                // source is not attached. Attaching it makes the mediator deliver any replies
                // already loaded, and the flag stops a second attach on later values.
                if (!mHasObserverReply) {
                    observeComments();
                } else {
                    mAdapterList.addAll(tmp);
                }
            }
        });
    }

    /**
     * 更新评论对象
     */
    public void updateCommentDetail(GameCommentDetail detail) {
        // postValue lets a caller on any thread hand in a detail; the rebuild then runs on the
        // main thread.
        mCommentDetailLiveData.postValue(detail);
    }

    public void refreshData() {
        loadCommentDetail();
        loadCommentFirstPageReply();
    }

    public void loadCommentDetail() {
        mRemote.getCommentDetail(mDetailArgs.getGameId(), mDetailArgs.getCommentId(), new DataCallback<GameCommentDetail>() {
                    @Override
                    public void onSuccess(GameCommentDetail detail) {
                        // A detail counts as present only if its comment exists with a non-empty
                        // id and content. Otherwise the screen gets the EMPTY state with a
                        // deleted-comment message.
                        if (detail.comment != null
                                && !TextUtils.isEmpty(detail.comment.commentId)
                                && !TextUtils.isEmpty(detail.comment.content)) {
                            // setValue runs the mediator rebuild at once if it is active, before
                            // the author info below is read back.
                            mCommentDetailLiveData.setValue(detail);

                            if (getGameComment() == null) {
                                mStateLiveData.postValue(new Pair<>(NGStateView.ContentState.EMPTY, ""));
                            } else if (getGameComment().user != null) {
                                // The author id stored here is stamped onto replies by transform
                                // as commentAuthorId for later pages.
                                setAuthorInfo(getGameComment().user.ucid);
                            }

                            mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.CONTENT, null));
                        } else {
                            mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.EMPTY, "你来晚了，当前评论已被删除~"));
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // In the ERROR state the error code takes the place of the message string.
                        mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.ERROR, errorCode));
                    }
                }
        );
    }


    public void setSortType(int sortType) {
        this.mSortType = sortType;
    }

    @Override
    public void loadList(int pageNo, int pageSize, final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        // A call made while a load is running returns without touching its callback, so that
        // caller gets no answer.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // Always asks for 10 replies per page, whatever pageSize is passed.
        mRemote.listReplies(mDetailArgs.getCommentId(), mSortType, pageNo, 10, new ListDataCallback<List<GameCommentReply>, PageInfo>() {
            @Override
            public void onSuccess(List<GameCommentReply> data, PageInfo info) {
                mIsLoading = false;

                getPageInfo().update(info);
                // When the response carries no page info, nextPage -1 marks that there is no next
                // page.
                if (info == null) {
                    getPageInfo().nextPage = -1;
                }

                callback.onSuccess(transform(data), getPageInfo());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mIsLoading = false;
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public void loadCommentFirstPageReply() {
        refresh(true, new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> data, PageInfo info) {
                if (data != null && !data.isEmpty()) {
                    // Old reply rows are dropped only when the fresh first page has rows; an empty
                    // first page leaves them in place.
                    clearReplay();
                    mRepliesLiveData.setValue(data);
                }
                // Page info is sent even for an empty page, so the load-more code still updates.
                mPageInfoLiveData.setValue(info);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mLoadMoreLiveData.setValue(2);
            }
        });
    }

    private boolean mHasObserverReply = false;

    @Override
    public void onCleared() {
        super.onCleared();

        // Pairs with the registration done in initArgs, so notifications stop once the view model
        // is cleared.
        unregisterNotifications();
    }

    private void observeComments() {
        mListDataLiveData.addSource(mRepliesLiveData, new Observer<List<TypeItem>>() {
            @Override
            public void onChanged(@Nullable List<TypeItem> repliesEntry) {
                // Empty pages add nothing, so rows are only ever appended here.
                if (repliesEntry == null || repliesEntry.isEmpty()) {
                    return;
                }

                mAdapterList.addAll(repliesEntry);
            }
        });

        // MediatorLiveData rejects the same source added again with another observer, so this flag
        // must keep observeComments to a single run.
        mHasObserverReply = true;

        mLoadMoreLiveData.addSource(mPageInfoLiveData, new Observer<PageInfo>() {
            @Override
            public void onChanged(@Nullable PageInfo pageInfo) {
                if (pageInfo == null) {
                    mLoadMoreLiveData.setValue(1);
                } else {
                    if (pageInfo.hasNext()) {
                        mLoadMoreLiveData.setValue(0);
                    } else {
                        if (GameCommentDetailViewModel.this.hasList()) {
                            mLoadMoreLiveData.setValue(1);
                        } else {
                            mLoadMoreLiveData.setValue(-1);
                        }
                    }
                }
            }
        });
    }

    private List<TypeItem> transform(List<GameCommentReply> replies) {
        if (replies == null) {
            return null;
        }

        List<TypeItem> items = new ArrayList<>();
        for (GameCommentReply reply : replies) {
            // Every reply gets its ids from the arguments, so reply rows can act on their parent
            // comment.
            reply.gameId = mDetailArgs.getGameId();
            reply.commentId = mDetailArgs.getCommentId();
            reply.commentAuthorId = mDetailArgs.getAuthorId();

            // 若未注册用户点赞，且客户端已持久化数据，则显示已点赞状态
            if (AccountHelper.getAccountManager().getUcid() == 0) {
                // For a reply whose id the device has stored, the row shows as liked with the
                // count raised by one, for example likeCount 4 shown as 5.
                if (VisitedIdStore.getInstance().containsThird(String.valueOf(reply.replyId))) {
                    reply.attitudeStatus = 1;
                    reply.likeCount++;
                }
            }

            items.add(ListItem.of(reply, getListItemType()));
        }

        return items;
    }

    public void loadNextPageReply() {
        // Needs a loaded detail; before that no next page is requested.
        if (getGameComment() == null) {
            return;
        }

        loadNext(new ListDataCallback<List<TypeItem>, PageInfo>() {
            @Override
            public void onSuccess(List<TypeItem> data, PageInfo info) {
                if (data != null && !data.isEmpty()) {
                    // Unlike the first page, nothing is cleared here; the reply observer appends
                    // the rows after the existing ones.
                    mRepliesLiveData.setValue(data);
                }
                mPageInfoLiveData.setValue(info);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mLoadMoreLiveData.setValue(2);
            }
        });
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        mCommentEventHelper.registerNotifications();
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_edit_comment", this);
    }

    @Override
    public void unregisterNotifications() {
        super.unregisterNotifications();
        mCommentEventHelper.unregisterNotifications();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_edit_comment", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("game_edit_comment".equals(notification.messageName)) {
            // The edited comment arrives as a JSON string under the "data" bundle key.
            String jsonString = notification.bundleData.getString("data");
            if (!TextUtils.isEmpty(jsonString)) {
                GameComment newComment = JSON.parseObject(jsonString, GameComment.class);
                if (newComment != null) {
                    updateComment(newComment);
                }
            }
        }
    }

    private void updateComment(GameComment newComment) {
        // The comment id is updated before the null check, so later loads use the new id even when
        // no detail is held yet.
        mDetailArgs.setCommentId(newComment.commentId);
        GameCommentDetail oldDetail = mCommentDetailLiveData.getValue();
        if (oldDetail == null || oldDetail.comment == null) {
            return;
        }

        GameComment oldComment = oldDetail.comment;
        oldComment.commentId = newComment.commentId;
        oldComment.score = newComment.score;
        oldComment.content = newComment.content;
        oldComment.auditStatus = newComment.auditStatus;
        oldComment.gamePlayTime = newComment.gamePlayTime;
        oldComment.publishTime = newComment.publishTime;
        oldComment.gameId = newComment.gameId;
        oldComment.hasCommentHistory = true;
        oldComment.user = newComment.user;

        // A new detail object wraps the changed comment so setValue emits a fresh value. The
        // rebuild then keeps the loaded reply rows, since the reply source is already attached.
        GameCommentDetail newDetail = new GameCommentDetail();
        newDetail.comment = oldComment;
        newDetail.supportUsers = oldDetail.supportUsers;
        newDetail.gameInfo = oldDetail.gameInfo;
        mCommentDetailLiveData.setValue(newDetail);

        if (getGameComment() == null) {
            mStateLiveData.postValue(new Pair<>(NGStateView.ContentState.EMPTY, ""));
        } else if (getGameComment().user != null) {
            setAuthorInfo(getGameComment().user.ucid);
        }
    }

    private void clearReplay() {
        // Reply rows are found by the class of their entry, not by item type.
        if (CollectionUtils.isNotEmpty(mAdapterList)) {
            Iterator<TypeItem> iterator = mAdapterList.iterator();
            while (iterator.hasNext()) {
                TypeItem item = iterator.next();
                if (item.getEntry() instanceof GameCommentReply) {
                    iterator.remove();
                }
            }
        }
    }

    public MutableLiveData<GameComment> getPreviewCommentLiveData() {
        return mPreviewCommentLiveData;
    }

    public LiveData<GameCommentDetail> getCommentDetailLiveData() {
        return mCommentDetailLiveData;
    }

    public LiveData<Pair<NGStateView.ContentState, String>> getStateLiveData() {
        return mStateLiveData;
    }

    public LiveData<Integer> getLoadMoreLiveData() {
        return mLoadMoreLiveData;
    }

    public LiveData<List<TypeItem>> getListDataLiveData() {
        return mListDataLiveData;
    }

    public GameCommentRemoteModel getRemote() {
        return mRemote;
    }

    public int getSortType() {
        return mSortType;
    }

    @Override
    public int getNewItemIndex() {
        // indexOf returns -1 when the sort row is not found, so this then yields index 0.
        return mAdapterList.indexOf(getItem(101)) + 1;
    }

    public int getCommentAreaIndex() {
        int index = mAdapterList.indexOf(getItem(101));
        if (index == -1) {
            // Falls back to the state row's position when no sort row is found; the result stays
            // -1 if neither is present.
            index = mAdapterList.indexOf(getStateItem());
        }

        return index;
    }

    @Nullable
    private TypeItem getItem(int itemType) {
        if (itemType == 101) {
            return new ListItem<>(this, 101);
        }
        // For any type other than 101 this reads the held detail, so it throws
        // NullPointerException if no detail has loaded yet.
        return mCommentDetailLiveData.getValue().getTypeItem(itemType);
    }

    public String getCommentId() {
        return mDetailArgs.getCommentId();
    }

    public String getSpecificReplyId() {
        return mDetailArgs.getSpecificReplyId();
    }

    /**
     * Linear scan over the adapter list; returns the index of the first reply row with a matching
     * id, or -1.
     */
    public int getSpecificReplyIndex(String specificReplyId) {
        int index = -1;
        final int size = mAdapterList.size();
        for (int i = 0; i < size; i++) {
            TypeItem item = mAdapterList.get(i);
            if (item.getEntry() instanceof GameCommentReply &&
                    TextUtils.equals(((GameCommentReply) item.getEntry()).replyId, specificReplyId)) {
                return i;
            }
        }

        return index;
    }

    @Nullable
    public GameComment getGameComment() {
        if (mCommentDetailLiveData.getValue() != null) {
            return mCommentDetailLiveData.getValue().comment;
        }
        return null;
    }

    /**
     * 优先使用参数中的评论，没有时再取已加载的评论
     */
    @Nullable
    public GameComment getGameCommentPriorityArgs() {
        // Also works before initArgs, when mDetailArgs is still null.
        GameComment comment = mDetailArgs != null ? mDetailArgs.getComment() : null;
        return comment != null ? comment : getGameComment();
    }

    public int getGameId() {
        return mDetailArgs.getGameId();
    }

    public long getAuthorId() {
        return mDetailArgs.getAuthorId();
    }

    /**
     * Overwrites the author id in the arguments, which transform stamps onto every reply loaded
     * after this call.
     */
    public void setAuthorInfo(long authorId) {
        mDetailArgs.setAuthorId(authorId);
    }
}
