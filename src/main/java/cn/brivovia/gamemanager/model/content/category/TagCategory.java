package cn.brivovia.gamemanager.model.content.category;

import androidx.annotation.Keep;

/**
 * 标签分类
 */
@Keep
public class TagCategory {
    public int categoryId;
    public String categoryName;
    public String stat;
    /** 本地: 选中 */
    public boolean selected;
}
