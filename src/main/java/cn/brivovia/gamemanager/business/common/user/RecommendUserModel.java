/*
 * Single-page list model for recommended users to follow. refresh and loadNext send the same
 * request with the current page size and pass the returned list to the callback. hasNext returns
 * false, so no further pages are offered.
 */
package cn.brivovia.gamemanager.business.common.user;

import cn.brivovia.gamemanager.model.user.RecommendUser;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import listmodel.BaseListModel;

public class RecommendUserModel implements BaseListModel {

    private static final String RECOMMEND_API_NAME = "mtop.brivovia.cscore.home.listRecommendUser4Follow";
    private static final int DEFAULT_PAGE_SIZE = 6;

    /**
     * Sent as the size parameter; it defaults to 6 and is read on every request.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private void requestRecommendUsers(final ListDataCallback callBack) {
        NGRequest request = new NGRequest(RECOMMEND_API_NAME)
                .put("size", pageSize);
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<PageResult<RecommendUser>>() {
            @Override
            public void onSuccess(PageResult<RecommendUser> result) {
                // Only the list is passed on; the second callback argument is null.
                callBack.onSuccess(result.getList(), null);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callBack.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        requestRecommendUsers(callback);
    }

    @Override
    public void refresh(boolean shouldClearBeforeFillingData, ListDataCallback callback) {
        // The clear flag is not used; refresh and loadNext send identical requests.
        requestRecommendUsers(callback);
    }

    @Override
    public boolean hasNext() {
        return false;
    }

}
