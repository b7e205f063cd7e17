/*
 * Plain data holder for a module title, a jump action string and a list of OfficialItemInfo
 * entries, set and read only through its getters and setters; @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package cn.brivovia.gamemanager.sandbox.loadingpage.pojo;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class OfficialInfoDTO {

    /**
     * title
     * 模块标题
     * string
     */
    private String title;

    /**
     * action
     */
    private String action;

    /**
     * list
     * 官方动态列表
     * list
     */
    private List<OfficialItemInfo> list;

    public String getAction() {
        return this.action;
    }

    /**
     * Returns the stored list reference as is, or null if setList was never called; nothing here
     * makes a copy or supplies an empty list.
     */
    public List<OfficialItemInfo> getList() {
        return this.list;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setList(List<OfficialItemInfo> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
