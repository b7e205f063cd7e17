/*
 * Loads hot live rooms page by page. refresh requests the first page and, on a non-empty result,
 * replaces mAdapterList and the page info; loadNextPage requests mPageInfo.nextPage and appends.
 * Both copy the response's AB parameters onto every room through transformHotLiveResponse, so each
 * row can report them. Load state changes go through the base class's state methods.
 */
package cn.brivovia.gamemanager.modules.search.viewmodel;

import androidx.annotation.NonNull;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempListViewModel;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.modules.search.pojo.SearchHotLiveResponse;
import cn.brivovia.gamemanager.modules.searchnew.model.SearchModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import app.CollectionUtils;

import java.util.List;

import log.Logger2;

/**
 * 热门直播列表视图模型
 */
public class SearchHotLiveViewModel extends NGTempListViewModel {
    /**
     * Updated from each successful response's page data; it supplies the next page index and
     * hasNextPage.
     */
    private final PageInfo mPageInfo = new PageInfo();
    // 热门直播 主数据模型
    public final AdapterList<LiveRoomDTO> mAdapterList = new AdapterList<>();

    // 请求热门直播数据
    private void requestHotLiveList() {
        SearchModel.get().requestSearchHotLive(false, mPageInfo.firstPageIndex(), mPageInfo.size, new DataCallback<SearchHotLiveResponse>() {
            @Override
            public void onSuccess(SearchHotLiveResponse data) {
                // A null or empty first page shows the empty state and never reaches refreshSuccess,
                // so the current rooms stay in the list.
                if (data == null || CollectionUtils.isEmpty(data.getList())) {
                    setLoadEmptyState();
                    return;
                }
                // Done before transformHotLiveResponse, so the per-room clones are made from the
                // bucket after this call; next-page responses skip this step.
                if (data.getAbBucket()!= null){
                    data.getAbBucket().refreshShowId();
                }

                transformHotLiveResponse(data);
                refreshSuccess(data);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.log("requestHotLiveList onFailure"+ errorCode + errorMessage);
                setLoadErrorState(errorCode, errorMessage);
            }
        });
    }
    /**
     * Each room gets its own safeClone result before its slot id and position type are set, so the
     * per-room values go on that clone; positionType 1 becomes "1".
     */
    private void transformHotLiveResponse(SearchHotLiveResponse hotLiveResponse) {
        // 将AB策略复制到每个直播间
        AlgorithmParams abBucket = hotLiveResponse.getAbBucket();
        // With no bucket or no list, the rooms keep whatever abBucket they arrived with.
        if (abBucket == null || hotLiveResponse.getList() == null) {
            return;
        }
        for (LiveRoomDTO recGameInfo : hotLiveResponse.getList()) {
            recGameInfo.abBucket = AlgorithmParams.safeClone(abBucket);
            recGameInfo.abBucket.setSlotId(recGameInfo.slotId);
            recGameInfo.abBucket.setPositionType(recGameInfo.positionType + "");
        }
    }

    @Override
    public boolean hasNextPage() {
        return mPageInfo.hasNext();
    }

    @Override
    public void loadNextPage() {
        super.loadNextPage();

        SearchModel.get().requestSearchHotLive(false, mPageInfo.nextPage, mPageInfo.size, new DataCallback<SearchHotLiveResponse>() {
            @Override
            public void onSuccess(SearchHotLiveResponse data) {
                // An empty next page takes the failure path, so page info and list stay unchanged.
                if (data == null || CollectionUtils.isEmpty(data.getList())) {
                    onFailure("", "返回数据为空");
                    return;
                }
                // Page info is updated before the append, so hasNextPage reflects the page just
                // loaded.
                mPageInfo.update(data.getPage());
                transformHotLiveResponse(data);
                mAdapterList.addAll(data.getList());
                updateLoadMoreState(true);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                updateLoadMoreState(false);
            }
        });
    }

    @Override
    public void refresh(boolean showLoadingView) {
        super.refresh(showLoadingView);
        // The refresh state is set before the request, so a fast callback cannot be overwritten by
        // it.
        setStartRefreshState(showLoadingView);
        requestHotLiveList();
    }

    public void refreshSuccess(@NonNull SearchHotLiveResponse hotLiveResponse) {
        // Clears the list before updating page info; setAll then fills it with the first page's
        // rooms.
        mAdapterList.clear();
        mPageInfo.update(hotLiveResponse.getPage());
        setLoadSuccessState();
        updateLoadMoreState(true);

        List<LiveRoomDTO> liveRoomList = hotLiveResponse.getList();
        mAdapterList.setAll(liveRoomList);
    }
}
