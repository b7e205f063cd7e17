package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import cn.brivovia.gamemanager.model.content.ContentDetail;

/**
 * 收藏的视频: the content and its favorite record.
 */
public class FavoriteVideo {
    public ContentDetail contentDetail;
    public FavoriteItem favoriteItem;

    public static class FavoriteItem {
        public String favoriteId;
        public long favoriteTime;
    }
}
