/*
 * Receives the combined responses of the content, topic and category-tab requests and turns them
 * into a single success or failure on the main thread. Success needs a successful content response
 * with a non-null, non-empty "list". Topics and tabs are optional and stay null when their
 * response has no result or list. Delivery goes through SuccessTask or FailureTask posted with
 * TaskExecutors.postToMain, and both read the model and callback held here.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.category.TagCategory;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.library.network.CombineCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.alibaba.fastjson.JSON;

import app.threads2.TaskExecutors;

import java.util.List;
import java.util.Map;

public class ContentCombineCallback implements CombineCallback {
    public final ChannelContentLiteModel model;
    /**
     * These request fields are keys into the result map, so they must be the very instances passed
     * to combine.
     */
    public final NGRequest request;
    public final NGRequest topicRequest;
    public final NGRequest tabRequest;
    public final ListDataCallback callback;

    public ContentCombineCallback(ChannelContentLiteModel liteModel,
                                  NGRequest request,
                                  NGRequest topicRequest,
                                  NGRequest tabRequest,
                                  ListDataCallback listDataCallback) {
        model = liteModel;
        this.request = request;
        this.topicRequest = topicRequest;
        this.tabRequest = tabRequest;
        callback = listDataCallback;
    }

    @Override
    public void onComplete(Map<NGRequest, NGResponse> results) {
        NGResponse contentResponse = results.get(request);
        NGResponse topicResponse = results.get(topicRequest);
        NGResponse categoryResponse = results.get(tabRequest);

        // A content response that is not successful falls through to FailureTask.
        if (contentResponse.isSuccess()) {
            JSON listJson = contentResponse.getResult().getJSONArray("list");
            JSON pageJson = contentResponse.getResult().getJSONObject("page");
            if (listJson != null) {
                List<Content> contents = JSON.parseArray(listJson.toString(), Content.class);
                // Paging info is stored before the emptiness check, so it is updated even when the
                // load ends as a failure.
                if (pageJson != null) {
                    ChannelContentLiteModel.setPage(model, JSON.parseObject(pageJson.toString(), PageInfo.class));
                }

                // An empty content list is treated as a failure, like a missing one.
                if (contents != null && !contents.isEmpty()) {
                    List<Topic> topics = null;
                    List<TagCategory> categories = null;

                    if (topicResponse.getResult() != null) {
                        JSON topicListJson = topicResponse.getResult().getJSONArray("list");
                        if (topicListJson != null) {
                            topics = JSON.parseArray(topicListJson.toString(), Topic.class);
                        }
                    }

                    if (categoryResponse.getResult() != null) {
                        JSON categoryListJson = categoryResponse.getResult().getJSONArray("list");
                        if (categoryListJson != null) {
                            categories = JSON.parseArray(categoryListJson.toString(), TagCategory.class);
                            for (TagCategory category : categories) {
                                // Only the tab with categoryId 0 is selected, which matches the
                                // combined load that runs only when no category is chosen.
                                category.selected = category.categoryId == 0;
                            }
                        }
                    }

                    TaskExecutors.postToMain(new SuccessTask(this, contents, categories, topics));
                    // The return keeps FailureTask from also being posted.
                    return;
                }
            }
        }

        // Reached on a failed content response, a missing list or an empty content list.
        TaskExecutors.postToMain(new FailureTask(this));
    }
}
