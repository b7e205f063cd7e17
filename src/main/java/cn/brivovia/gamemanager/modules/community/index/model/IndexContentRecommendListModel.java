/*
 * Pages through a recommended content feed for a list screen. Each request sends the current page
 * number and the locally installed games as JSON. The response's contents are wrapped in flow
 * entries, merged with recommended topic groups and mapped to typed list items. refresh resets
 * paging and numbering, and loadNext advances the page; both run the request on a background task
 * executor. pageIndex, contentIndex and pageInfo persist across calls, so contentIndex keeps
 * counting across pages until the next refresh, and hasNext reads the page info saved by the last
 * response.
 */
package cn.brivovia.gamemanager.modules.community.index.model;

import android.text.TextUtils;

import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.content.IndexRecommendTopicItem;
import cn.brivovia.gamemanager.modules.community.index.model.pojo.IndexContentRecommendListItem;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.CollectionUtils;

import app.threads2.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

import listmodel.BaseListModel;

import log.Logger2;

import item.ListItem;

public class IndexContentRecommendListModel implements BaseListModel {
    private static final String RECOMMEND_LIST_API = "mtop.brivovia.cscore.community.home.listRecommendContentV2";
    /**
     * One-based page number sent with each request; loadNext raises it before requesting and a
     * failed request lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Running position given to each content entry, continued across pages; only refresh resets it
     * to 0.
     */
    private int contentIndex = 0;
    /**
     * Page info from the latest response; while null, hasNext returns false.
     */
    private PageInfo pageInfo;

    private void requestRecommendList(final boolean forceRefresh, final ListDataCallback callBack) {

        // Null entries and games with an id of zero or below are skipped, so only positive ids are
        // sent.
        List<InstalledGameItem> installedGameItemList = GameManager.getInstance().loadInstallGameImm();
        JSONArray installGameInfoList = new JSONArray();
        for (InstalledGameItem item : installedGameItemList) {
            if (item == null || item.gameId <= 0) {
                continue;
            }
            JSONObject gameJson = toGameJson(item);
            if (gameJson != null) {
                installGameInfoList.add(gameJson);
            }
        }

        NGRequest.createMtop(RECOMMEND_LIST_API)
                .setPaging(pageIndex)
                .put("installGameInfos", installGameInfoList)
                .execute(new DataCallback<IndexContentRecommendListItem>() {
                    @Override
                    public void onSuccess(IndexContentRecommendListItem item) {
                        dispatchResult(item, callBack);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Undoes loadNext's increment so a retry asks for the same page: a failed
                        // request for page 3 leaves pageIndex at 2. Page 1 is never lowered.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        callBack.onFailure(errorCode, errorMessage);
                    }
                });
    }

    public JSONObject toGameJson(InstalledGameItem item) {
        if (item != null) {
            try {
                JSONObject gameJson = new JSONObject();
                // The id is sent as a string, while the two time fields keep their numeric values.
                gameJson.put("gameId", "" + item.gameId);
                gameJson.put("installGameTime", item.firstInstallTime);
                gameJson.put("latestUpdateTime", item.lastUpdateTime);
                return gameJson;
            } catch (JSONException e) {
                Logger2.error(e);
            }
        }
        return null;
    }

    private void addRecommendTopics(IndexContentRecommendListItem item, List<ContentFlowVO> flowItems) {
        // Only topic entries of type 1 are inserted; other types are dropped.
        if (!CollectionUtils.isEmpty(item.recommendTopics)) {
            for (IndexRecommendTopicItem topicItem : item.recommendTopics) {
                if (topicItem.type == 1) {
                    ContentFlowVO vo = new ContentFlowVO();
                    vo.recommendTopicGroup = topicItem;
                    // The position from fixedList is clamped to the list size: with 3 contents and
                    // fixedList 5 the group is appended at index 3. Topics are inserted in order,
                    // so each insert shifts entries already placed after that position.
                    flowItems.add(Math.min(topicItem.fixedList, flowItems.size()), vo);
                }
            }
        }
    }

    private List<ListItem<ContentFlowVO>> toFlowItems(List<ContentFlowVO> flowVOS) {
        List<ListItem<ContentFlowVO>> dataList = new ArrayList<>();
        for (ContentFlowVO info : flowVOS) {
            // The first matching field in this order decides the mapping, so an entry holding
            // content always maps by its content; entries matching no branch are left out.
            if (info.content != null) {
                if (info.content.isLongPostContent()) {
                    dataList.add(ListItem.create(info, 7));
                } else {
                    dataList.add(ListItem.create(info, 1));
                }
            } else if (info.recommendUserList != null) {
                dataList.add(ListItem.create(info, 3));
            } else if (info.followedUserList != null) {
                dataList.add(ListItem.create(info, 4));
            } else if (info.foldContentList != null) {
                dataList.add(ListItem.create(info, 5));
            } else if (!TextUtils.isEmpty(info.recommendDesc)) {
                dataList.add(ListItem.create(info, 6));
            } else if (info.recommendTopicGroup != null) {
                dataList.add(ListItem.create(info, 9));
            }
        }

        return dataList;
    }

    private List<ContentFlowVO> toContentFlowVos(List<Content> list) {
        List<ContentFlowVO> flowList = new ArrayList<>();
        for (Content content : list) {
            if (content != null) {
                // Marks each returned content to hide its time; the Content objects themselves are
                // changed.
                content.hideTime = true;
                ContentFlowVO vo = new ContentFlowVO();
                vo.content = content;
                vo.contentIndex = contentIndex;
                contentIndex++;
                flowList.add(vo);
            }
        }
        return flowList;
    }

    private void dispatchResult(IndexContentRecommendListItem item, ListDataCallback callBack) {
        pageInfo = item.page;
        List<Content> list = item.list;
        // A response without page info is reported as failure with code "0" even if it has
        // contents, and pageInfo stays null so hasNext returns false.
        if (pageInfo == null) {
            callBack.onFailure("0", "数据异常");
            return;
        }
        if (list == null || list.isEmpty()) {
            // An empty page still succeeds, with an empty list.
            callBack.onSuccess(new ArrayList<ListItem<ContentFlowVO>>(), null);
            return;
        }
        List<ContentFlowVO> flowItems = toContentFlowVos(list);
        // Topics are added after the contents exist because their positions are indexes into the
        // content list.
        addRecommendTopics(item, flowItems);
        callBack.onSuccess(toFlowItems(flowItems), null);
    }

    @Override
    public void loadNext(final ListDataCallback callback) {
        pageIndex++;
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                requestRecommendList(true, callback);
            }
        });
    }

    @Override
    public boolean hasNext() {

        return pageInfo != null && pageInfo.nextPage != -1;
    }

    @Override
    public void refresh(final boolean forceLoadFromNet, final ListDataCallback callback) {
        pageIndex = 1;
        // Reset before the request so numbering on the first page starts again at 0.
        contentIndex = 0;
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                requestRecommendList(forceLoadFromNet, callback);
            }
        });

    }
}
