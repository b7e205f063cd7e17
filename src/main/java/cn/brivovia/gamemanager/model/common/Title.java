package cn.brivovia.gamemanager.model.common;

import androidx.annotation.Keep;

/**
 * 列表的标题项
 */
@Keep
public class Title {
    public String title;
    public boolean hasMore;
}
