/*
 * Loads the user's favorite videos page by page and converts each one into a list item that the
 * content feed can show. A shared PageInfo drives paging: hasNext reads it, loadNext asks for its
 * next page and refresh asks for its first page, and each success updates it before the callback
 * runs. Each FavoriteVideo's ContentDetail is copied into a Content through toContent, then
 * wrapped in an IndexContentLite that carries its favorite id, and typed by its media type in a
 * ListItem.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.model;

import app.lite.LiteNavigator;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FavoriteVideo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

public class FavoriteVideoModel implements LiteNavigator {

    private final PageInfo pageInfo = new PageInfo();

    private void loadPage(int page, int size, final ListDataCallback callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.favorites.listVideo")
            .setPaging(page, size)
            .execute(new DataCallback<PageResult<FavoriteVideo>>() {
                @Override
                public void onSuccess(PageResult<FavoriteVideo> list) {
                    pageInfo.update(list.getPage());
                    // Unlike the other favorite models, the callback receives this model's own
                    // pageInfo after the update, not the response's page object.
                    callback.onSuccess(buildContentItems(list.getList()), pageInfo);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }
            });
    }

    @Override
    public void open(int channelId, String fromId) {

    }

    @Override
    public boolean hasNext() {
        return pageInfo.hasNext();
    }

    @Override
    public void loadNext(ListDataCallback callback) {
        loadPage(pageInfo.nextPage, pageInfo.size, callback);
    }

    @Override
    public void refresh(boolean withCache, ListDataCallback callback) {
        loadPage(pageInfo.firstPageIndex(), pageInfo.size, callback);
    }

    /**
     * Copies fields one by one from the detail into a new Content. Object fields such as user,
     * video and topicList are assigned by reference, so both objects share them. A field added to
     * either class is not carried over unless it is also added here.
     */
    public Content toContent(ContentDetail detail) {
        Content content = new Content();
        content.title = detail.title;
        content.user = detail.user;
        content.contentId = detail.contentId;
        content.type = detail.type;
        content.publishTime = detail.publishTime;
        content.lastEditTime = detail.lastEditTime;
        content.lastCommentTime = detail.lastCommentTime;
        content.nowTime = detail.nowTime;
        content.special = detail.special;
        content.displayOrder = detail.displayOrder;
        content.digest = detail.digest;
        content.hot = detail.hot;
        content.closed = detail.closed;
        content.activity = detail.activity;
        content.official = detail.official;
        content.favorited = detail.favorited;
        content.banned = detail.banned;
        content.likedUserList = detail.likedUserList;
        content.liked = detail.liked;
        content.video = detail.video;
        content.post = detail.post;
        content.topicList = detail.topicList;
        content.board = detail.board;
        content.likeCount = detail.likeCount;
        content.shareCount = detail.shareCount;
        content.commentCount = detail.commentCount;
        content.viewCount = detail.viewCount;
        content.categoryCode = detail.categoryCode;
        content.shareInfo = detail.shareInfo;
        return content;
    }

    private List<ListItem<IndexContentLite>> buildContentItems(List<FavoriteVideo> list) {
        // A null list from the server yields an empty list, not null.
        if (list == null) {
            return new ArrayList<>();
        }
        List<IndexContentLite> contentList = new ArrayList<IndexContentLite>();
        // Positions count from 0 within each page and restart on every load, so a page of three
        // videos gives positions 0, 1 and 2.
        int position = 0;
        for (FavoriteVideo video : list) {
            IndexContentLite indexContent = new IndexContentLite();
            // Each video is dereferenced without checks here and below, so it needs both a
            // contentDetail and a favoriteItem.
            indexContent.simpleContent = toContent(video.contentDetail);
            // mediaType is read only after simpleContent is assigned, and it later becomes the
            // ListItem's view type.
            indexContent.mediaType = indexContent.getMediaType();
            indexContent.position = position++;
            indexContent.mFavoriteId = video.favoriteItem.favoriteId;
            indexContent.contentDetail = video.contentDetail;
            // Every converted video gets page type 4, and the original contentDetail is kept next
            // to the copied Content.
            indexContent.pageType = 4;
            contentList.add(indexContent);
        }
        ArrayList<ListItem<IndexContentLite>> contentItems = new ArrayList<>();
        // The second pass wraps each entry with its mediaType as the item type and keeps the
        // server order.
        for (IndexContentLite content : contentList) {
            contentItems.add(ListItem.of(content, content.mediaType));
        }
        return contentItems;
    }
}
