/*
 * Loads a paged feed of video content for a scene and performs related content actions through
 * mtop requests. refresh and loadNext both call requestVideoList, which sends the source, top
 * content, top feed and optional scene context, with paging taken from the shared pageInfo. On
 * success, pageInfo is updated from the response and the page reaches the caller on the main
 * thread through ResultDeliveryTask. The model also checks a campaign status, toggles favorites
 * with a broadcast notification, and forwards upvotes to UpvoteHelper.
 */
package cn.brivovia.moment.videoflow.model;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.content.UpvoteHelper;
import cn.brivovia.gamemanager.business.common.stat.AcStat;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;
import cn.brivovia.moment.videoflow.model.pojo.VideoActiveStatusDetail;

import com.alibaba.fastjson.JSON;

import app.threads2.TaskExecutors;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import listmodel.BaseListModel;

import app.utdid.UtdidStore;

import java.util.Map;

public class VideoFlowListModel implements BaseListModel {

    /**
     * Paging state shared by refresh, loadNext, hasNext and getCurrentPage; each successful list
     * response overwrites it.
     */
    private final PageInfo pageInfo = new PageInfo();
    private String source;
    private String topContentId;
    private long topFeedId;
    private AcStat acStat;

    private Map<String, String> sceneContext;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;

    private static final int MAX_RETRY = 4;
    private static final int PAGE_SIZE = 10;
    private static final String ACTIVE_STATUS_KEY = "springFestivalActiveStatus";

    public VideoFlowListModel() {
    }

    public VideoFlowListModel(String topContentId, long topFeedId, String source, Map sceneContext, AcStat stat) {
        this.source = source;
        this.sceneContext = sceneContext;
        this.topContentId = topContentId;
        this.topFeedId = topFeedId;
        this.acStat = stat;
    }

    /**
     * Goes through a background executor and then the main thread, so callers receive the page on
     * the main thread.
     */
    private void deliverResultAsync(final ListDataCallback callback, final PageResult<ContentDetail> result, final Bundle bundle) {
        TaskExecutors.execute(new ResultDeliveryTask(this, callback, result, bundle));
    }

    private void requestVideoList(int startPage, int pageSize, final ListDataCallback callBack) {
        NGRequest videoListReq = NGRequest.createMtop("mtop.brivovia.cscore.content.listVideoByScene")
            .put("source", source)
            .put("topContentId", topContentId)
            .put("topFeedId", topFeedId)
            .setPaging(startPage, pageSize);

        // The scene context is sent as one JSON string and left out entirely when it is null or
        // empty.
        if (sceneContext != null && !sceneContext.isEmpty()) {
            videoListReq.put("sceneContext", JSON.toJSONString(sceneContext));
        }

        videoListReq.execute(new DataCallback<PageResult<ContentDetail>>() {
            @Override
            public void onSuccess(PageResult<ContentDetail> result) {
                // A successful call with a null result is reported as failure code -1, so the
                // caller still gets an answer.
                if (result != null) {
                    // Page state is updated before the asynchronous delivery, so hasNext and
                    // loadNext already see the new page when the callback runs.
                    pageInfo.update(result.getPage());
                    deliverResultAsync(callBack, result, null);
                } else if (callBack != null) {
                    callBack.onFailure("-1", "请求失败, 请重试");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMessage);
                }
            }

        });
    }

    /**
     * Reports success only when status is 2 and the flag stored under ACTIVE_STATUS_KEY is still
     * 0; otherwise it reports a failure with a message. Nothing is reported when data or callBack
     * is null.
     */
    public void requestActiveStatus(@Nullable final DataCallback<VideoActiveStatusDetail> callBack) {
        NGRequest.createMtop("mtop.brivovia.cscore.open.activity.springFestivalAct").execute(new DataCallback<VideoActiveStatusDetail>() {
            @Override
            public void onSuccess(VideoActiveStatusDetail data) {
                if (data != null && callBack != null) {
                    if (data.status == 2) {
                        // Defaults to 0 when the key is absent, so a device with no stored flag
                        // passes this check.
                        int shownFlag = UtdidStore.getInt(ACTIVE_STATUS_KEY, 0);
                        if (shownFlag == 0) {
                            callBack.onSuccess(data);
                        } else {
                            callBack.onFailure("已经展示过了", "已经展示过了");
                        }
                    } else {
                        callBack.onFailure("不在活动期间", "不在活动期间");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    public void onPageScrolled(int position, int positionOffset, int positionOffsetPixels) {
    }

    public int getCurrentPage() {
        return pageInfo.getCurrPage();
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    public void updatePageInfo(PageInfo pageInfo) {
        this.pageInfo.update(pageInfo);
    }

    @Override
    public void refresh(boolean fromCache, ListDataCallback callBack) {
        // Restarts from pageInfo's first page index with the current page size.
        requestVideoList(pageInfo.firstPageIndex(), pageInfo.size, callBack);
    }

    @Override
    public void loadNext(ListDataCallback callBack) {
        // Uses the next page recorded by the last successful response; before any response, it
        // uses pageInfo's initial values.
        requestVideoList(pageInfo.nextPage, pageInfo.size, callBack);
    }

    public void favoriteContent(final String contentId, boolean isFavorite, final FavoriteCallback callback) {
        // The server takes a cancel flag, the inverse of isFavorite: adding a favorite sends
        // cancel false.
        final boolean cancel = !isFavorite;
        NGRequest.createMtop("mtop.brivovia.cscore.content.favorite")
            .put("contentId", contentId)
            .put("cancel", cancel)
            .execute(new DataCallback<BooleanResult>() {
                @Override
                public void onSuccess(BooleanResult result) {
                    // A false result is treated as failure code -1, and no notification is sent.
                    if (result.result) {
                        if (callback != null) {
                            callback.onSuccess(contentId);
                        }
                        // Broadcasts forum_favorite_change with whether this was a cancel, for any
                        // listeners of that notification.
                        FrameworkManager.getInstance()
                            .getEnvironment()
                            .sendNotification(Notification2.create("forum_favorite_change",
                                new BundleBuilder2().putBoolean("bundle_param_is_cancel", cancel).build()));
                    } else {
                        if (callback != null) {
                            callback.onFailure("-1", "请求失败, 请重试");
                        }
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                }
            });
    }

    /**
     * Delegates directly to UpvoteHelper; this model keeps no upvote state.
     */
    public void upvoteContent(String contentId, UpvoteHelper.UpvoteCallback callback) {
        UpvoteHelper.upvote(contentId, callback);
    }

    public void removeUpvote(String contentId, UpvoteHelper.UpvoteCallback callback) {
        UpvoteHelper.cancelUpvote(contentId, callback);
    }

    public interface FavoriteCallback {
        void onSuccess(String contentId);

        void onFailure(String errorCode, String errorMsg);
    }
}
