/*
 * Builds the flat entry list for a topic index page from four server lists: hot topics, recently
 * viewed topics, topics the user took part in, and topics of recently played games. refresh clears
 * the four section lists and sends one combined request. The hot request is always included, the
 * participated and played requests only when logged in, and the viewed request only when visit
 * history has IDs. Each response is parsed by parseTopics into its section, and buildItems
 * flattens the sections into items for the callback. Server display counts decide how many entries
 * each section shows before a "more" entry, which showMoreItems expands in both items and the
 * adapter. loadTopicInfo refetches only the viewed section when the visit history changed, and
 * pushes the result to the adapter once setLoaded(true) has been called.
 */
package cn.brivovia.gamemanager.modules.community.topic.model;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.topic.model.pojo.TopicIndex;
import cn.brivovia.library.network.CombineCallback;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.visited.TopicVisitHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listmodel.BaseListModel;

import log.Logger2;

public class TopicIndexModel implements BaseListModel {

    /**
     * Each request fills one section type: hot is 0, topicInfoApi is viewed (1), participated is 2
     * and played games is 3.
     */
    private static final String hotInfoApi = "mtop.brivovia.cscore.topic.listHomeHotInfo";
    private static final String topicInfoApi = "mtop.brivovia.cscore.topic.listTopicInfo";
    private static final String participatedInfoApi = "mtop.brivovia.cscore.topic.listParticipatedInfo";
    private static final String playGameInfoApi = "mtop.brivovia.cscore.topic.listPlayGameInfo";

    @Keep
    public static final class TopicResponse {
        public List<Topic> list;
        public int defaultDisplayCount;
    }

    private RecyclerViewAdapter adapter;
    /**
     * Visible entries per section before a "more" entry. parseTopics replaces a count with any
     * nonzero server value, and loadTopicInfo replaces the viewed count with a positive one.
     */
    private int hotDisplayCount = 5;
    private int viewedDisplayCount = 2;
    private int participatedDisplayCount = 2;
    private int playedDisplayCount = 2;
    /**
     * Flattened list handed to the list callback and the adapter; buildItems rebuilds it and
     * showMoreItems edits it in place.
     */
    private List<TopicIndex> items = new ArrayList<>();
    private ArrayList<TopicIndex> hotItems = new ArrayList<>();
    private ArrayList<TopicIndex> viewedItems = new ArrayList<>();
    private ArrayList<TopicIndex> participatedItems = new ArrayList<>();
    private ArrayList<TopicIndex> playedItems = new ArrayList<>();
    private boolean loaded;
    /**
     * Makes the request-duration log in refresh fire once per model instance, across all
     * refreshes.
     */
    private boolean reported;
    /**
     * IDs last sent for the viewed section; loadTopicInfo compares against them to skip a request
     * when history is unchanged.
     */
    private List<Long> topicIds = new ArrayList<>();

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void loadNext(ListDataCallback listDataCallback) {

    }

    // When only the hot section has data, all of its items are shown and no "more" entry is added.
    private void appendSection(ArrayList<TopicIndex> indexList, int type, String title, int count) {
        // An empty section adds nothing, not even its title. Example: 7 viewed items with count 2
        // and another section non-empty give a title row, items 0 and 1, then a type-1 "more"
        // entry.
        if (indexList.size() > 0) {
            if (!TextUtils.isEmpty(title)) {
                items.add(TopicIndex.newTitleItem(title, type));
            }
            for (int i = 0; i < indexList.size(); i++) {
                if (i < count || hasNoSections()) {
                    items.add(indexList.get(i));
                }
            }
            if (count < indexList.size() && !hasNoSections()) {
                items.add(TopicIndex.newMoreItem(type));
            }
        }
    }

    private void buildItems() {
        // The order of the appendSection calls fixes the page order: hot, viewed, participated,
        // played.
        items.clear();
        appendSection(hotItems, 0, "", hotDisplayCount);
        appendSection(viewedItems, 1, "最近浏览过", viewedDisplayCount);
        appendSection(participatedItems, 2, "我参与的话题", participatedDisplayCount);
        appendSection(playedItems, 3, "最近玩过的游戏话题", playedDisplayCount);
    }

