package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import cn.brivovia.gamemanager.model.content.Content;

/**
 * 收藏的帖子 and when it was favorited (ms).
 */
public class FavoriteThreadsEntity {
    public long favoriteTime;
    public Content content;
}
