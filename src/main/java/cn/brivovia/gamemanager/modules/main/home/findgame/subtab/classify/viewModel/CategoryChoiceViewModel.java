/*
 * Loads the category choice list page by page and turns each CategoryChoice into an adapter item
 * through FindGameItemFactory, keeping the items in mAdapterList. refresh loads the first page and
 * replaces the list, while loadNextPage appends to it. Both update mPageInfo from the response
 * page, and both report progress through the base view model's state methods. Each successful
 * refresh creates a new show id, which transferData then writes onto the algorithm params of every
 * batch it converts, appended pages included, until the next refresh.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.viewModel;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.viewmodel.NGPreloadListViewModel;
import cn.brivovia.gamemanager.model.common.AlgorithmPageResult;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryChoiceList.CategoryChoice;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestCategoryChoiceList;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import app.CollectionUtils;
import app.findgame.FindGameRequests;
import factory.FindGameItemFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 专用于（分类->甄选）部分的数据刷新
 */
public class CategoryChoiceViewModel extends NGPreloadListViewModel {

    /**
     * mPageInfo.size is sent as the page size on every choices request.
     */
    private PageInfo mPageInfo = new PageInfo(10);
    /**
     * The same request params object is reused for both first-page and next-page requests.
     */
    private RequestCategoryChoiceList requestParams = new RequestCategoryChoiceList(6);
    /**
     * Stays null until the first successful refresh.
     */
    private String mShowId;
    public AdapterList<AbsFindGameItemData> mAdapterList = new AdapterList<>();

    @Override
    public String getSimpleName() {
        return "CategoryTab";
    }

    @Override
    public String getPageName() {
        return "fl_recommend";
    }

    /**
     * Loads only when nothing is shown yet, and shows no loading indicator.
     */
    public void firstLoadData() {
        if (mAdapterList.isEmpty()) {
            refresh(false);
        }
    }

    @Override
    public boolean hasNextPage() {
        return mPageInfo.hasNext();
    }

    @Override
    public void loadNextPage() {
        FindGameRequests.requestCategoryChoices(requestParams, mPageInfo.nextPage, mPageInfo.size,
                new DataCallback<AlgorithmPageResult<CategoryChoice>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        updateLoadMoreState(false);
                    }

                    @Override
                    public void onSuccess(AlgorithmPageResult<CategoryChoice> dataList) {
                        // An empty next page sets the empty state and leaves mPageInfo unchanged.
                        if (dataList == null || CollectionUtils.isEmpty(dataList.getList())) {
                            setLoadEmptyState();
                            return;
                        }
                        // Paging is updated before the items are appended and load-more is
                        // re-enabled.
                        mPageInfo.update(dataList.getPage());
                        mAdapterList.addAll(transferData(dataList.getList(), dataList.getAbBucket()));
                        updateLoadMoreState(true);
                    }
                });
    }

    @Override
    public boolean needPreload() {
        // Preloading is wanted only while no items are held.
        return mAdapterList.isEmpty();
    }

    @Override
    public void refresh(boolean showLoading) {
        setStartRefreshState(showLoading);
        FindGameRequests.requestCategoryChoices(requestParams, mPageInfo.firstPageIndex(), mPageInfo.size,
                new DataCallback<AlgorithmPageResult<CategoryChoice>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        setLoadErrorState(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(AlgorithmPageResult<CategoryChoice> dataList) {

                        // An empty first page sets the empty state and keeps mShowId and the list
                        // as they were.
                        if (dataList == null || CollectionUtils.isEmpty(dataList.getList())) {
                            setLoadEmptyState();
                            return;
                        }
                        mPageInfo.update(dataList.getPage());
                        // The id must be set before refreshSuccess, because transferData reads it
                        // while it builds the items.
                        mShowId = UUID.randomUUID().toString();
                        refreshSuccess(dataList.getList(), dataList.getAbBucket());
                    }
                });
    }

    /**
     * The success state is set before the list is replaced, and load-more is enabled afterwards.
     */
    public void refreshSuccess(List<CategoryChoice> data, AlgorithmParams algorithmParams) {
        List<AbsFindGameItemData> finalData = transferData(data, algorithmParams);
        setLoadSuccessState();
        mAdapterList.setAll(finalData);
        updateLoadMoreState(true);
    }

    public List<AbsFindGameItemData> transferData(List<CategoryChoice> data, AlgorithmParams algorithmParams) {
        // The show id is written into the shared params object, so every item built from this
        // batch carries the same id.
        if (algorithmParams != null) {
            algorithmParams.setShowId(mShowId);
        }
        // The order index starts again at 0 for each batch, so a second page of 10 items also gets
        // 0 to 9. An item the factory drops (null) still uses up its index: if the second item is
        // null, the third gets index 2.
        int ord = 0;
        List<AbsFindGameItemData> finalData = new ArrayList(data.size());
        for (CategoryChoice h : data) {
            AbsFindGameItemData item = FindGameItemFactory.createItemData(h, ord++, algorithmParams);
            if (item != null) {
                finalData.add(item);
            }
        }
        return finalData;
    }
}
