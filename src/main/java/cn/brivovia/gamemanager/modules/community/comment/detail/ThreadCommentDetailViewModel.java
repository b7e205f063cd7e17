/*
 * Builds and keeps current the rows of a comment detail page in one AdapterList of ListItems
 * tagged by integer type: the comment, its like summary, a comment card, and replies or a
 * placeholder. loadDetail fetches the comment and its like log together and sets commentHolder,
 * whose comment object the card, like toggling and reply counting then share. refresh, nextPage
 * and prePage fetch replies ten per page through requestReplies, one request at a time. Liking,
 * replying and deleting call the remote model, then patch the affected rows in place. sourceType
 * and ownerUcid are 0 until setSourceInfo runs.
 */
package cn.brivovia.gamemanager.modules.community.comment.detail;

import androidx.annotation.Nullable;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.LikeLog;
import cn.brivovia.gamemanager.model.content.comment.ContentComment;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.comment.model.ThreadCommentRemoteModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentThumbUpData;
import cn.brivovia.library.network.CombineCallback;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.model.PageDataLoader;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.atlog.BizLogBuilder;

import app.threads2.TaskExecutors;
import app.visited.VisitedIdStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import item.ListItem;

/**
 * 帖子评论详情
 */
public class ThreadCommentDetailViewModel extends PageDataLoader<List<ListItem>> {

    /**
     * sourceType goes into ThreadCommentVO.transform. ownerUcid goes into each reply page request
     * and each published reply.
     */
    private int sourceType;
    private long ownerUcid;

    private AdapterList<ListItem> adapterList;
    /**
     * This is the type-102 row built by loadDetail, and its entry is what getCommentVO returns.
     * Everything that reads or edits the comment therefore needs loadDetail to have succeeded
     * first.
     */
    private ListItem<ThreadCommentVO> commentHolder;
    private ListItem<PostContentThumbUpData> thumbUpItem;
    /**
     * This is the type-101 row, created lazily around the same ThreadCommentVO as commentHolder. A
     * change to replyTotal or likes on that object shows in both rows once they are redrawn.
     */
    private ListItem<ThreadCommentVO> commentCardItem;
    /**
     * One type-202 placeholder row is reused so that indexOf and remove find the very instance
     * that was added.
     */
    private ListItem<Object> placeholderItem;

    private String commentId;
    private String contentId;
    /**
     * 帖子评论回复列表的远程数据模型
     */
    private ThreadCommentRemoteModel remoteModel;

    private long targetUcid;
    /**
     * True while a reply page request is in flight. requestReplies drops any call made meanwhile
     * without calling its callback.
     */
    private boolean loading;

    public ThreadCommentDetailViewModel(String contentId, String commentId) {
        this.contentId = contentId;
        this.commentId = commentId;
        this.remoteModel = new ThreadCommentRemoteModel(contentId);
        adapterList = new AdapterList<>();
    }

    private void adjustReplyTotal(int count) {
        // Shifts the shared comment's replyTotal by count and redraws the card row, for example 4
        // with count -1 becomes 3. Nothing happens before the comment has loaded.
        if (getCommentVO() != null) {
            getCommentVO().replyTotal = getCommentVO().replyTotal + count;

            adapterList.notifyItemRangeChanged(ensureCommentCardItem());
        }
    }

