/*
 * Lists a board's topics page by page. Each topic is wrapped as a type 1 list item. refresh and
 * loadNext share pageInfo through loadTopics. loadFirstTopics is a separate one-shot fetch of page
 * 1 that never touches pageInfo.
 */
package cn.brivovia.gamemanager.modules.community.home.model;

import cn.brivovia.gamemanager.model.content.topic.Topic;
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

/**
 * 查询专区话题列表
 */
public class BoardTopicModel implements BaseListModel<List<TypeItem>, PageInfo> {

    private final PageInfo pageInfo = new PageInfo();

    private int boardId;

    public BoardTopicModel(int boardId) {
        this.boardId = boardId;
    }

    /**
     * Merges the server page into pageInfo before reporting, so hasNext and nextPage reflect this
     * response when the callback runs.
     */
    private void loadTopics(int idx, int pageSize, final ListDataCallback callBack) {
        NGRequest.createMtop("mtop.brivovia.cscore.board.listContentTopic")
                .put("boardId", String.valueOf(boardId))
                .setPaging(idx, pageSize)
                .execute(new DataCallback<PageResult<Topic>>() {

                    @Override
                    public void onSuccess(PageResult<Topic> pageResult) {
                        pageInfo.update(pageResult.getPage());
                        List<ListItem> items = new ArrayList<>();
                        for (Topic topic : pageResult.getList()) {
                            // Each topic gets this model's board id before it is wrapped as a type
                            // 1 item.
                            topic.boardId = boardId;
                            items.add(ListItem.create(topic, 1));
                        }
                        callBack.onSuccess(items, pageInfo);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callBack.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Always asks for page 1 with the caller's page size. It passes the raw topic list with null
     * page info. On failure it reports a null code and message, so callers get neither.
     */
    public void loadFirstTopics(final ListDataCallback callBack, int pageSize) {
        NGRequest.createMtop("mtop.brivovia.cscore.board.listContentTopic")
                .put("boardId", String.valueOf(boardId))
                .setPaging(1, pageSize)
                .execute(new DataCallback<PageResult<Topic>>() {

                    @Override
                    public void onSuccess(PageResult<Topic> pageResult) {
                        callBack.onSuccess(pageResult.getList(), null);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callBack.onFailure(null, null);
                    }
                });
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        // Continues from the nextPage merged by the last successful loadTopics.
        loadTopics(pageInfo.nextPage, pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean escapeCache, ListDataCallback callback) {
        // Restarts at the first page index with the current size. The merge on success then resets
        // paging.
        loadTopics(pageInfo.firstPageIndex(), pageInfo.size, callback);
    }
}
