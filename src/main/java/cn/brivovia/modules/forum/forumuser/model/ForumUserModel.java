/*
 * Fetches one board's user list page by page from one of three remote APIs, chosen by listType:
 * board masters, active users or new users. loadFirstPage and refresh reset the shared
 * PageIndexPaging and request its first index, and loadNext requests its next index. Each of the
 * three loader methods sends boardId together with that index and a page size of 20. A successful
 * response overwrites pageInfo with the server's page data before the list and that same pageInfo
 * object go to the caller, so hasNext and the next loadNext both depend on the last successful
 * load.
 */
package cn.brivovia.modules.forum.forumuser.model;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import com.r2.diablo.arch.component.maso.core.network.net.model.paging.PageIndexPaging;
import cn.brivovia.library.network.protocal.model.PageResult;
import cn.brivovia.modules.forum.forumuser.model.pojo.ForumUserData;

import java.util.List;

import listmodel.BaseListModel;

public class ForumUserModel implements BaseListModel<List<ForumUserData>, PageIndexPaging> {

    /**
     * Rows requested per page, the same for every list type.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * One paging state shared by all three list types; changing listType without calling
     * loadFirstPage keeps the old list's page position.
     */
    private PageIndexPaging pageInfo = new PageIndexPaging();

    private int listType;
    private int boardId;

    public ForumUserModel(int listType, int boardId){
        this.listType = listType;
        this.boardId = boardId;
    }

    /**
     * The three loaders differ only in API name; each sends boardId plus paging and passes failure
     * codes and messages through unchanged.
     */
    private void loadActiveUsers(int pageIndex, final ListDataCallback<List<ForumUserData>, PageIndexPaging> callback){
        String apiName = "mtop.brivovia.cscore.board.listActiveUser";

        NGRequest.createMtop(apiName)
                .put("boardId", boardId)
                .setPaging(pageIndex, PAGE_SIZE)
                .execute(new DataCallback<PageResult<ForumUserData>>() {
                    @Override
                    public void onSuccess(PageResult<ForumUserData> result) {
                        // Paging is updated before the callback, so a hasNext check made inside
                        // the caller's onSuccess sees this page's state.
                        getPageInfo().setPageInfo(result.getPage());
                        // The caller receives the model's own pageInfo instance, the same object
                        // getPageInfo returns.
                        callback.onSuccess(result.getList(), getPageInfo());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    private void loadBoardMasters(int pageIndex, final ListDataCallback<List<ForumUserData>, PageIndexPaging> callback){
        String apiName = "mtop.brivovia.cscore.board.listBoardMaster";

        NGRequest.createMtop(apiName)
                .put("boardId", boardId)
                .setPaging(pageIndex, PAGE_SIZE)
                .execute(new DataCallback<PageResult<ForumUserData>>() {
                    @Override
                    public void onSuccess(PageResult<ForumUserData> result) {
                        getPageInfo().setPageInfo(result.getPage());
                        callback.onSuccess(result.getList(), getPageInfo());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    private void loadNewUsers(int pageIndex, final ListDataCallback<List<ForumUserData>, PageIndexPaging> callback){
        String apiName = "mtop.brivovia.cscore.board.listNewUser";

        NGRequest.createMtop(apiName)
                .put("boardId", boardId)
                .setPaging(pageIndex, PAGE_SIZE)
                .execute(new DataCallback<PageResult<ForumUserData>>() {
                    @Override
                    public void onSuccess(PageResult<ForumUserData> result) {
                        getPageInfo().setPageInfo(result.getPage());
                        callback.onSuccess(result.getList(), getPageInfo());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * A listType that matches none of the three LOAD_TYPE constants sends no request and never
     * invokes the callback.
     */
    private void loadPageByType(int pageIndex, final ListDataCallback<List<ForumUserData>, PageIndexPaging> callback){
        switch (listType){
            case ForumUserData.LOAD_TYPE_MASTER:
                loadBoardMasters(pageIndex, callback);
                break;
            case ForumUserData.LOAD_TYPE_ACTIVE:
                loadActiveUsers(pageIndex, callback);
                break;
            case ForumUserData.LOAD_TYPE_NEW_ADD:
                loadNewUsers(pageIndex, callback);
                break;
        }
    }

    public int getListType() {
        return listType;
    }

    public PageIndexPaging getPageInfo() {
        return pageInfo;
    }


    /**
     * The reset comes first, so firstPageIndex and later nextPageIndex calls work from fresh
     * paging state.
     */
    public void loadFirstPage(ListDataCallback<List<ForumUserData>, PageIndexPaging> callback) {
        getPageInfo().resetPage();
        loadPageByType(getPageInfo().firstPageIndex(), callback);
    }

    private boolean hasMore = false;

    @Override
    public boolean hasNext() {
        return getPageInfo().hasNext();
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void loadNext(final ListDataCallback<List<ForumUserData>, PageIndexPaging> callback) {
        // No reset here; the index comes from the page info stored by the last successful load.
        loadPageByType(getPageInfo().nextPageIndex(), callback);
    }

    @Override
    public void refresh(boolean isFirst, final ListDataCallback<List<ForumUserData>, PageIndexPaging> callback) {
        // Behaves the same as loadFirstPage.
        getPageInfo().resetPage();
        loadPageByType(getPageInfo().firstPageIndex(), callback);
    }
}
