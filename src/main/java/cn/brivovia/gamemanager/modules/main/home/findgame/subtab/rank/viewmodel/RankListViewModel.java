/*
 * Loads and pages one rank list for the rank tab and exposes the rows as GameItemData through
 * mAdapterList. If no CategoryRankTag was supplied, refresh first fetches the tag list and picks
 * the tag whose name matches mRankName, then requests page one. firstLoadData can skip the network
 * by reusing a first page cached by the activity-scoped FindGameViewModel. mPageInfo is shared by
 * the first-page and next-page paths, and the tag in mCategoryRankTag drives every request built
 * by getRequestRank.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList.CategoryRankTag;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.RankList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.RequestRank;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.viewmodel.FindGameViewModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.FileSizeUtil;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.findgame.FindGameRequests;

import app.bizlog.TraceIdUtil;

public class RankListViewModel extends NGTempListViewModel {

    /**
     * Page size 20 matches the size FindGameViewModel uses when it caches first pages, so a cached
     * page lines up with later paging.
     */
    private PageInfo mPageInfo = new PageInfo(20);

    public final AdapterList<GameItemData> mAdapterList = new AdapterList<>();

    public final MutableLiveData<CategoryRankTag> mCategoryRankTag = new MutableLiveData<>();

    private String mRankName;


    /**
     * Row positions are positionBegin plus the index when setPosition is true, otherwise -1; for
     * example positionBegin 21 gives rows 21, 22, 23.
     */
    private List<GameItemData> transfer(String tag, List<Game> all, boolean setPosition, int positionBegin, boolean isInteract, int cflag) {
        if (all == null) {
            return Collections.emptyList();
        }
        List<GameItemData> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Game gameItem = all.get(i);
            list.add(new GameItemData(tag, gameItem, setPosition ? positionBegin + i : -1, isInteract, cflag));
        }
        return list;
    }

    public void firstLoadData() {
        if (mCategoryRankTag.getValue() == null) {
            refresh(false);
        } else {
            setStartRefreshState(false);
            // The cache is keyed by the tag's getTag value, so only tags that FindGameViewModel
            // preloaded will hit.
            RankList rankList = FindGameViewModel.getActivityViewModel().getRankListDataByTag(mCategoryRankTag.getValue().getTag());
            if (rankList == null || CollectionUtils.isEmpty(rankList.getList())) {
                refresh(false);
            } else {
                // The cached list stands in for page one, so paging is set to request page 2 next
                // before refreshSuccess applies the cached page info.
                mPageInfo.nextPage = 2;
                refreshSuccess(rankList);
            }
        }
    }

    public String getRankName() {
        return mRankName;
    }

    /**
     * Throws if called while mCategoryRankTag has no value, so callers must only reach it after a
     * tag is set or resolved.
     */
    public RequestRank getRequestRank() {
        RequestRank requestRank = new RequestRank();
        CategoryRankTag value = this.mCategoryRankTag.getValue();
        requestRank.setOrderid(value.getOrderId());
        requestRank.setIssingle(0);
        requestRank.setIsnetgame(0);
        requestRank.setDataSource(1);
        requestRank.setCateTag(value.cateTag);
        return requestRank;
    }

    @Override
    public boolean hasNextPage() {
        return mPageInfo.hasNext();
    }

    @Override
    public void loadNextPage() {
        FindGameRequests.requestRankList(getRequestRank(), mPageInfo.nextPage, mPageInfo.size, new DataCallback<RankList>() {
            @Override
            public void onSuccess(RankList data) {
                if (data == null || CollectionUtils.isEmpty(data.getList())) {
                    onFailure("", "返回数据为空");
                    return;
                }
                // Page info is updated before converting rows, so hasNextPage reflects this
                // response when the load-more state is published.
                mPageInfo.update(data.getPage());
                // The tag's current cateTag is stamped onto the response because transferData
                // takes the row tag from the response, not from the request.
                data.cateTag = getRequestRank().getCateTag();
                mAdapterList.addAll(transferData(data));
                updateLoadMoreState(true);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                updateLoadMoreState(false);
            }
        });
    }

    @Override
    public void refresh(boolean needLoading) {
        setStartRefreshState(needLoading);
        if (mCategoryRankTag.getValue() == null) {
            // Without a tag or a rank name there is nothing to match against, so the load fails
            // immediately instead of calling the network.
            if (FileSizeUtil.isEmpty(mRankName)) {
                setLoadErrorState("", "rankName是空的");
                return;
            }
            requestCategoryTag();
        } else {
            requestRankList();
        }
    }

    /**
     * The adapter list is cleared first, so transferData numbers the new rows from 1.
     */
    public void refreshSuccess(@NonNull RankList data) {
        mAdapterList.clear();
        mPageInfo.update(data.getPage());

        data.cateTag = getRequestRank().getCateTag();
        setLoadSuccessState();
        updateLoadMoreState(true);
        List<GameItemData> list = transferData(data);
        mAdapterList.setAll(list);
        // A new trace id is generated for each successful first-page load, whether it came from
        // the network or from the cache.
        TraceIdUtil.newAndSetTraceId();
    }

    /**
     * Get category rank tag
     */
    public void requestCategoryTag() {
        FindGameRequests.requestCategoryRankTags(new DataCallback<CategoryRankTagList>() {
            @Override
            public void onSuccess(CategoryRankTagList data) {
                for (CategoryRankTag item : data.getList()) {
                    if (mRankName.equals(item.getName())) {
                        mCategoryRankTag.setValue(item);
                        break;
                    }
                }

                // This pass runs after the name match, so a full-name match replaces an earlier
                // name match.
                for (CategoryRankTag item : data.getList()) {
                    if (mRankName.equals(item.getFullName())) {
                        mCategoryRankTag.setValue(item);
                        break;
                    }
                }

                if (mCategoryRankTag.getValue() == null) {
                    onFailure("", "返回数据错误");
                    return;
                }
                requestRankList();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                setLoadErrorState(errorCode, errorMessage);
            }
        });
    }

    public void requestRankList() {

        FindGameRequests.requestRankList(getRequestRank(), mPageInfo.firstPageIndex(), mPageInfo.size, new DataCallback<RankList>() {
            @Override
            public void onSuccess(RankList data) {
                // An empty first page is shown as an empty state, while an empty next page is
                // treated as a load-more failure.
                if (data == null || data.getList().isEmpty()) {
                    setLoadEmptyState();
                    return;
                }
                refreshSuccess(data);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                setLoadErrorState(errorCode, errorMessage);
            }
        });
    }

    public RankListViewModel setCategoryRankTag(CategoryRankTag categoryRankTag) {
        mCategoryRankTag.setValue(categoryRankTag);
        return this;
    }

    public RankListViewModel setRankName(String rankName) {
        mRankName = rankName;
        return this;
    }

    public List<GameItemData> transferData(RankList data) {
        CategoryRankTag tagInfo = mCategoryRankTag.getValue();
        // Numbering continues from the current list size: with 20 rows loaded, the next page
        // starts at 21. Type 4 marks rows as interactive, and the type itself is passed as the
        // row's cflag.
        return transfer(data.cateTag, data.getList(), true, mAdapterList.size() + 1, tagInfo.getType() == 4, tagInfo.getType());
    }

    /**
     * 更新当前榜单的分类tag和广告位置
     *
     * @param cateTag 分类tag
     * @param adIndex 广告位置
     */
    public void updateCategoryTab(String cateTag, int adIndex) {
        // The same tag object is changed in place and then set again, so observers are notified
        // and later requests use the new cateTag.
        CategoryRankTag tag = mCategoryRankTag.getValue();
        tag.cateTag = cateTag;
        tag.adIndex = adIndex;
        mCategoryRankTag.setValue(tag);
    }
}
