/*
 * Loads the user's favorite threads page by page from a remote API and hands each page to the
 * caller's callback. A shared PageInfo tracks paging: each success updates it from the response,
 * hasNext reads it, loadNext asks for its next page and refresh asks for its first page. Failures
 * are passed through without touching the paging state.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.model;

import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FavoriteThreadsEntity;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import listmodel.BaseListModel;

public class FavoriteThreadsEntityModel implements BaseListModel {

    private final PageInfo pageInfo = new PageInfo();

    private void loadPage(int page, int size, final ListDataCallback callback) {
        NGRequest.createMtop()
            .setApiName("mtop.brivovia.cscore.user.favorites.listThreads", "1.1")
            .setPaging(page, size)
            .execute(new DataCallback<PageResult<FavoriteThreadsEntity>>() {

                @Override
                public void onSuccess(PageResult<FavoriteThreadsEntity> list) {
                    // pageInfo is updated before the callback, so hasNext or loadNext called from
                    // inside the callback already see the new paging state.
                    pageInfo.update(list.getPage());
                    callback.onSuccess(list.getList(), list.getPage());
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }
            });
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        loadPage(pageInfo.nextPage, pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean cache, ListDataCallback callback) {
        // Refresh restarts at the first page index. The cache flag is not read.
        loadPage(pageInfo.firstPageIndex(), pageInfo.size, callback);
    }
}
