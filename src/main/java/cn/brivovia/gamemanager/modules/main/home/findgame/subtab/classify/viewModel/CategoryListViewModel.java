/*
 * Drives the category game list over a CategoryListModel. The setters pass navigation, filter
 * options and the sort value to the model. refresh replaces mAdapterList and publishes the raw
 * response in mCategoryGameList, and loadNextPage appends to the list. Each Game becomes a
 * GameItemData that carries the navigation's cateTag, type 1, algorithm params from safeClone and
 * a filter stat map. That map holds URL-encoded JSON built when the response arrives, so titles
 * given to updateFilterTitles before then appear in it. The filter statement options come straight
 * from the model's LiveData.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.viewModel;

import androidx.lifecycle.MutableLiveData;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryStatementData;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestCategoryGameList;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list.CategoryGameList;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list.CategoryListModel;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.library.network.DataCallback;

import app.CollectionUtils;
import app.bizlog.TraceIdUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListViewModel extends NGTempListViewModel {
    public final AdapterList<GameItemData> mAdapterList = new AdapterList<>();
    private final CategoryListModel mModel = new CategoryListModel();
    public final MutableLiveData<CategoryGameList> mCategoryGameList = new MutableLiveData<>();

    /**
     * These stay "default" until updateFilterTitles runs, and they are read only when items are
     * built.
     */
    private String sortTitle = "default";
    private String contentTitle = "default";
    private String sizeTitle = "default";

    /**
     * A null list gives an empty list, so appending it adds nothing.
     */
    private List<GameItemData> transfer(String cateTag, List<Game> data, int type, AlgorithmParams algorithmParams) {
        if (data == null) {
            return Collections.emptyList();
        }
        List<GameItemData> finalData = new ArrayList<>();
        Game g;

        for (int i = 0; i < data.size(); i++) {
            g = data.get(i);
            GameItemData h = new GameItemData(cateTag, g, -1, false, type);
            h.algorithmParams = AlgorithmParams.safeClone(algorithmParams);
            // A new filter map is built for each item, from the titles and navigation current at
            // that moment.
            h.filter = buildFilterStatParams();
            finalData.add(h);
        }
        return finalData;
    }

    public Map<String, String> buildFilterStatParams() {
        // On success the map holds a single "filter" entry. If JSON building or encoding throws,
        // the map is returned empty.
        Map<String, String> map = new HashMap<>(2);
        JSONObject filterObj = new JSONObject();
        try {
            filterObj.put("", mModel.getNavigation() == null ? "" : mModel.getNavigation().getCateId());
            filterObj.put("", String.valueOf(sortTitle));
            filterObj.put("leixing", String.valueOf(contentTitle));
            filterObj.put("", String.valueOf(sizeTitle));
            // The JSON text is URL-encoded as UTF-8 before it is stored.
            map.put("filter", URLEncoder.encode(filterObj.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {

        } catch (JSONException e) {

        }
        return map;
    }

    /**
     * Returns the model's own LiveData, so values the model sets during refresh are seen here
     * directly.
     */
    public MutableLiveData<List<CategoryStatementData.CategoryStatementItemData>> getCategoryStatementItemData() {
        return mModel.getStatementData();
    }

    /**
     * Paging state lives in the model, which updates it on each successful load.
     */
    @Override
    public boolean hasNextPage() {
        return mModel.hasNext();
    }

    @Override
    public void loadNextPage() {
        mModel.loadNextPage(new DataCallback<CategoryGameList>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                updateLoadMoreState(false);
            }

            @Override
            public void onSuccess(CategoryGameList dataList) {
                // An empty next page takes the same path as a network failure and ends with
                // updateLoadMoreState(false).
                if (dataList == null || CollectionUtils.isEmpty(dataList.getList())) {
                    onFailure("", "返回数据为空");
                    return;
                }
                mAdapterList.addAll(transferData(dataList));
                updateLoadMoreState(true);
            }
        });
    }

    @Override
    public void refresh(boolean showLoading) {
        setStartRefreshState(showLoading);
        mModel.refresh(new DataCallback<CategoryGameList>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                setLoadErrorState(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(CategoryGameList dataList) {
                // An empty first page sets the empty state, leaving the adapter list and
                // mCategoryGameList unchanged.
                if (dataList == null || CollectionUtils.isEmpty(dataList.getList())) {
                    setLoadEmptyState();
                    return;
                }
                setLoadSuccessState();
                updateLoadMoreState(true);
                List<GameItemData> finalData = transferData(dataList);
                mAdapterList.setAll(finalData);
                mCategoryGameList.setValue(dataList);
                TraceIdUtil.newAndSetTraceId();
            }
        });
    }

    public void setNavigation(CategoryNavigationList.Navigation navigation) {
        mModel.setNavigation(navigation);
    }

    public void setOptions(List<RequestCategoryGameList.Option> options) {
        mModel.setOptions(options);
    }

    /**
     * The sort value goes into the model's page field, which is sent in each request, and leaves
     * paging untouched.
     */
    public void setSorted(int page) {
        mModel.setPage(page);
    }

    public List<GameItemData> transferData(CategoryGameList dataList) {
        // Only the rank tag's cateTag and type are passed on to transfer.
        CategoryRankTagList.CategoryRankTag rankTag = new CategoryRankTagList.CategoryRankTag();
        rankTag.setAdGameList(dataList.getAdpGamesInfoDTO());
        rankTag.needDivide = true;
        // cateTag is taken from the navigation only when one has been set.
        if (mModel != null && mModel.getNavigation() != null) {
            rankTag.cateTag = mModel.getNavigation().getCateTag();
        }
        rankTag.setType(1);
        return transfer(rankTag.cateTag, dataList.getList(), rankTag.getType(), dataList.getAlgorithmParams());
    }

    /**
     * The new titles apply only to items built after this call; items already in the list keep
     * their old filter map.
     */
    public void updateFilterTitles(String sortTitle, String contentTitle, String sizeTitle) {
        this.sortTitle = sortTitle;
        this.contentTitle = contentTitle;
        this.sizeTitle = sizeTitle;
    }
}
