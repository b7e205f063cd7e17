/*
 * Loads one topic's content list page by page, filtered by the content type and sort type fixed at
 * construction. Each content is wrapped as a list item: type 7 for long posts and type 1
 * otherwise. refresh starts at the first page index and loadNext continues from pageInfo.nextPage.
 * Both go through loadContent, which merges each response into pageInfo.
 */
package cn.brivovia.gamemanager.modules.community.home.model;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.ArrayList;
import java.util.List;

import listmodel.BaseListModel;

import item.ListItem;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;

public class TopicContentListModel implements BaseListModel<List<TypeItem>, PageInfo> {

    private final PageInfo pageInfo = new PageInfo();

    /**
     * topicId, contentType and sortType never change after construction and are sent with every
     * request.
     */
    private long topicId;

    private int contentType;

    private int sortType;

    private void loadContent(int idx, int pageSize, final ListDataCallback callBack) {
        NGRequest.createMtop("mtop.brivovia.cscore.topic.listContentInfo")
                .put("topicId", topicId)
                .put("contentType", contentType)
                .put("sortType", sortType)
                .setPaging(idx, pageSize)
                .execute(new DataCallback<PageResult<Content>>() {
                    @Override
                    public void onSuccess(PageResult<Content> pageResult) {
                        // pageInfo is merged whenever a result arrives, even one with no items, so
                        // paging state still advances.
                        if (pageResult != null) {
                            pageInfo.update(pageResult.getPage());
                        }

                        // A missing or empty list is reported as success with null data.
                        // TopicHomePostFlowTabViewModel.loadNextPage turns that null into a
                        // failure.
                        if (pageResult == null || pageResult.getList() == null || pageResult.getList().size() == 0) {
                            callBack.onSuccess(null, pageInfo);
                        } else {
                            List<ListItem> items = new ArrayList<>();
                            for (Content content : pageResult.getList()) {
                                // Long posts use item type 7 and all others use type 1, the same
                                // split the fragment uses for inserted posts.
                                if(content.isLongPostContent()){
                                    items.add(ListItem.create(new ContentFlowVO(content), 7));
                                }else {
                                    items.add(ListItem.create(new ContentFlowVO(content), 1));
                                }

                            }
                            callBack.onSuccess(items, pageInfo);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callBack.onFailure(errorCode, errorMessage);
                    }
                });
    }

    public TopicContentListModel(long topicId, int contentType, int sortType) {
        this.topicId = topicId;
        this.contentType = contentType;
        this.sortType = sortType;
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        // Reads nextPage as merged from the previous response.
        loadContent(pageInfo.nextPage, pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean escapeCache, ListDataCallback callback) {
        // Starts from the first page index with the current page size.
        loadContent(pageInfo.firstPageIndex(), pageInfo.size, callback);
    }
}
