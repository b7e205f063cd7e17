/*
 * Drives the list of a topic post tab. loadNextPage appends pages from the list model that was
 * set. A post given through setInsertedFake is put at the top of the first successfully refreshed
 * list and then dropped.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.List;

import log.Logger2;

import item.ListItem;

public class TopicHomePostFlowTabViewModel extends ContentListViewModel {


    @Override
    public void loadNextPage() {

        // Without a list model nothing loads, and only a log message is written.
        if (mListModel == null) {
            // 需要设置数据来源
            Logger2.logMessage("you need set model first");
            return;
        }
        mListModel.loadNext(new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> data, PageInfo currentPage) {
                // A null page counts as a failure, and the load-more state is set to false instead
                // of appending. TopicContentListModel delivers null when the server returns no
                // items.
                if (data == null) {
                    onFailure("", "Data error");
                    return;
                }
                // Rows are appended after the ones already shown. Only a refresh starts the list
                // again.
                mAdapterList.addAll(data);
                // 更新加载更多状态
                updateLoadMoreState(true);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                updateLoadMoreState(false);
            }
        });
    }

    private ContentDetail mInsertedFakeContentDetail;

    //重写刷新成功回调，添加外部插入的Post
    @Override
    public void onRefreshSuccess(List<ListItem> data, boolean escapeRefresh) {
        // data must be a mutable list, because the pinned item is inserted at index 0 in place. If
        // transform returns null the post is not shown but is still cleared.
        if (mInsertedFakeContentDetail != null) {
            ContentFlowVO vo = new ContentFlowVO();
            Content content = Content.transform(mInsertedFakeContentDetail);
            vo.content = content;
            if (content != null) {
                vo.fakeInserted = true;
                if (content.isLongPostContent()) {
                    data.add(0, ListItem.create(vo, 7));
                } else {
                    data.add(0, ListItem.create(vo, 1));
                }
            }
            // Cleared after one use, so only the first successful refresh after setInsertedFake
            // gets the pinned post.
            mInsertedFakeContentDetail = null;
        }
    }

    public void setInsertedFake(ContentDetail detail){
        mInsertedFakeContentDetail = detail;
    }

    @Override
    public String getPageName() {
        return "htzy";
    }

    @Override
    public String getSimpleName() {
        return "TopicHomePostFlowTabFragment";
    }
}