    private void parseTopics(NGResponse response, int type) {
        JSONObject result = response.getResult();
        // A missing result or empty list leaves both the section and its display count unchanged.
        if (result == null) return;
        JSONArray jsonArray = result.getJSONArray("list");
        if (jsonArray == null || jsonArray.size() <= 0) return;

        // getIntValue yields 0 for an absent key, so 0 means keep the current count.
        int defaultCount = result.getIntValue("defaultDisplayCount");
        if (defaultCount != 0) {
            if (type == 0) {
                hotDisplayCount = defaultCount;
            } else if (type == 1) {
                viewedDisplayCount = defaultCount;
            } else if (type == 2) {
                participatedDisplayCount = defaultCount;
            } else if (type == 3) {
                playedDisplayCount = defaultCount;
            }
        }

        for (int i = 0, count = jsonArray.size(); i < count; i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            TopicIndex topicIndex;
            // Hot entries nest the topic under topicDetail and its post under content; the other
            // types are a bare topic with no content.
            if (type == 0) {
                JSONObject topicObject = object.getJSONObject("topicDetail");
                JSONObject contentObject = object.getJSONObject("content");

                topicIndex = TopicIndex.newTopicItem(
                        JSON.parseObject(topicObject != null ? topicObject.toString() : "", Topic.class),
                        JSON.parseObject(contentObject != null ? contentObject.toString() : "", Content.class),
                        type
                );
            } else {
                topicIndex = TopicIndex.newTopicItem(JSON.parseObject(object.toString(), Topic.class), null, type);
            }
            // 1-based position in the server list, counted before hot filtering. The hot view
            // shows it as the rank, and clicks log it as the column position.
            topicIndex.index = i + 1;
            if (type == 0) {
                // Hot entries are kept only when they carry content with a positive type.
                if (topicIndex.topicHotContent != null && topicIndex.topicHotContent.type > 0) {
                    hotItems.add(topicIndex);
                }
            } else if (type == 1) {
                viewedItems.add(topicIndex);
            } else if (type == 2) {
                participatedItems.add(topicIndex);
            } else if (type == 3) {
                playedItems.add(topicIndex);
            }
        }
    }

