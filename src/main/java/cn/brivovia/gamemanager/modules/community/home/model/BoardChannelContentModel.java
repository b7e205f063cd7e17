/*
 * Builds the item list for one channel of a board. refresh sends the first-page content request
 * and an active-user request together. loadNext fetches only further content. buildFlowList wraps
 * each content as a list item. For page index 1 it also puts a channel header first and splices in
 * the active-user block at the position the server gives. The active users from the last refresh
 * that returned any are kept in a field and reused by every later first-page build.
 */
package cn.brivovia.gamemanager.modules.community.home.model;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentChannel;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.modules.community.home.model.pojo.ActiveUserListDTO;
import cn.brivovia.library.network.CombineCallback;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;
import cn.brivovia.library.network.protocal.NGCode;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import app.threads2.TaskExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import listmodel.BaseListModel;

import item.ListItem;
import com.r2.diablo.arch.component.hradapter.model.TypeItem;

/**
 * 查询专区某个频道列表
 */
public class BoardChannelContentModel implements BaseListModel<List<TypeItem>, PageInfo> {

    /**
     * Shared paging state, merged from each successful page in buildFlowList and read by hasNext,
     * loadNext and refresh.
     */
    private final PageInfo pageInfo = new PageInfo();

    private int boardId;

    private String channelId;

    private int channelType;

    private int sortType;

    private int gameId;

    //活跃用户
    private ActiveUserListDTO activeUserList;

    /**
     * Copied onto the header item and onto every content item.
     */
    private ContentChannel contentChannel;

