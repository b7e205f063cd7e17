/*
 * Builds the recommended-topic list for the search screen. refresh sends one combined batch with
 * up to four requests: board topics when boardId is positive, recently visited topics when the
 * visit history is non-empty, participated topics when logged in, and page 1 of recommendations.
 * CombinedResultHandler turns the results into sections. loadNext fetches further recommendation
 * pages only. Two pieces of state are shared across calls: topicIds removes repeats across
 * sections and pages and is cleared when a new first page starts, and pageInfo tracks
 * recommendation paging. A sequential chain, loadVisitedTopics → fetchParticipated →
 * loadRecommendPage, builds the same sections without the board section.
 */
package cn.brivovia.gamemanager.modules.community.search.topic.model;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import app.visited.TopicVisitHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listmodel.BaseListModel;

import item.ListItem;

/**
 * 搜索结果、搜索结果列表模块
 */
public class RecommendTopicListModel implements BaseListModel<List<ListItem<Topic>>, PageInfo> {


    /**
     * The combined first page and every later page use this same size, so the page numbers in
     * pageInfo line up between them.
     */
    private static final int pageSize = 20;

    private String keyword;
    private final PageInfo pageInfo = new PageInfo();
    /**
     * Holds the id of every topic shown since the last reset, across all sections and pages.
     * filterDuplicateTopics reads and appends it; loadAllSections and page 1 of loadVisitedTopics
     * clear it.
     */
    private final List<Long> topicIds = new ArrayList<>();
    private int boardId; //板块ID

    public RecommendTopicListModel(int boardId, String keyword) {
        this.boardId = boardId;
        this.keyword = keyword;
    }

    String getKeyword() {
        return keyword;
    }

    PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Returns the same list after changing it, or null for null input. The first occurrence of an
     * id is kept: for ids 3,3,4 with 4 already seen, only the first 3 remains, and 3 is recorded.
     * Each lookup scans every id seen so far.
     */
    List<Topic> filterDuplicateTopics(List<Topic> topicList) {
        if (topicList == null) {
            return null;
        }
        Iterator<Topic> iterator = topicList.iterator();
        while (iterator.hasNext()) {
            Topic topic = iterator.next();
            if (topic == null || topicIds.contains(topic.topicId)) {
                iterator.remove();
            } else {
                topicIds.add(topic.topicId);
            }
        }
        return topicList;
    }

    private void loadVisitedTopics(ListDataCallback callback, int page) {
        // Page 1 starts the chain. Each step passes its filtered list forward, so the
        // recommendation callback can emit every section at once. A failure in the visited or
        // participated step passes null and the chain continues.
        if (page == 1) {
            topicIds.clear();
            List<Long> visitedTopicIds = TopicVisitHistory.getInstance().getIds();
            if (visitedTopicIds != null && visitedTopicIds.size() > 0) {
                NGRequest.createMtop("mtop.brivovia.cscore.topic.listTopicInfo")
                        .put("topicIds", visitedTopicIds).execute(new DataCallback<PageResult<Topic>>() {
                    @Override
                    public void onSuccess(PageResult<Topic> topicPageResult) {
                        List<Topic> topicList = filterDuplicateTopics(topicPageResult.getList());

                        fetchParticipated(callback, topicList);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                        fetchParticipated(callback, null);

                    }
                });
            } else {
                // With no visit history no visited request is sent, but the participated and
                // recommend steps still run.
                fetchParticipated(callback, null);
            }
        } else {
            loadRecommendPage(page, callback, null, null);
        }
    }

    private void loadNextPage(ListDataCallback callback, int page) {
        loadRecommendPage(page, callback, null, null);
    }

    private void fetchParticipated(ListDataCallback callback, List<Topic> myVisit) {
        NGRequest.createMtop("mtop.brivovia.cscore.topic.listParticipatedInfo").execute(new DataCallback<PageResult<Topic>>() {
            @Override
            public void onSuccess(PageResult<Topic> topicPageResult) {
                List<Topic> participatedList = filterDuplicateTopics(topicPageResult.getList());

                loadRecommendPage(1, callback, myVisit, participatedList);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                loadRecommendPage(1, callback, myVisit, null);
            }
        });
    }