    private void requestReplies(int pageIndex, ListDataCallback<List<ThreadReplyVO>, PageInfo> callback) {
        if (loading) {
            return;
        }
        loading = true;
        // The page size is fixed at 10. The loader's own page info is updated from the response
        // before the caller sees it, so the next nextPageIndex or prePageIndex starts from the
        // page just loaded.
        remoteModel.listReplies(commentId, ownerUcid, pageIndex, 10, new ListDataCallback<List<ThreadReplyVO>, PageInfo>() {
            @Override
            public void onSuccess(List<ThreadReplyVO> replies, PageInfo pageInfo) {
                loading = false;
                getPageInfo().copy(pageInfo);
                callback.onSuccess(replies, pageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                loading = false;
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    private List<ListItem> toReplyItems(List<ThreadReplyVO> replies) {
        // Each reply becomes a type-103 row, the type that hasReplies, addReply and deleteReply
        // work with. A null list gives null, and an empty list gives an empty list.
        if (replies == null) {
            return null;
        }

        List<ListItem> listItems = new ArrayList<>();
        for (ThreadReplyVO replyVO : replies) {
            // guests see their locally stored likes
            if (AccountHelper.getAccountManager().getUcid() == 0
                    && VisitedIdStore.getInstance().containsThird(replyVO.replyId)) {
                replyVO.liked = 1;
                replyVO.likeCount += 1;
            }
            listItems.add(ListItem.of(replyVO, 103));
        }
        return listItems;
    }

    private ListItem<ThreadCommentVO> createCommentItem(ThreadCommentVO vo) {
        return ListItem.of(vo, 102);
    }

    public void toggleLike(DataCallback<Integer> callback, BizLogBuilder logBuilder) {
        if (getCommentVO() == null) {
            return;
        }
        final ThreadCommentVO current = getCommentVO();
        // The click is logged before the request, so btn_name names the state being left:
        // btn_like_cancel when the comment is already liked.
        if (logBuilder != null) {
            String btnName = current.liked ? "btn_like_cancel" : "btn_like";
            logBuilder.clone()
                    .eventOfItemClick()
                    .setArgs("action", "click")
                    .setArgs("btn_name", btnName)
                    .commit();
        }

        // Sends 0 to unlike when liked and 1 otherwise. The response value sets the new state: 1
        // means liked and adds one like, and anything else means not liked and removes one. For
        // example, 7 likes and a response of 1 give 8.
        remoteModel.voteComment(commentId, current.liked ? 0 : 1, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                current.liked = result == 1;
                current.likes = current.likes + (result == 1 ? 1 : -1);
                // The like summary row keeps its own count and flag, so both are copied from the
                // comment before it is redrawn.
                PostContentThumbUpData likeEntity = ensureThumbUpItem().getEntry();
                likeEntity.likes = current.likes;
                likeEntity.liked = current.liked;
                if (likeEntity.users == null) {
                    likeEntity.users = new ArrayList<>();
                }
                final long ucid = AccountHelper.getAccountManager().getUcid();
                // On a like, a user with a ucid above 0 is appended to the liker list with the
                // account avatar. On an unlike, every entry with the current ucid is removed.
                if (likeEntity.liked) {
                    if (ucid > 0) {
                        User user = new User();
                        user.ucid = ucid;
                        user.avatarUrl = AccountHelper.getAccountManager().getUserAvatarUrl();
                        likeEntity.users.add(user);
                    }
                } else {
                    Iterator<User> iterator = likeEntity.users.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().ucid == ucid) {
                            iterator.remove();
                        }
                    }
                }
                adapterList.notifyItemRangeChanged(ensureThumbUpItem());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public void setSourceInfo(int sourceType, long ownerUcid, long postAuthor) {
        this.sourceType = sourceType;
        this.ownerUcid = ownerUcid;
        this.remoteModel.setPostAuthor(postAuthor);
    }

    public void addReply(String content, final String replyToId, User toUser, final DataCallback<ThreadReplyVO> callback) {
        remoteModel.publishReplyWithTarget(remoteModel.getContentId(), ownerUcid, commentId, content, replyToId, new DataCallback<ThreadReplyVO>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(ThreadReplyVO replyVO) {
                // This check runs before the new row is added, since afterwards a reply row always
                // exists. If none existed yet, the placeholder is taken out so the two don't show
                // together. The new reply is appended at the end of the list.
                if (!hasReplies()) {
                    adapterList.remove(ensurePlaceholderItem());
                }
                adjustReplyTotal(1);
                adapterList.add(ListItem.of(replyVO, 103));
                callback.onSuccess(replyVO);
            }
        });
    }

    @Override
    public void nextPage(final ListDataCallback<List<ListItem>, PageInfo> callback) {
        // A null reply list reaches the callback as null, not as an empty list.
        requestReplies(getPageInfo().nextPageIndex(), new ListDataCallback<List<ThreadReplyVO>, PageInfo>() {
            @Override
            public void onSuccess(List<ThreadReplyVO> replyList, PageInfo pageInfo) {
                getPageInfo().copy(pageInfo);
                callback.onSuccess(toReplyItems(replyList), pageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public void deleteReply(ThreadReplyVO threadReply, final DataCallback<Boolean> callback) {
        // Uses the page's contentId together with the reply's own comment and reply ids.
        remoteModel.deleteReply(contentId, threadReply.commentId, threadReply.replyId, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                adjustReplyTotal(-1);
                // The row is removed after the count drops. If it was the last reply row, the
                // placeholder is added back.
                adapterList.remove(ListItem.of(threadReply, 103));

                if (!hasReplies()) {
                    adapterList.add(ensurePlaceholderItem());
                }
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public AdapterList<ListItem> getItemList() {
        return adapterList;
    }

    @Override
    public void prePage(final ListDataCallback<List<ListItem>, PageInfo> callback) {
        // Unlike refresh, an empty page is passed on as an empty list with no placeholder row.
        requestReplies(getPageInfo().prePageIndex(), new ListDataCallback<List<ThreadReplyVO>, PageInfo>() {
            @Override
            public void onSuccess(List<ThreadReplyVO> replyList, PageInfo pageInfo) {
                callback.onSuccess(toReplyItems(replyList), pageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public int indexOfCommentCard() {
        // The card is looked up first, and the placeholder only if that gives -1. Both lookups
        // create the card or placeholder object when missing, without adding it to the list.
        int index = adapterList.indexOf(ensureCommentCardItem());
        if (index == -1) {
            index = adapterList.indexOf(ensurePlaceholderItem());
        }
        return index;
    }

    public void loadDetail(final DataCallback<List<ListItem>> callback) {
        // Both requests use the first page and default size of a fresh PageInfo. They go out
        // together through NGNetwork.combine, whose map is keyed by the request objects, so they
        // are kept in locals for the lookups below.
        PageInfo pageInfo = new PageInfo();
        List<NGRequest> requests = new ArrayList<>(2);
        final NGRequest commentRequest = new NGRequest("mtop.brivovia.cscore.comment.content.getComment")
                .setPaging(pageInfo.firstPageIndex(), pageInfo.size)
                .put("contentId", contentId)
                .put("commentId", commentId);

        NGRequest likeRequest =  new NGRequest("mtop.brivovia.cscore.comment.content.listLikeLog")
                .setPaging(pageInfo.firstPageIndex(), pageInfo.size)
                .put("contentId", contentId)
                .put("commentId", commentId);
        requests.add(commentRequest);
        requests.add(likeRequest);
        NGNetwork.getInstance().combine(requests, new CombineCallback() {
            @Override
            public void onComplete(Map<NGRequest, NGResponse> responseMap) {
                NGResponse commentResponse = responseMap.get(commentRequest);
                final NGResponse likeResponse = responseMap.get(likeRequest);
                if (commentResponse == null || !commentResponse.isSuccess()) {
                    return;
                }
                final ContentComment content = JSON.parseObject(commentResponse.getResult().toString(), ContentComment.class);
                // A body that parses to null is reported as a failure with an empty error code,
                // posted to the main thread.
                if (content == null) {
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure("", "未知错误");
                            }
                        }
                    });
                    return;
                }
                final List<ListItem> items = new ArrayList<>();
                // Assigning commentHolder here is what lets getCommentVO, toggleLike,
                // adjustReplyTotal and the card row work afterwards.
                items.add(commentHolder = createCommentItem(ThreadCommentVO.transform(sourceType, contentId, content, ownerUcid, false)));
                JSON json = likeResponse.getResult();
                // The like summary and card rows are added only when the like-log response has a
                // result; otherwise the page gets just the comment row. The row order is comment,
                // like summary, card.
                if (json != null) {
                    LikeLog likeLog = JSON.parseObject(json.toString(), LikeLog.class);
                    ensureThumbUpItem()
                            .getEntry()
                            .fill(likeLog, contentId);
                    items.add(ensureThumbUpItem());
                    if (ensureCommentCardItem() != null) {
                        items.add(ensureCommentCardItem());
                    }
                }


                // The finished rows reach the callback through TaskExecutors.postToMain, as in the
                // failure case above.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(items);
                        }
                    }
                });

            }
        }, false);
    }

    @Override
    public void refresh(final ListDataCallback<List<ListItem>, PageInfo> callback, boolean inited) {
        // Page state is reset before the first page is requested. An empty or null result becomes
        // the single placeholder row.
        getPageInfo().resetPage();
        requestReplies(getPageInfo().firstPageIndex(), new ListDataCallback<List<ThreadReplyVO>, PageInfo>() {
            @Override
            public void onSuccess(List<ThreadReplyVO> voList, PageInfo pageInfo) {
                List<ListItem> items = new ArrayList<>();
                if (voList == null || voList.isEmpty()) {
                    items.add(ensurePlaceholderItem());
                } else {
                    items.addAll(toReplyItems(voList));
                }
                callback.onSuccess(items, pageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public int getReplyStartIndex() {
        // Replies begin one row after the card, so with the card at index 2 the first reply is at
        // 3.
        return adapterList.indexOf(ensureCommentCardItem()) + 1;
    }

    public ThreadCommentRemoteModel getRemoteModel() {
        return remoteModel;
    }

    public int indexOfReply(String replyId) {
        int i = 0;
        int size = adapterList.size();
        // A linear scan that skips non-reply rows and returns the first reply whose replyId equals
        // the argument, or -1.
        for (i = 0; i < size; ++i) {
            ListItem result = (ListItem) adapterList.get(i);
            if (result.getEntry() instanceof ThreadReplyVO) {
                if (((ThreadReplyVO) result.getEntry()).replyId.equals(replyId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Nullable
    public ThreadCommentVO getCommentVO() {
        return commentHolder != null ? commentHolder.getEntry() : null;
    }

    private ListItem<PostContentThumbUpData> ensureThumbUpItem() {
        // Created empty on first use. loadDetail fills it from the like log, and toggleLike edits
        // it.
        if (thumbUpItem == null) {
            PostContentThumbUpData data = new PostContentThumbUpData();
            thumbUpItem = new ListItem(data, 104);
        }
        return thumbUpItem;
    }

    private ListItem<ThreadCommentVO> ensureCommentCardItem() {
        // Returns null until the comment has loaded. Once made, it keeps wrapping the comment
        // object it was built from.
        if (commentCardItem == null && getCommentVO() != null) {
            commentCardItem = ListItem.of(getCommentVO(), 101);
        }
        return commentCardItem;
    }

    private ListItem ensurePlaceholderItem() {
        return placeholderItem != null ? placeholderItem : (placeholderItem = ListItem.of(new Object(), 202));
    }

    public boolean hasReplies() {
        // A reply is any non-null row of type 103, so placeholder and header rows never count.
        for (ListItem item : adapterList) {
            if (item != null && item.getItemType() == 103) {
                return true;
            }
        }
        return false;
    }

    // The detail page asks for the same data under these names.

    public void setAuthorInfo(int sourceType, long ownerUcid, long postAuthor) {
        setSourceInfo(sourceType, ownerUcid, postAuthor);
    }

    public void loadComment(DataCallback<List<ListItem>> callback) {
        loadDetail(callback);
    }

    public void postReply(String content, String replyToId, User toUser, DataCallback<ThreadReplyVO> callback) {
        addReply(content, replyToId, toUser, callback);
    }

    @Nullable
    public ThreadCommentVO getComment() {
        return getCommentVO();
    }

    public int getReplyStartPosition() {
        return getReplyStartIndex();
    }

    /**
     * Where the page scrolls when no particular reply is asked for: the comment card, or the
     * placeholder when the card is not there; -1 if neither is.
     */
    public int getDefaultLocatePosition() {
        return indexOfCommentCard();
    }

    public int findReplyPosition(String replyId) {
        return indexOfReply(replyId);
    }

    /**
     * The "no more" footer is shown only under replies; with none, the placeholder row says so.
     */
    public boolean shouldShowNoMore() {
        return hasReplies();
    }
}
