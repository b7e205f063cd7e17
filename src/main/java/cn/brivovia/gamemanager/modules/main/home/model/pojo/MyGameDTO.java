/*
 * Holds one tab of a game list: items of type T with a total count, tab id and name, level and
 * star level, and action strings for the empty and "more" cases. It has only accessors, and @Keep
 * protects it from shrinking.
 */
package cn.brivovia.gamemanager.modules.main.home.model.pojo;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MyGameDTO<T> {

    /**
     * Tab id keys; setTabId accepts any string and does not check it against them.
     */
    public final static String TAB_TEST = "test";
    public final static String TAB_PLAYED = "played";
    public final static String TAB_ORDER = "order";
    /**
     * A long, kept apart from data, so it may differ from the list's length.
     */
    private long count;
    private List<T> data;
    private String emptyAction;
    private int level;
    private String moreAction;
    private int starLevel;
    private String tabId;
    private String tabName;

    public long getCount() {
        return this.count;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set.
     */
    public List<T> getData() {
        return this.data;
    }

    public String getEmptyAction() {
        return this.emptyAction;
    }

    public int getLevel() {
        return this.level;
    }

    public String getMoreAction() {
        return this.moreAction;
    }

    public int getStarLevel() {
        return this.starLevel;
    }

    public String getTabId() {
        return this.tabId;
    }

    public String getTabName() {
        return this.tabName;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setEmptyAction(String emptyAction) {
        this.emptyAction = emptyAction;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMoreAction(String moreAction) {
        this.moreAction = moreAction;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
