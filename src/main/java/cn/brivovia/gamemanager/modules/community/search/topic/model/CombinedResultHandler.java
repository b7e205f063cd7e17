/*
 * Merges the responses of one batched request set into a single sectioned topic list for the
 * recommendation screen. Sections are added in a fixed order: board topics, recently visited,
 * recently participated, then recommended. Each section is parsed from its response's "list" array
 * and passed through the model's filterDuplicateTopics, which shares one set of seen ids, so
 * earlier sections take precedence over later ones. Only the recommendation response updates the
 * model's PageInfo. The finished list is posted to the main thread and delivered through the
 * callback together with that PageInfo.
 */
package cn.brivovia.gamemanager.modules.community.search.topic.model;

import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.library.network.CombineCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.threads2.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import item.ListItem;

/**
 * Keeps the same request objects the model put into the batch, so each response can be looked up
 * in the response map; participatedRequest is null when the user was not logged in.
 */
public class CombinedResultHandler implements CombineCallback {
    public final RecommendTopicListModel model;
    public final NGRequest boardRequest;
    public final NGRequest visitedRequest;
    public final NGRequest participatedRequest;
    public final NGRequest recommendRequest;
    public final ListDataCallback callback;

    public CombinedResultHandler(RecommendTopicListModel model, NGRequest boardRequest, NGRequest visitedRequest,
                                 NGRequest participatedRequest, NGRequest recommendRequest, ListDataCallback callback) {
        this.model = model;
        this.boardRequest = boardRequest;
        this.visitedRequest = visitedRequest;
        this.participatedRequest = participatedRequest;
        this.recommendRequest = recommendRequest;
        this.callback = callback;
    }

    @Override
    public void onComplete(Map<NGRequest, NGResponse> responseMap) {
        // Because every kept id is recorded, a topic in several responses appears only in the
        // first section that holds it; for example, board ids 5,7 and recommend ids 7,9 leave the
        // recommend section with only 9.
        final List<ListItem<Topic>> items = new ArrayList<>();
        final NGResponse boardResponse = responseMap.get(boardRequest);
        if (boardResponse != null && boardResponse.isSuccess()) {
            CombinedResultHandler combinedResultHandler = CombinedResultHandler.this;
            final JSONArray boardTopicsArray = boardResponse.getResult().getJSONArray("list");
            if (boardTopicsArray != null) {
                // filterDuplicateTopics edits the parsed list in place, dropping null entries and
                // ids already seen; if this empties the list, no header is added for the section.
                final List<Topic> topicList = combinedResultHandler.model.filterDuplicateTopics(JSON.parseArray(boardTopicsArray.toString(), Topic.class));
                if (topicList != null && !topicList.isEmpty()) {
                    // Each section starts with a type-1 item carrying its title, followed by the
                    // topics as type-0 items; this title is built from the search keyword.
                    items.add(new ListItem(combinedResultHandler.model.getKeyword() + "的相关话题", 1));
                    items.addAll(ListItem.toItemList(topicList, 0));
                }
            }
        }

        final NGResponse visitedResponse = responseMap.get(visitedRequest);
        if (visitedResponse != null && visitedResponse.isSuccess()) {
            final JSONArray visitedTopicsArray = visitedResponse.getResult().getJSONArray("list");
            if (visitedTopicsArray != null) {
                final List<Topic> visitedTopics = model.filterDuplicateTopics(JSON.parseArray(visitedTopicsArray.toString(), Topic.class));

                if (visitedTopics != null && !visitedTopics.isEmpty()) {
                    //最近浏览
                    items.add(new ListItem("最近浏览", 1));
                    items.addAll(ListItem.toItemList(visitedTopics, 0));
                }
            }
        }

        // Checked first because the participated request is only created for logged-in users;
        // without it the section is skipped.
        if (participatedRequest != null) {
            final NGResponse participatedResponse = responseMap.get(participatedRequest);
            if (participatedResponse != null && participatedResponse.isSuccess()) {
                final JSONArray participatedTopicsArray = participatedResponse.getResult().getJSONArray("list");
                if (participatedTopicsArray != null) {
                    final List<Topic> participatedTopics = model.filterDuplicateTopics(JSON.parseArray(participatedTopicsArray.toString(), Topic.class));

                    if (participatedTopics != null && !participatedTopics.isEmpty()) {
                        //最近参与
                        items.add(new ListItem("最近参与", 1));
                        items.addAll(ListItem.toItemList(participatedTopics, 0));
                    }
                }
            }
        }

        final NGResponse recommendResponse = responseMap.get(recommendRequest);
        if (recommendResponse != null && recommendResponse.isSuccess()) {
            // Only this response carries paging, and it updates the model's shared PageInfo;
            // hasNext and loadNext then continue from the following recommendation page.
            final JSONObject page = recommendResponse.getResult() != null ? recommendResponse.getResult().getJSONObject("page") : null;
            if (page != null) {
                model.getPageInfo().update(JSON.parseObject(page.toString(), PageInfo.class));
            }

            // The page and list reads are each guarded, so a successful response with no result
            // still delivers the sections built so far.
            if (recommendResponse.getResult() != null) {
                final JSONArray recommendJsonArray = recommendResponse.getResult().getJSONArray("list");
                if (recommendJsonArray != null) {
                    final List<Topic> recommendTopics = model.filterDuplicateTopics(JSON.parseArray(recommendJsonArray.toString(), Topic.class));

                    if (recommendTopics != null && !recommendTopics.isEmpty()) {
                        //热门话题
                        items.add(new ListItem("热门话题", 1));
                        items.addAll(ListItem.toItemList(recommendTopics, 0));
                    }
                }
            }
        }

        // Deliver the combined sections on the main thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(items, model.getPageInfo());
            }
        };
        // The list is delivered through onSuccess even when every request failed; in that case it
        // is empty, and no failure callback is raised here.
        TaskExecutors.postToMain(runnable);
    }
}
