/*
 * Supplies list data for the board post-flow tab. Next pages are appended from the list model. A
 * publish placeholder queued by setInsertedFake is prepended to the first non-empty refresh
 * result, and every refresh ends by broadcasting a refresh-complete notification.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentChannel;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.List;

import log.Logger2;

import item.ListItem;

public class BoardHomePostFlowTabViewModel extends ContentListViewModel {

    private ContentDetail mInsertedFakeContentDetail;
    private ContentChannel mContentChannel;
    private int mSortType = 0;

    @Override
    public void loadNextPage() {
        // setListModel must have been called before paging, otherwise this only logs.
        if (mListModel == null) {
            Logger2.warn("you need set model first");
            return;
        }

        mListModel.loadNext(new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> items, PageInfo pageInfo) {
                // A null page is treated as a failure, so load-more goes to its failed state
                // instead of appending nothing.
                if (items == null) {
                    onFailure("", "Data error");
                    return;
                }
                mAdapterList.addAll(items);
                updateLoadMoreState(true);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                updateLoadMoreState(false);
            }
        });
    }

    @Override
    public void onRefreshSuccess(List<ListItem> items, boolean isRefresh) {
        // 发帖首次加载的流程
        if (items != null && !items.isEmpty() && mInsertedFakeContentDetail != null) {
            ContentFlowVO contentFlowVO = new ContentFlowVO();
            contentFlowVO.contentChannel = mContentChannel;
            contentFlowVO.sortType = mSortType;
            contentFlowVO.fakeInserted = true;
            Content content = Content.transform(mInsertedFakeContentDetail);
            contentFlowVO.content = content;
            if (content != null) {
                if (content.isLongPostContent()) {
                    items.add(0, ListItem.create(contentFlowVO, 7));
                } else {
                    items.add(0, ListItem.create(contentFlowVO, 1));
                }
            }
            // Cleared even when transform returned null, so the placeholder is tried at most once.
            mInsertedFakeContentDetail = null;
        }

        if (isRefresh) {
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_home_refresh_complete"));
        }
    }

    /**
     * Stores the placeholder together with the channel and sort it is stamped with. Only
     * onRefreshSuccess reads these.
     */
    public void setInsertedFake(ContentDetail contentDetail, ContentChannel contentChannel, int sortType) {
        mInsertedFakeContentDetail = contentDetail;
        mContentChannel = contentChannel;
        mSortType = sortType;
    }

    @Override
    public String getPageName() {
        return "qzzy";
    }

    @Override
    public String getSimpleName() {
        return "BoardHomePostFlowTabFragment";
    }
}
