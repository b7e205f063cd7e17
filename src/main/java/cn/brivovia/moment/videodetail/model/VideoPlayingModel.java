/*
 * Loads pages of scene videos from one mtop API and keeps the paging cursor and the query fields
 * between calls. refresh stores content id, feed id, source and scene context, then loads the
 * first page; loadNext continues from the stored next page. Both go through loadData, which builds
 * the request, copies algorithm parameters onto each live room, updates the paging state and then
 * calls back. requestAd is a separate request that touches none of this state.
 */
package cn.brivovia.moment.videodetail.model;

import androidx.lifecycle.ViewModel;

import cn.brivovia.gamemanager.model.common.AlgorithmPageResult;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.moment.videoflow.model.pojo.VideoActivityListResp;

import com.alibaba.fastjson.JSON;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import java.util.List;
import java.util.Map;

import listmodel.BaseListModel;

public class VideoPlayingModel extends ViewModel implements BaseListModel<List<ContentDetail>, PageInfo> {

    /**
     * Paging cursor shared by refresh and loadNext; only a successful, non-null response updates
     * it.
     */
    private final PageInfo mPageInfo = new PageInfo();

    /**
     * Query fields reused by every page request; refresh sets all four, setTopContentId replaces
     * id and feed id.
     */
    private Map<String, String> mSceneContext;
    private String mSource;
    private String mTopContentId;
    private long mTopFeedId;

    /**
     * 加载数据
     *
     * @param pageIndex 第几页
     * @param pageSize  一页多少条
     * @param callBack  回调
     */
    private void loadData(int pageIndex, int pageSize, final ListDataCallback<List<ContentDetail>, PageInfo> callBack) {
        // The scene context is added only when non-empty, serialized as a JSON string.
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.content.listVideoBySceneV3", "2.0")
                .put("contentId", mTopContentId)
                .put("feedId", mTopFeedId)
                .put("source", mSource)
                .setPaging(pageIndex, pageSize);
        if (mSceneContext != null && !mSceneContext.isEmpty()) {
            request.put("sceneContext", JSON.toJSONString(mSceneContext));
        }

        request.execute(new DataCallback<AlgorithmPageResult<ContentDetail>>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMessage);
                }

            }

            @Override
            public void onSuccess(AlgorithmPageResult<ContentDetail> data) {

                // A null payload reaches neither callback method and leaves the paging state
                // unchanged.
                if (data != null) {

                    List<ContentDetail> contentDetailList = data.getList();
                    // 将算法参数复制到每个直播间
                    AlgorithmParams abBucket = data.getAbBucket();
                    if (abBucket != null) {
                        // The show id is refreshed once per response, then each live room gets its
                        // own clone with its own slot id and position type, so rooms never share
                        // one params object; for example a position type of 2 is stored as "2".
                        abBucket.refreshShowId();
                        for (ContentDetail contentDetail : contentDetailList) {
                            if (contentDetail.liveRooms != null && contentDetail.liveRooms.size() > 0) {
                                for (LiveRoomDTO dto : contentDetail.liveRooms) {
                                    dto.abBucket = AlgorithmParams.safeClone(abBucket);
                                    dto.abBucket.setSlotId(dto.slotId);
                                    dto.abBucket.setPositionType(String.valueOf(dto.positionType));
                                }
                            }
                        }
                    }

                    // Paging is updated before the callback runs, so hasNext called from inside
                    // the callback already reflects this page.
                    mPageInfo.update(data.getPage());
                    if (callBack != null) {
                        callBack.onSuccess(data.getList(), data.getPage());
                    }
                }
            }
        });
    }

    /**
     * 是否有下一页
     *
     * @return 是否有下一页
     */
    @Override
    public boolean hasNext() {
        return mPageInfo.hasNext();
    }

    /**
     * 加载下一页内容
     *
     * @param callback 回调
     * @see #hasNext() 需要先校验是否有下一页
     */
    @Override
    public void loadNext(ListDataCallback<List<ContentDetail>, PageInfo> callback) {
        // Requests the stored next page index with the page size kept from the last update.
        loadData(mPageInfo.nextPage, mPageInfo.size, callback);
    }

    /**
     * 刷新
     *
     * @param id           视频的ID
     * @param feedId       feedId
     * @param source       来源
     * @param sceneContext 场景参数
     * @param callback     回调
     */
    public void refresh(String id, long feedId, String source, Map sceneContext, final ListDataCallback<List<ContentDetail>, PageInfo> callback) {
        this.mSource = source;
        this.mSceneContext = sceneContext;
        this.mTopContentId = id;
        this.mTopFeedId = feedId;

        // The boolean is true, but the overload does not read it and always loads the first page
        // index.
        refresh(true, callback);
    }

    public void requestAd(String id, DataCallback<VideoActivityListResp> callback) {
        // Goes straight through NGNetwork with its result handed to the callback unchanged; paging
        // and query fields are not touched.
        NGNetwork.getInstance().asyncMtopCall(NGRequest.createMtop()
                .setApiName("mtop.brivovia.cscore.videoactivity.listVideoActivity")
                .put("contentId", id)// 视频的contentId
                .setStrategy(1, 300), callback);
    }

    /**
     * 更新分页信息
     *
     * @param data 分页信息
     */
    public void setPageInfo(PageInfo data) {
        mPageInfo.update(data);
    }

    public void setTopContentId(String id, long feedId) {
        // Only the query ids change; the paging cursor is kept, so a later loadNext continues from
        // the current page with the new top id.
        this.mTopContentId = id;
        this.mTopFeedId = feedId;
    }

    @Override
    public void refresh(boolean fromCache, ListDataCallback<List<ContentDetail>, PageInfo> callback) {
        loadData(mPageInfo.firstPageIndex(), mPageInfo.size, callback);
    }

}
