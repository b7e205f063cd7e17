package cn.brivovia.gamemanager.model.content;

import androidx.annotation.Keep;

/**
 * 内容标签
 */
@Keep
public class ContentTag {
    public String tagId;
    public String tagValue;
}