    /**
     * Element-wise and order-sensitive: [1, 2] and [2, 1] count as different, so a reorder
     * triggers a new request.
     */
    private boolean sameTopicIds(List<Long> id1s, List<Long> id2s) {
        if (id1s.size() != id2s.size()) return false;
        for (int i = 0, count = id1s.size(); i < count; i++) {
            if (!id1s.get(i).equals(id2s.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when only the hot section can hold data; appendSection then shows every hot entry with
     * no "more" entry.
     */
    private boolean hasNoSections() {
        return viewedItems.isEmpty() && participatedItems.isEmpty() && playedItems.isEmpty();
    }

    public void showMoreItems(int type, TopicIndex topicIndex, int position) {

        // Hidden tail of the section, from the display count to the end; with count 2 and 5
        // entries this is entries 2 to 4. It is a view backed by the section list.
        List<TopicIndex> sub = new ArrayList<>();
        if (type == 0) {
            sub = (List<TopicIndex>) hotItems.subList(hotDisplayCount, hotItems.size());
        } else if (type == 1) {
            sub = (List<TopicIndex>) viewedItems.subList(viewedDisplayCount, viewedItems.size());
        } else if (type == 2) {
            sub = (List<TopicIndex>) participatedItems.subList(participatedDisplayCount, participatedItems.size());
        } else if (type == 3) {
            sub = (List<TopicIndex>) playedItems.subList(playedDisplayCount, playedItems.size());
        }

        // Index is looked up before removal so the tail lands where the "more" entry stood. The
        // adapter is edited at the given position so both lists stay in step.
        int index = items.indexOf(topicIndex);

        items.remove(topicIndex);
        items.addAll(index, sub);

        adapter.remove(position);
        adapter.addAll(position, sub);

        adapter.notifyDataSetChanged();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadTopicInfo() {
        // topicIds is updated before the response arrives, so repeated calls with the same history
        // send no further requests.
        final List<Long> topicIdList = TopicVisitHistory.getInstance().getIds();
        if (!sameTopicIds(topicIds, topicIdList)) {
            topicIds = topicIdList;
            NGRequest.createMtop(topicInfoApi).put("topicIds", topicIdList).execute(new DataCallback<TopicResponse>() {
                @Override
                public void onSuccess(TopicResponse topicResponse) {
                    // Only a positive count replaces the viewed display count.
                    int yCount = topicResponse.defaultDisplayCount;
                    if (yCount > 0) {
                        viewedDisplayCount = yCount;
                    }
                    if (topicResponse.list != null && !topicResponse.list.isEmpty()) {
                        // This local list shadows the items field; TopicIndexModel.this.items
                        // below refers to the field. Every entry gets index 1 here.
                        ArrayList<TopicIndex> items = new ArrayList<>();
                        for (Topic topic : topicResponse.list) {
                            TopicIndex topicIndex = TopicIndex.newTopicItem(topic, null, 1);
                            topicIndex.index = 1;
                            items.add(topicIndex);
                        }
                        viewedItems = items;
                        buildItems();

                        // Until setLoaded(true), the rebuilt list only waits in items and the
                        // adapter is not touched.
                        if (!isLoaded()) {
                            return;
                        }
                        if (adapter != null) {
                            adapter.clear();
                            adapter.setAll(TopicIndexModel.this.items);
                        }
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    // On failure the viewed section keeps its previous entries.
                    Logger2.log(code + message);
                }
            });
        }
    }

    public void setAdapter(RecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void refresh(boolean loadingFromBackground, ListDataCallback callback) {
        // Sections are emptied up front, but items is rebuilt only when the combined response
        // arrives.
        hotItems.clear();
        viewedItems.clear();
        participatedItems.clear();
        playedItems.clear();
        List<NGRequest> requestList = new ArrayList<>();
        final NGRequest hotRequest = NGRequest.createMtop(hotInfoApi);
        final NGRequest participatedRequest = NGRequest.createMtop(participatedInfoApi);
        final NGRequest playGameRequest = NGRequest.createMtop(playGameInfoApi);

        requestList.add(hotRequest);
        // Responses for requests left out of the list are looked up anyway and skipped when null.
        if (AccountHelper.getAccountManager().isLogin()) {
            requestList.add(participatedRequest);
            requestList.add(playGameRequest);
        }
        final NGRequest topicRequest;

        // Resetting topicIds here lets a following loadTopicInfo with unchanged history skip its
        // request.
        topicIds = TopicVisitHistory.getInstance().getIds();
        if (!topicIds.isEmpty()) {
            topicRequest = NGRequest.createMtop(topicInfoApi).put("topicIds", topicIds);
            requestList.add(topicRequest);
        } else {
            topicRequest = null;
        }
        final long startTime = SystemClock.uptimeMillis();
        NGNetwork.getInstance().combine(requestList, new CombineCallback() {
            @Override
            public void onComplete(Map<NGRequest, NGResponse> responses) {

                // Duration is measured from just before the combined call until completion.
                if (!reported) {
                    reported = true;
                    BizLogBuilder2.makeTech("sy_ht_request_success")
                            .setArgs("duration", SystemClock.uptimeMillis() - startTime)
                            .commit();
                }

                NGResponse hotResponse = responses.get(hotRequest);
                if (hotResponse != null) {
                    parseTopics(hotResponse, 0);
                }
                NGResponse viewedResponse = responses.get(topicRequest);
                if (viewedResponse != null) {
                    parseTopics(viewedResponse, 1);
                }
                NGResponse participatedResponse = responses.get(participatedRequest);
                if (participatedResponse != null) {
                    parseTopics(participatedResponse, 2);
                }
                NGResponse playedResponse = responses.get(playGameRequest);
                if (playedResponse != null) {
                    parseTopics(playedResponse, 3);
                }
                // Each section fills its own list, so parse order does not matter; only buildItems
                // fixes the order.
                buildItems();
                callback.onSuccess(items, 0);
            }
        }, false);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
