/*
 * Loads a board's active users three at a time. refresh requests the first page index and loadNext
 * requests the next page index. Both go through loadActiveUsers. Each good response is merged into
 * the shared pageInfo, so hasNext and the next index follow the server's paging.
 */
package cn.brivovia.gamemanager.modules.community.home.model;

import cn.brivovia.gamemanager.modules.community.home.model.pojo.ActiveUserListDTO;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;

import listmodel.BaseListModel;

/**
 * 查询活跃用户
 */
public class ActiveUserModel implements BaseListModel<ActiveUserListDTO, PageInfo> {

    private final PageInfo pageInfo = new PageInfo();

    private int boardId;

    public ActiveUserModel() {
        // The page size is set to three before any request can be sent.
        pageInfo.size = 3;
    }

    private void loadActiveUsers(int idx, int pageSize, final ListDataCallback<ActiveUserListDTO, PageInfo> callBack) {
        NGRequest.createMtop("mtop.brivovia.cscore.board.listActiveUserV2")
                .put("boardId", boardId)
                .setPaging(idx, pageSize)
                .execute(new DataCallback<ActiveUserListDTO>() {
                    @Override
                    public void onSuccess(ActiveUserListDTO result) {
                        // Success needs a page and a non-empty list. An empty or partial result is
                        // reported as a failure with a no-more-data message, and pageInfo is left
                        // as it was.
                        if (result != null && result.page != null && result.list != null && !result.list.isEmpty()) {
                            // The size is forced back to three before merging, so a different size
                            // from the server does not change later requests.
                            result.page.size = 3;
                            pageInfo.update(result.page);
                            callBack.onSuccess(result, pageInfo);
                        } else {
                            callBack.onFailure("", "没有更多数据");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callBack.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Must be called before loading, or boardId 0 is sent. Returns this so calls can be chained.
     */
    public ActiveUserModel setBoardId(int boardId) {
        this.boardId = boardId;
        return this;
    }

    /**
     * Merges page info supplied by a caller, so the next loadNext continues from that position.
     */
    public void updatePageInfo(PageInfo pageInfo){
        this.pageInfo.update(pageInfo);
    }
    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback<ActiveUserListDTO, PageInfo> callback) {
        // Uses nextPageIndex(), while the other list models here read pageInfo.nextPage directly.
        loadActiveUsers(pageInfo.nextPageIndex(), pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean escapeCache, ListDataCallback<ActiveUserListDTO, PageInfo> callback) {
        loadActiveUsers(pageInfo.firstPageIndex(), pageInfo.size, callback);
    }
}
