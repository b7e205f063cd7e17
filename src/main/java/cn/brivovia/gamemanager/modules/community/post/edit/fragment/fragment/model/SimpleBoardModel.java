/*
 * Loads boards page by page from one of three server APIs chosen by the board type, wrapping each
 * board as a list item of type 0 before handing the list back. refresh always asks for page 1 and
 * loadNext asks for pageInfo.nextPage; both go through loadPage, which updates the shared pageInfo
 * on success so hasNext and the next page number follow the latest response. A failed request
 * leaves pageInfo untouched, so a repeated loadNext asks for the same page again.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.model;

import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.List;

import listmodel.BaseListModel;

import item.ListItem;

public class SimpleBoardModel implements BaseListModel<List<ListItem<BoardInfo>>, PageInfo> {

    /**
     * Any value other than hot or my falls through to the search API in createRequest.
     */
    public static final int TYPE_HOT_BOARD = 0, TYPE_MY_BOARD = 1, TYPE_SEARCH_BOARD = 2;

    /**
     * Paging state shared by refresh and loadNext; only successful responses change it.
     */
    private final PageInfo pageInfo = new PageInfo();

    /**
     * Ten boards per request.
     */
    private static final int PAGE_SIZE = 10;

    private final int boardType;

    private final String keyword;

    public SimpleBoardModel(int type, String keyword) {
        this.boardType = type;
        this.keyword = keyword;
    }

    /**
     * A null callback is allowed; the request still runs and pageInfo is still updated on success.
     */
    private void loadPage(final ListDataCallback callBack, int page) {
        createRequest()
                .setPaging(page, PAGE_SIZE)
                .execute(new DataCallback<PageResult<BoardInfo>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(PageResult<BoardInfo> result) {
                        // Updated before the callback runs so the caller's hasNext check sees this
                        // page's state.
                        pageInfo.update(result.getPage());
                        if (callBack != null) {
                            // Item type 0 matches the single row type registered in the list
                            // fragment.
                            List list = ListItem.wrapItemList(result.getList(), 0);
                            callBack.onSuccess(list, pageInfo);
                        }
                    }
                });
    }

    private NGRequest createRequest() {
        NGRequest request = NGRequest.createMtop();
        // Hot boards send an extra type parameter of 1, joined boards send no parameters, and
        // search sends the keyword.
        if (boardType == TYPE_HOT_BOARD) {
            request.setApiName("mtop.brivovia.cscore.community.home.listHotBoard")
                    .put("type", Integer.valueOf(1));
        } else if (boardType == TYPE_MY_BOARD) {
            request.setApiName("mtop.brivovia.cscore.community.home.listFollowBoard");
        } else {
            request.setApiName("mtop.brivovia.cscore.search.searchBoard")
                    .put("keyword", keyword);
        }
        return request;
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        loadPage(callback, pageInfo.nextPage);
    }

    @Override
    public void refresh(boolean b, ListDataCallback<List<ListItem<BoardInfo>>, PageInfo> callback) {
        loadPage(callback, 1);
    }
}
