/*
 * Drives a game's comment list through GameCommentRemoteModel, using the current category and sort
 * type. The first page stores the user's own comment and builds the full layout, including game
 * info; later pages add only comment rows. refreshCommentList reloads the first page with a
 * different item builder and rewrites the adapter itself, keeping everything up to the type-27
 * item. A GameCommentListEventHelper shares the same adapter list and applies live comment
 * notifications once registerNotifications is called; unregisterNotifications undoes it.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.list;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.BaseListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentCommonEventHelper;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentListEventHelper;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentList;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import app.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import game.comment.list.GameCommentItems;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class GameCommentListViewModel extends BaseListViewModel {

    /**
     * Taken from the first page's response and cleared by clearMyCommentInfo; null means the user
     * has no comment to show.
     */
    private GameComment mMyComment;
    private GameDTO mGameInfo; // 游戏信息
    /**
     * Sent with every load request; setSortType only accepts values 0 to 2.
     */
    private int mSortType = 1;
    private int mCommentCategoryType;
    private GameCommentRemoteModel mRemote;
    /**
     * Built over this model's adapter list, so the events it handles edit the same rows this model
     * loads.
     */
    private GameCommentCommonEventHelper mEventHelper;
    private int mGameId;

    private int mHasPostComment = -1;

    public GameCommentListViewModel(int gameId, int relatedType) {
        super(102);
        mGameId = gameId;
        mCommentCategoryType = relatedType;
        mRemote = new GameCommentRemoteModel(gameId);
        mEventHelper = new GameCommentListEventHelper(this);
    }

    /**
     * Keeps every row up to and including the first type-27 item, drops the rest, then appends
     * items. For example, [A, 27, B, C] sets removeIndex to 2 at the 27 item, removes B and C, and
     * gives [A, 27] plus items. With no type-27 item nothing is removed and items go on the end.
     */
    private void updateCommentListAdapter(List<TypeItem> items) {
        int removeIndex = -1;
        int index = -1;
        for (Iterator<TypeItem> it = mAdapterList.iterator(); it.hasNext(); ) {
            TypeItem element = it.next();
            index++;
            if (removeIndex != -1) {
                // 清除掉类型为27的条目后面所有的元素
                it.remove();
                continue;
            }

            if (element.getItemType() == 27) {
                removeIndex = index + 1;
            }
        }

        // 追加新的列表
        mAdapterList.addAll(items);
    }

    public void clearMyCommentInfo() {
        mMyComment = null;
    }

    public int getGameId() {
        return mGameId;
    }

    public GameDTO getGameInfo() {
        return mGameInfo;
    }

    public String getMyCommentId() {
        // Returns an empty string instead of null, so callers can pass the id along without a null
        // check.
        return mMyComment == null ? "" : mMyComment.commentId;
    }

    public GameComment getMyCommentInfo() {
        return mMyComment;
    }

    /**
     * 返回新评论应插入的位置
     *
     * @return 类型为14的条目所在的位置，如果找不到返回-1
     */
    @Override
    public int getNewItemIndex() {
        // Used by GameCommentCommonEventHelper.onCommentAdded: a new comment goes just before the
        // first type-14 row, and -1 makes the helper skip the insert.
        int count = getAdapterList().size();
        for (int i = 0; i < count; i++) {
            TypeItem element = getAdapterList().get(i);
            if (element != null && element.getItemType() == 14) {
                return i;
            }
        }
        return -1;
    }

    public GameCommentRemoteModel getRemote() {
        return mRemote;
    }

    public int getSortType() {
        return mSortType;
    }

    @Override
    public void loadList(int page, int pageSize, final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        mRemote.listGameZoneComments(mCommentCategoryType, mSortType, page, pageSize, new DataCallback<GameCommentList>() {

            @Override
            public void onSuccess(GameCommentList data) {
                if (data == null) {
                    onFailure("0", "数据加载失败");
                    return;
                }

                List<TypeItem> itemList;
                // The first page (page 1 or below) rebuilds the whole layout, so it also refreshes
                // mMyComment and uses mGameInfo, which may still be null if setGameInfo was not
                // called first.
                if (page <= 1) {
                    mMyComment = data.getMyComment();
                    itemList = GameCommentItems.buildGameCommentItems(mCommentCategoryType, mGameId, mSortType, data, mGameInfo);
                    // The empty view is only added when the builder produced other rows (such as
                    // headers) but no comments. If the built list is fully empty, the base refresh
                    // adds the state item instead.
                    if (!itemList.isEmpty()) {
                        // 判断commentList是否有数据，如果空，添加emptyView
                        List<GameComment> commentList = data.commentList;
                        if (commentList == null || commentList.isEmpty()) {
                            itemList.add(getStateItem());
                        }
                    }
                } else {
                    // Later pages only carry comment rows, which are appended below the existing
                    // ones.
                    itemList = GameCommentItems.buildCommentList(mGameId, data);
                }

                callback.onSuccess(itemList, data.getPage());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

        });
    }

    /**
     * 刷新评论列表
     */
    public void refreshCommentList(final ListDataCallback<List<TypeItem>, PageInfo> callback) {
        // Paging restarts here, and mPageInfo is updated in the callback below rather than through
        // the base refresh.
        mPageInfo.resetPage();
        mRemote.listGameZoneComments(mCommentCategoryType, mSortType, mPageInfo.firstPageIndex(), mPageInfo.size, new DataCallback<GameCommentList>() {
            @Override
            public void onSuccess(GameCommentList data) {
                if (data == null) {
                    onFailure("0", "数据加载失败");
                    return;
                }
                // A missing page object means no further page can be loaded.
                if (data.getPage() == null) {
                    mPageInfo.nextPage = -1;
                }
                mPageInfo.update(data.getPage());
                List<TypeItem> itemList = GameCommentItems.buildAlgorithmCommentList(mGameId, data, false);
                // An empty result still gets the empty-state item, so the area below the type-27
                // row is not left blank.
                if (CollectionUtils.isEmpty(itemList)) {
                    itemList.add(getStateItem());
                }

                // The adapter is changed here, before the callback; the callback receives only the
                // new rows, not the whole list.
                updateCommentListAdapter(itemList);

                callback.onSuccess(itemList, data.getPage());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void registerNotifications() {
        mEventHelper.registerNotifications();
    }

    /**
     * Takes effect on the next load; nothing is reloaded here.
     */
    public void setCommentCategoryType(int commentCategoryType) {
        mCommentCategoryType = commentCategoryType;
    }

    public void setGameInfo(GameDTO gameInfo) {
        mGameInfo = gameInfo;
    }

    public void setSortType(int sortType) {
        // Values outside 0 to 2 are ignored and the previous sort type stays.
        if (sortType < 0 || sortType > 2) return;
        mSortType = sortType;
    }

    @Override
    public void unregisterNotifications() {
        mEventHelper.unregisterNotifications();
    }
}
