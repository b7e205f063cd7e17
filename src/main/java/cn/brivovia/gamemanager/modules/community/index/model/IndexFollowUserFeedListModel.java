/*
 * Pages through a feed of followed users' content. Each request sends the page number and the time
 * of the last successful non-empty response, which is kept in key-value storage. On page 1, a
 * followed-user list in the response is placed at the top as a synthetic type 3 item, and whether
 * one existed is stamped on every entry until the next page 1. Items become flow entries; a
 * content item may be followed by a fold entry, and the entries are then mapped to typed list
 * items. refresh resets paging and both counters, and loadNext advances the page; both start the
 * request on the caller's thread.
 */
package cn.brivovia.gamemanager.modules.community.index.model;

import android.text.TextUtils;

import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.modules.community.index.model.pojo.IndexFollowItem;
import cn.brivovia.gamemanager.modules.community.index.model.pojo.IndexFollowListItem;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

import app.prefs2.SdkEnvironment;

import listmodel.BaseListModel;

import item.ListItem;

/**
 * 订阅列表页
 */
public class IndexFollowUserFeedListModel implements BaseListModel {
    private static final String FOLLOW_LIST_API = "mtop.brivovia.cscore.home.listFollowRecommendContent";
    /**
     * Storage key for the time of the last successful non-empty response; read as 0 when nothing
     * has been saved.
     */
    private static final String KEY_LAST_REQUEST_TIME = "prefs_key_index_follow_last_request_time";
    private int pageIndex = 1;
    private int contentIndex = 0;
    /**
     * Count of recommended-user groups so far; the first group gets 1, unlike contentIndex which
     * starts at 0.
     */
    private int recommendUserIndex = 0;
    /**
     * Set only while handling page 1 and kept for later pages, so every entry until the next page
     * 1 shares the same value.
     */
    private boolean hasFollowList;
    private PageInfo pageInfo;

    private List<ListItem<ContentFlowVO>> toContentFlowItems(List<ContentFlowVO> flowVOS) {

        List<ListItem<ContentFlowVO>> dataList = new ArrayList<>();
        for (ContentFlowVO info : flowVOS) {
            // Set on every entry before mapping, including entries that match no branch below.
            info.followAny = hasFollowList;
            // Content is checked before recommendDesc, so a content entry that also carries a
            // description maps by its content.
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

    private List<ContentFlowVO> convertFollowItems(List<IndexFollowItem> items) {
        List<ContentFlowVO> flowItems = new ArrayList<>();
        for (IndexFollowItem item : items) {

            // The type checks are independent. An item whose type is not 1, 2 or 3 yields nothing,
            // as does one whose list or content is empty.
            if (item.type == 3) {
                if (item.followUserList != null && !item.followUserList.isEmpty()) {
                    ContentFlowVO followVO = new ContentFlowVO();
                    followVO.followedUserList = item.followUserList;
                    flowItems.add(followVO);
                }
            }

            if (item.type == 2) {
                if (item.recommendUserList != null && !item.recommendUserList.isEmpty()) {
                    // Pre-increment numbers groups 1, 2, 3 across pages: two groups on page 1 and
                    // one on page 2 get 1, 2 and 3.
                    recommendUserIndex++;
                    ContentFlowVO recommendUserVO = new ContentFlowVO();
                    recommendUserVO.recommendUserList = item.recommendUserList;
                    recommendUserVO.recommendUserIndex = recommendUserIndex;
                    flowItems.add(recommendUserVO);
                }
            }

            if (item.type == 1) {
                if (item.content != null) {
                    ContentFlowVO vo = new ContentFlowVO();
                    vo.content = item.content;
                    vo.recommendDesc = item.recommendDesc;
                    vo.isFromRecommend = item.isFromRecommend;
                    vo.contentIndex = contentIndex;
                    // Flags the content whose fold entry is added right after it.
                    vo.hasFoldList = item.subContentIds != null && !item.subContentIds.isEmpty();
                    contentIndex++;
                    flowItems.add(vo);
                }

                // Checked separately from content, so sub-contents produce a fold entry even when
                // content is null; a type 1 item with both yields content first, then fold.
                if (item.subContentIds != null && !item.subContentIds.isEmpty()) {
                    ContentFlowVO vo = new ContentFlowVO();
                    vo.foldContentList = item.subContentIds;
                    flowItems.add(vo);
                }
            }
        }
        return flowItems;
    }


    private void requestFollowFeed(final boolean forceRefresh, final ListDataCallback callBack) {
        long lastRequestTime = SdkEnvironment.getInstance().getKeyValueStorage().get(KEY_LAST_REQUEST_TIME, 0L);
        NGRequest.createMtop(FOLLOW_LIST_API)
                .setPaging(pageIndex)
                .put("historyTime", lastRequestTime)
                .execute(new DataCallback<IndexFollowListItem>() {
                    @Override
                    public void onSuccess(IndexFollowListItem item) {
                        pageInfo = item.page;
                        List<IndexFollowItem> list = item.list;
                        // 处理订阅列表
                        if (pageIndex == 1) {
                            if (item.followUserList != null && !item.followUserList.isEmpty()) {
                                IndexFollowItem followItem = new IndexFollowItem();
                                followItem.type = 3;
                                followItem.followUserList = item.followUserList;
                                if (list == null) {
                                    // The response may carry followed users but no list, so a new
                                    // list is created to hold them.
                                    list = new ArrayList<>();
                                }
                                list.add(0, followItem);
                                hasFollowList = true;
                            } else {
                                hasFollowList = false;
                            }
                        }
                        // Checked after the follow block, so hasFollowList is already updated even
                        // when this page is reported as failed.
                        if (pageInfo == null) {
                            callBack.onFailure("0", "数据异常");
                            return;
                        }
                        // On page 1 a prepended followed-user item makes the list non-empty, so
                        // that page still yields an entry.
                        if (list == null || list.isEmpty()) {
                            callBack.onSuccess(new ArrayList<ListItem<ContentFlowVO>>(), null);
                            return;
                        }

                        List<ContentFlowVO> flowItems = convertFollowItems(list);
                        List<ListItem<ContentFlowVO>> result = toContentFlowItems(flowItems);
                        callBack.onSuccess(result, null);

                        // 保存最后一次请求接口的时间
                        SdkEnvironment.getInstance().getKeyValueStorage().put(KEY_LAST_REQUEST_TIME,System.currentTimeMillis());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Undoes loadNext's increment so a retry requests the same page; page 1 is
                        // never lowered.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        callBack.onFailure(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void loadNext(final ListDataCallback callback) {
        pageIndex++;
        requestFollowFeed(true, callback);
    }

    @Override
    public boolean hasNext() {

        // A nextPage of -1 marks the last page.
        return pageInfo != null && pageInfo.nextPage != -1;
    }

    @Override
    public void refresh(final boolean forceLoadFromNet, final ListDataCallback callback) {
        pageIndex = 1;
        contentIndex = 0;
        // Counters reset before the request, so the new page 1 numbers content from 0 and groups
        // from 1.
        recommendUserIndex = 0;
        requestFollowFeed(forceLoadFromNet, callback);

    }
}
