package cn.brivovia.gamemanager.modules.game.detail.navigationbar.model;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.category.TagCategory;

/**
 * 下载后推荐: a video of the game and the tag category it leads to.
 */
public class GetRecommend4Download {
    public int gameId;
    public TagCategory tagCategory;
    public Content videoInfo;
}
