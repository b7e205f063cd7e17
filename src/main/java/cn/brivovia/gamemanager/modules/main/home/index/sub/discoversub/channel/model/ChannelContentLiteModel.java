/*
 * Loads a channel's content feed page by page and turns each Content into an IndexContentLite list
 * item that carries the channel, tab, category and column context. When no category is chosen
 * (categoryId 0), refresh sends the content, topic and category-tab requests together through
 * NGNetwork.combine, and ContentCombineCallback delivers the result on the main thread. Otherwise,
 * and for every later page, a single paged request is sent. pageIndex and page are shared paging
 * state: refresh resets both, loadNext advances pageIndex, the callbacks set page, and hasNext
 * reads it.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model;

import app.lite.LiteNavigator;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import item.ListItem;

public class ChannelContentLiteModel implements LiteNavigator {
    private static final String CATEGORY_CONTENT_API = "mtop.brivovia.cscore.home.listCategoryContent";
    private static final String CATEGORY_CONTENT_API_ALT = "mtop.brivovia.cscore.home.listCategoryContent";
    private static final String CHANNEL_TOPIC_API = "mtop.brivovia.cscore.home.listChannelTopic";
    private static final String CATEGORY_TAB_API = "mtop.brivovia.cscore.home.listCategoryTab";

    private static final int PAGE_SIZE = 10;
    private static final int TOPIC_PAGE_SIZE = 8;

    /**
     * Paging info from the latest successful response. It is null until then and right after
     * refresh, which makes hasNext false.
     */
    private PageInfo page;
    /**
     * 1-based page number sent with the next request.
     */
    private int pageIndex = 1;
    /**
     * Set by open; 0 means no category is chosen and selects the combined first load.
     */
    private int categoryId = 0;
    /**
     * Column name stamped into each item; open resets it to "qb" whenever it gets category 0.
     */
    private String channelColumnName = "qb";
    private final int channelId;
    private final int tabId;
    private final int tabType;

    public ChannelContentLiteModel(int channelId, int tabId, int tabType) {
        this.channelId = channelId;
        this.tabId = tabId;
        this.tabType = tabType;
    }

    /**
     * Static so ContentCombineCallback can store parsed paging info into this private field.
     */
    public static PageInfo setPage(ChannelContentLiteModel model, PageInfo page) {
        model.page = page;
        return page;
    }

    /**
     * Used by SuccessTask to convert the combined content with this model's context; the raw List
     * goes through unchecked.
     */
    public static List toItems(ChannelContentLiteModel model, List contents) {
        return model.convertContents(contents);
    }

    /**
     * Content page pageIndex at 10 per page, the first 8 channel topics and the tabs for tabId.
     * The callback gets these exact request objects because the combined result map is keyed by
     * them.
     */
    private void requestCombined(boolean isLoadMore, ListDataCallback callback) {
        NGRequest contentRequest = NGRequest.createMtop(CATEGORY_CONTENT_API)
                .put("channelId", channelId)
                .setPaging(pageIndex, PAGE_SIZE);

        NGRequest topicRequest = NGRequest.createMtop(CHANNEL_TOPIC_API)
                .put("channelId", channelId)
                .setPaging(1, TOPIC_PAGE_SIZE);

        NGRequest categoryRequest = NGRequest.createMtop(CATEGORY_TAB_API)
                .put("channelId", channelId)
                .put("tabId", tabId);

        List<NGRequest> requests = Arrays.asList(contentRequest, topicRequest, categoryRequest);
        NGNetwork.getInstance().combine(requests, new ContentCombineCallback(this, contentRequest, topicRequest, categoryRequest, callback), false);
    }

    private void requestPage(String api, boolean isAltChannel, ListDataCallback callback) {
        // Captured so the failure handler can tell whether pageIndex moved meanwhile. For example,
        // loadNext moves 2 to 3 and the request fails, so pageIndex returns to 2 and the next
        // loadNext asks for 3 again; if a refresh set it to 1 in between, it no longer equals 3
        // and is left alone.
        final int requestedIndex = pageIndex;
        NGRequest.createMtop(api)
                .setStrategy(0)
                .setPaging(pageIndex, PAGE_SIZE)
                .put("channelId", channelId)
                .put("categoryId", categoryId)
                .execute(new DataCallback<PageResult<Content>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // Page 1 is never rolled back, since no page lies below it.
                        if (requestedIndex > 1 && pageIndex == requestedIndex) {
                            pageIndex = requestedIndex - 1;
                        }
                        callback.onFailure(errorCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(PageResult<Content> result) {
                        // A single-page load has no tabs or topics, so the extra argument is null.
                        page = result.getPage();
                        callback.onSuccess(convertContents(result.getList()), null);
                    }
                });
    }

    /**
     * A null list gives an empty list. position counts from 0 within the batch passed in, not
     * across pages, and pageType 2 tells these items apart from the game model's pageType 3.
     */
    private List<ListItem<IndexContentLite>> convertContents(List<Content> contents) {
        if (contents == null) {
            return new ArrayList<>();
        }

        List<IndexContentLite> list = new ArrayList<>();
        int position = 0;
        for (Content content : contents) {
            IndexContentLite item = new IndexContentLite();
            item.simpleContent = content;
            // Must follow the simpleContent assignment, since the media type is read from that
            // content.
            item.mediaType = item.getMediaType();
            item.position = position;
            item.mTabId = tabId;
            item.mTabType = tabType;
            item.mChannelId = channelId;
            item.mChannelColumnName = channelColumnName;
            item.mCategoryId = categoryId;
            item.pageType = 2;

            list.add(item);
            position++;
        }

        List<ListItem<IndexContentLite>> result = new ArrayList<>();
        for (IndexContentLite obj : list) {
            // Each item is paired with its media type through ListItem.of.
            result.add(ListItem.of(obj, obj.mediaType));
        }
        return result;
    }

    @Override
    public void open(int param, String uniqueId) {
        // Later requests and converted items read these values, so open has to run before refresh
        // to take effect.
        this.categoryId = param;
        this.channelColumnName = uniqueId;
        if (param == 0) {
            this.channelColumnName = "qb";
        }
    }

    @Override
    public boolean hasNext() {
        // A nextPage of -1 marks the last page.
        return null != page && page.nextPage != -1;
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        // Advanced before the request, and a failed request rolls it back.
        pageIndex += 1;
        // Later pages use the single paged request in either branch, so topics and tabs are
        // fetched only on refresh.
        if (categoryId == 0) {
            requestPage(CATEGORY_CONTENT_API, false, callback);
        } else {
            requestPage(CATEGORY_CONTENT_API, false, callback);
        }
    }

    @Override
    public void refresh(boolean isLoadMore, ListDataCallback callback) {
        pageIndex = 1;
        // Cleared so hasNext stays false until the first page arrives, and stale paging info is
        // not reused.
        page = null;
        if (categoryId == 0) {
            requestCombined(true, callback);
        } else {
            requestPage(CATEGORY_CONTENT_API, false, callback);
        }
    }
}
