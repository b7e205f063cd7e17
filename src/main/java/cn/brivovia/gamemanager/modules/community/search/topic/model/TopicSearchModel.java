/*
 * Loads topic search results for a keyword, one page at a time. refresh asks for page 1 and
 * loadNext asks for pageInfo.nextPage, both through loadTopicPage. loadTopicPage sends the keyword
 * with paging, updates the shared pageInfo from each response and then passes the items to the
 * callback. Unlike the recommendation model, these results are not deduplicated and have no
 * section headers.
 */
package cn.brivovia.gamemanager.modules.community.search.topic.model;

import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.List;

import listmodel.BaseListModel;

import item.ListItem;

/**
 * 搜索结果、搜索结果列表模块
 */
public class TopicSearchModel implements BaseListModel<List<ListItem<Topic>>, PageInfo> {


    private static final int pageSize = 20;

    private final String keyword;
    private final PageInfo pageInfo = new PageInfo();

    public TopicSearchModel(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 加载话题页
     */
    private void loadTopicPage(final ListDataCallback callBack, final int page) {

        NGRequest.createMtop()
                .setApiName("mtop.brivovia.cscore.search.searchTopic")
                .put("keyword", keyword)
                .setPaging(page, pageSize)
                .execute(new DataCallback<PageResult<Topic>>() {
                    @Override
                    public void onSuccess(PageResult<Topic> result) {
                        // pageInfo is updated even when callBack is null, so hasNext and the next
                        // loadNext stay correct.
                        pageInfo.update(result.getPage());
                        if (callBack != null) {
                            // Each result becomes a type-0 item, with no header item before them.
                            List<ListItem<Topic>> itemList = ListItem.toItemList(result.getList(), 0);
                            callBack.onSuccess(itemList, pageInfo);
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

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        // Relies on the page data from the previous response; it is called before any refresh, it
        // uses whatever nextPage the new PageInfo holds.
        loadTopicPage(callback, pageInfo.nextPage);
    }

    @Override
    public void refresh(boolean loadMore, ListDataCallback<List<ListItem<Topic>>, PageInfo> callback) {
        // loadMore is ignored; refresh always starts again at page 1, and that response updates
        // pageInfo for the pages that follow.
        loadTopicPage(callback, 1);
    }
}
