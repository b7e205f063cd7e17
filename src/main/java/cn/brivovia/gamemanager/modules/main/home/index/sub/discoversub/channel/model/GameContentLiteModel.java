/*
 * Loads a game's video content for one tag, page by page, through a single paged request and
 * converts each Content into an IndexContentLite list item. The first page also returns the tag
 * list, marked for the current tag and passed on as Extra; later pages pass a null extra.
 * contentList holds every content loaded since the last first page, so later pages can drop items
 * already shown. refresh sets pageIndex to 1, loadNext advances it, and the callbacks roll it back
 * or store the paging info.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model;

import app.lite.LiteNavigator;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.category.TagCategory;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.Extra;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

public class GameContentLiteModel implements LiteNavigator {
    private static final String GAME_VIDEO_API = "mtop.brivovia.cscore.sydabex.getPlayVideoInfoDTO";

    private PageInfo page;
    private String channelColumnName = "qb";
    private int pageIndex = 1;
    /**
     * Set by the constructor and replaced by open; it selects both the requested tag and the tab
     * marked selected.
     */
    private int tagId;
    private final int gameId;

    /**
     * Contents loaded so far in this page sequence; page 1 replaces it and later pages append to
     * it.
     */
    private List<Content> contentList = new ArrayList<>();

    public GameContentLiteModel(int gameId, int tagId) {
        this.gameId = gameId;
        this.tagId = tagId;
    }

    private void requestContents(ListDataCallback callback) {
        // Used both for the rollback check and to decide between first-page and later-page
        // handling.
        final int requestedPage = pageIndex;
        NGRequest.createMtop(GAME_VIDEO_API)
                .setStrategy(0)
                .setPaging(pageIndex, 10)
                .put("gameId", gameId)
                .put("tagId", tagId)
                .execute(new DataCallback<CategoryGameVideoInfo>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failed later page rolls pageIndex back only if it still points at that
                        // page, so a retry asks for the same page.
                        if (requestedPage > 1 && pageIndex == requestedPage) {
                            pageIndex = requestedPage - 1;
                        }
                        callback.onFailure(errorCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(CategoryGameVideoInfo result) {
                        page = result.page;

                        Extra extra = null;
                        if (requestedPage == 1) {
                            if (result.tagCategoryDtoList != null) {
                                for (TagCategory category : result.tagCategoryDtoList) {
                                    // Only the tab whose categoryId equals the current tagId is
                                    // selected.
                                    category.selected = category.categoryId == tagId;
                                }
                            }
                            // Built even when the tag list is null, so the first page always
                            // passes a non-null Extra.
                            extra = new Extra(result.tagCategoryDtoList, null);

                            // A null content list leaves the previous contentList in place.
                            if (result.contentDtoList != null) {
                                contentList.clear();
                                contentList.addAll(result.contentDtoList);
                            }
                        } else {
                            if (result.contentDtoList != null) {
                                // Drops items already loaded, as judged by Content's equals, from
                                // the response list itself. For example, if page 1 held A and page
                                // 2 returns A and B, only B is appended and shown.
                                result.contentDtoList.removeAll(contentList);
                                contentList.addAll(result.contentDtoList);
                            }
                        }

                        // Sends the deduplicated list; on a later page this can be empty.
                        callback.onSuccess(convertContents(result.contentDtoList), extra);
                    }
                });
    }

    /**
     * Same conversion as the channel model, but it sets the game id and uses pageType 3. position
     * restarts at 0 for each batch.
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
            item.mediaType = item.getMediaType();
            item.position = position;
            item.mCategoryId = tagId;
            item.mChannelColumnName = channelColumnName;
            item.mGameId = gameId;
            item.pageType = 3;

            list.add(item);
            position++;
        }

        List<ListItem<IndexContentLite>> result = new ArrayList<>();
        for (IndexContentLite obj : list) {
            result.add(ListItem.of(obj, obj.mediaType));
        }
        return result;
    }

    @Override
    public void open(int param, String uniqueId) {
        // tagId is sent with later requests, and a tag of 0 forces the column name to "qb".
        this.tagId = param;
        this.channelColumnName = uniqueId;
        if (param == 0) {
            this.channelColumnName = "qb";
        }
    }

    @Override
    public boolean hasNext() {
        // A nextPage of -1 marks the last page; before any success page is null and this returns
        // false.
        return null != page && page.nextPage != -1;
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        // Advanced before the request; a failed request rolls it back.
        pageIndex += 1;
        requestContents(callback);
    }

    @Override
    public void refresh(boolean isLoadMore, ListDataCallback callback) {
        // Returning to page 1 makes the next success rebuild contentList and resend the tag list.
        pageIndex = 1;
        requestContents(callback);
    }

    @Keep
    public static final class CategoryGameVideoInfo {
        public List<Content> contentDtoList;
        public PageInfo page;
        public List<TagCategory> tagCategoryDtoList;
    }
}
