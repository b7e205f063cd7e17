/*
 * Fetches pages of category games for the current navigation, sort value and filter options
 * through FindGameRequests, and tracks paging in the inherited pageInfo. buildRequest reads those
 * fields each time it is called, so the setters take effect on the next refresh or loadNextPage. A
 * refresh also fetches the filter statement options, but only while none are held, and publishes
 * them through statementData. Both load paths update pageInfo from the response page before they
 * pass the data to the caller.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list;

import androidx.lifecycle.MutableLiveData;

import app.CollectionUtils;
import app.findgame.FindGameRequests;
import log.Logger2;

import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryStatementData;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestCategoryGameList;
import cn.brivovia.library.network.DataCallback;

import java.util.List;

import model.PageListModel;

public class CategoryListModel extends PageListModel<CategoryGameList> {

    public CategoryNavigationList.Navigation navigation;
    private List<RequestCategoryGameList.Option> options;
    private MutableLiveData<List<CategoryStatementData.CategoryStatementItemData>> statementData = new MutableLiveData<>();
    /**
     * Kept apart from pageInfo, which drives paging. This value only goes into each built request,
     * and CategoryListViewModel.setSorted sets it.
     */
    private int page = 1;

    public MutableLiveData<List<CategoryStatementData.CategoryStatementItemData>> getStatementData() {
        return statementData;
    }

    public CategoryNavigationList.Navigation getNavigation() {
        return navigation;
    }

    public List<RequestCategoryGameList.Option> getOptions() {
        return options;
    }

    public int getPage() {
        return page;
    }

    public CategoryListModel() {
        super();
        // Every games request from this model asks for 20 items.
        pageInfo.size = 20;
    }

    public void resetPaging() {
        pageInfo.resetPage();
    }

    @Override
    public void loadNextPage(final DataCallback<CategoryGameList> dataCallback) {
        // Builds a fresh request so that it uses the navigation and options held now.
        RequestCategoryGameList request = buildRequest();
        FindGameRequests.requestCategoryGames(request, pageInfo.nextPage, pageInfo.size, new DataCallback<CategoryGameList>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dataCallback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(CategoryGameList data) {
                // Paging advances before the caller is notified, so a hasNext check made inside
                // the callback already sees the new page.
                updatePage(data.getPage());
                dataCallback.onSuccess(data);
            }
        });
    }

    @Override
    public void refresh(final DataCallback<CategoryGameList> dataCallback) {
        // Statements are requested only while the LiveData holds nothing. A failed request only
        // logs, which leaves the value empty, so the next refresh tries again.
        if (CollectionUtils.isEmpty(statementData.getValue())) {
            FindGameRequests.requestCategoryStatement(buildRequest(), new DataCallback<CategoryStatementData>() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger2.log("");
                }

                @Override
                public void onSuccess(CategoryStatementData data) {
                    getStatementDataOf(CategoryListModel.this).setValue(data.getOptions());
                }
            });
        }
        // Runs alongside the statement request without waiting for it, and always starts from the
        // first page index.
        FindGameRequests.requestCategoryGames(buildRequest(), pageInfo.firstPageIndex(), pageInfo.size, new DataCallback<CategoryGameList>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                dataCallback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(CategoryGameList dataList) {
                updatePage(dataList.getPage());
                dataCallback.onSuccess(dataList);
            }
        });
    }

    private RequestCategoryGameList buildRequest() {
        return new RequestCategoryGameList(navigation, page, options);
    }

    public void setNavigation(CategoryNavigationList.Navigation navigation) {
        this.navigation = navigation;
    }

    public void setOptions(List<RequestCategoryGameList.Option> options) {
        this.options = options;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Static raw-typed accessor, which lets the anonymous callback reach this instance's
     * statementData.
     */
    public static MutableLiveData getStatementDataOf(CategoryListModel categoryListModel) {
        return categoryListModel.statementData;
    }
}