    /**
     * myVisit and myAttend were already filtered by earlier steps, so here they are only wrapped.
     * Recommendations are filtered last, so they skip ids found in both earlier lists.
     */
    private void loadRecommendPage(int page, final ListDataCallback callback, final List<Topic> myVisit, final List<Topic> myAttend) {
        NGRequest.createMtop("mtop.brivovia.cscore.searchrecommend.listTopic").setPaging(page, pageSize).execute(new DataCallback<PageResult<Topic>>() {
            @Override
            public void onSuccess(PageResult<Topic> pageResult) {
                // pageInfo is updated before the callback runs, so hasNext already reflects this
                // response when the caller checks it.
                pageInfo.update(pageResult.getPage());
                List<ListItem<Topic>> itemList = new ArrayList<>();
                //最近浏览
                if (myVisit != null && myVisit.size() > 0) {
                    itemList.add(new ListItem("最近浏览", 1));
                    itemList.addAll(ListItem.toItemList(myVisit, 0));
                }

                //最近参与
                if (myAttend != null && myAttend.size() > 0) {
                    itemList.add(new ListItem("最近参与", 1));
                    itemList.addAll(ListItem.toItemList(myAttend, 0));
                }


                // On later pages this also drops topics already shown on earlier pages, because
                // topicIds is kept between pages.
                List<Topic> topicList = filterDuplicateTopics(pageResult.getList());

                if (topicList != null && topicList.size() > 0) {
                    itemList.add(new ListItem("热门话题", 1));
                    itemList.addAll(ListItem.toItemList(topicList, 0));
                }
                callback.onSuccess(itemList, pageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    private void loadAllSections(final ListDataCallback callback) {
        // Paging is reset and seen ids are cleared before the batch is sent, so a refresh starts
        // from page 1 with no earlier topics held back.
        pageInfo.resetPage();
        final List<NGRequest> combinedRequest = new ArrayList<>();
        topicIds.clear();

        // The board request is always created and given to the handler, even when it is not sent;
        // the handler then finds no response for it and skips the board section.
        final NGRequest boardRequest = new NGRequest("mtop.brivovia.cscore.topic.listBoardInfo").setNetType(1);
        if (boardId > 0) {
            boardRequest.put("boardId", boardId);
            combinedRequest.add(boardRequest);
        }

        // The visited request follows the same rule: it is only sent when the history has ids.
        List<Long> visitedTopicIds = TopicVisitHistory.getInstance().getIds();
        final NGRequest visitedRequest = new NGRequest("mtop.brivovia.cscore.topic.listTopicInfo").setNetType(1);
        if (visitedTopicIds != null && visitedTopicIds.size() > 0) {
            visitedRequest.put("topicIds", visitedTopicIds);
            combinedRequest.add(visitedRequest);
        }

        NGRequest participatedRequest = null;
        if (AccountHelper.getAccountManager().isLogin()) {
            final NGRequest request = new NGRequest("mtop.brivovia.cscore.topic.listParticipatedInfo")
                    .setNetType(1);
            combinedRequest.add(request);
            participatedRequest = request;
        }

        final NGRequest recommendRequest = new NGRequest("mtop.brivovia.cscore.searchrecommend.listTopic").setNetType(1).setPaging(1, pageSize);
        combinedRequest.add(recommendRequest);

        final NGRequest finalParticipatedRequest = participatedRequest;
        // The handler holds this model, so it can filter duplicates and update pageInfo when the
        // responses arrive.
        NGNetwork.getInstance().combine(combinedRequest, new CombinedResultHandler(this, boardRequest, visitedRequest,
                finalParticipatedRequest, recommendRequest, callback), false);
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        // Continues from the nextPage set by the last recommendation response; later pages hold
        // only recommendation items.
        loadNextPage(callback, pageInfo.nextPage);
    }

    @Override
    public void refresh(boolean loadMore, ListDataCallback<List<ListItem<Topic>>, PageInfo> callback) {
        // loadMore is not read, so every refresh reloads all sections from page 1.
        loadAllSections(callback);
    }
}