    /**
     * Turns one server page into list items and reports them through callBack. pageResult must be
     * non-null, because its page is merged into pageInfo first.
     */
    private void buildFlowList(int idx, PageResult<Content> pageResult, ListDataCallback callBack) {
        pageInfo.update(pageResult.getPage());
        List<ListItem> flows = new ArrayList<>();
        //查询成功
        List<Content> list = pageResult.getList();
        // The header (type 2) is added only for page index 1 and only when that page has items.
        if (1 == idx && list != null && !list.isEmpty()) {
            ContentFlowVO vo = new ContentFlowVO();
            vo.contentChannel = contentChannel;
            vo.sortType = sortType;
            ListItem item = ListItem.create(vo, 2);
            flows.add(item);
        }
        if (list != null && !list.isEmpty()) {
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                // The user block goes before content i when i equals insertIndex. For example,
                // with insertIndex 2 and five items the order is header, c0, c1, users, c2, c3,
                // c4. An index below 0 or at least the list size never matches, so no block is
                // added.
                if (1 == idx && activeUserList != null && activeUserList.list != null && !activeUserList.list.isEmpty() && i == activeUserList.insertIndex) { //插入位置正确才插入
                    ContentFlowVO vo = new ContentFlowVO();
                    vo.activeUserList = activeUserList.list;
                    vo.recommendDesc = activeUserList.tabDesc;
                    vo.boardId = boardId;
                    ListItem item = ListItem.create(vo, 8);
                    flows.add(item);
                }
                Content content = list.get(i);
                ContentFlowVO vo = new ContentFlowVO();
                vo.contentChannel = contentChannel;
                vo.sortType = sortType;
                vo.content = content;

                // Long posts use item type 7 and all others use type 1.
                if(content.isLongPostContent()){
                    ListItem item = ListItem.create(vo, 7);
                    flows.add(item);
                }else {
                    ListItem item = ListItem.create(vo, 1);
                    flows.add(item);
                }
            }
            callBack.onSuccess(flows, pageInfo);
        } else {
            // An empty page ends paging. nextPage is set to -1, and an empty list is still
            // reported as success, not failure.
            pageInfo.nextPage = -1;
            callBack.onSuccess(new ArrayList<>(), pageInfo);
        }
    }

    /**
     * Used by loadNext. It does not fetch active users again. buildFlowList adds the header and
     * user block only when idx is 1.
     */
    private void loadContent(int idx, int pageSize, final ListDataCallback callBack) {
        NGRequest.createMtop("mtop.brivovia.cscore.board.listContentByChannelV2")
                .put("boardId", String.valueOf(boardId))
                .put("channelId", channelId)
                .put("channelType", channelType)
                .put("sortType", sortType)
                .put("gameId", gameId)
                .setPaging(idx, pageSize)
                .execute(new DataCallback<PageResult<Content>>() {
                    @Override
                    public void onSuccess(PageResult<Content> pageResult) {
                        // idx is the index this request asked for, not one read back from the
                        // response.
                        buildFlowList(idx, pageResult, callBack);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callBack.onFailure(errorCode, errorMessage);
                    }
                });
    }

    public BoardChannelContentModel(int boardId, String channelId, int channelType, int sortType, ContentChannel contentChannel, int gameId) {
        this.boardId = boardId;
        this.channelId = channelId;
        this.channelType = channelType;
        this.sortType = sortType;
        this.contentChannel = contentChannel;
        this.gameId = gameId;
    }

    /**
     * Affects the next request and the sortType copied onto new items. Items already loaded keep
     * the old value.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        // Continues from pageInfo.nextPage as last merged, or -1 after an empty page.
        loadContent(pageInfo.nextPage, pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean escapeCache, final ListDataCallback callback) {
        //内容请求
        final NGRequest contentRequest = NGRequest.createMtop("mtop.brivovia.cscore.board.listContentByChannelV2")
                .put("boardId", String.valueOf(boardId))
                .put("channelId", channelId)
                .put("channelType", channelType)
                .put("sortType", sortType)
                .put("gameId", gameId)
                .setPaging(pageInfo.firstPageIndex(), pageInfo.size);
        // Active users are fetched with the same first page index but a fixed size of three.
        NGRequest activeUser = NGRequest.createMtop("mtop.brivovia.cscore.board.listActiveUserV2")
                .put("boardId", boardId)
                .setPaging(pageInfo.firstPageIndex(), 3);

        List<NGRequest> requests = Arrays.asList(contentRequest, activeUser);
        // The callback fires once both requests have finished, with each request mapped to its
        // response.
        NGNetwork.getInstance().combine(requests, new CombineCallback() {
            @Override
            public void onComplete(final Map<NGRequest, NGResponse> map) {
                // Parsing runs on the coordinator executor, off the main thread. The result or
                // failure is then posted back to the main thread before the callback is reached.
                TaskExecutors.getCoordinatorExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final NGResponse response = map.get(contentRequest);
                        // Only the content response decides success. A failed active-user request
                        // leaves the previous activeUserList in place and does not fail the
                        // refresh.
                        if (response != null && response.isSuccess()) {//如果网络请求返回
                            NGResponse activeUserResponse = map.get(activeUser);
                            //处理活跃用户数据
                            if (activeUserResponse != null && activeUserResponse.isSuccess()) {
                                ActiveUserListDTO dto = JSON.parseObject(
                                        activeUserResponse.getResult().toString(),
                                        ActiveUserListDTO.class);
                                // An empty user list does not overwrite the field, so users from
                                // an earlier refresh stay in use.
                                if (dto != null && dto.list != null && !dto.list.isEmpty()) {
                                    activeUserList = dto;
                                }
                            }

                            final PageResult<Content> pageResult = JSON.parseObject(response.getResult().toString(), new TypeReference<PageResult<Content>>() {
                            }.getType());
                            TaskExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    // pageInfo.firstPageIndex() is passed as idx, so the header
                                    // and users appear only when that index is 1.
                                    buildFlowList(pageInfo.firstPageIndex(), pageResult, callback);
                                }
                            });
                        } else {
                            // A response that came back unsuccessful reports its own mapped code
                            // and state message.
                            if (response != null) {
                                TaskExecutors.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(response.getMappingCode(), response.getState().getMsg());
                                    }
                                });
                            } else {
                                // No response at all is reported as a system network error.
                                TaskExecutors.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(NGCode.ANDROID_SYS_NETWORK_ERROR.getRetCode(), NGCode.ANDROID_SYS_NETWORK_ERROR.getMsg());
                                    }
                                });
                            }
                        }
                    }
                });

            }

        }, false);
    }
}
