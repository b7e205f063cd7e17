/*
 * Holds one player-video section parsed by fastjson: a video count, an item name, optional tag
 * categories and the video list. The JSON keys tagCategoryDtoList and contentDtoList are mapped
 * onto the shorter field names.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.category.TagCategory;

import com.alibaba.fastjson.annotation.JSONField;

import model.NullCheckable;

import java.util.List;

/**
 * @Description 玩家视频列表
 */
public class PlayerVideoInfo implements NullCheckable {

    public int videoCount;
    public String itemName;

    @Nullable
    @JSONField(name = "tagCategoryDtoList")
    public List<TagCategory> tagCategoryList;

    @JSONField(name = "contentDtoList")
    public List<Content> videoList;

    @Override
    public boolean isNull() {
        // Only the video list decides emptiness. A null or empty list counts as null even when
        // videoCount, itemName or the tags are set.
        return videoList == null || videoList.isEmpty();
    }
}
