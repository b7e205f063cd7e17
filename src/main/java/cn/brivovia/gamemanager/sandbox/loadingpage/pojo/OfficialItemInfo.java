/*
 * Plain data holder for one official post: a jump action, a cover image link, the owning game's id
 * and name, a summary and a title, all exposed through getters and setters; @Keep keeps the class
 * and its members through code shrinking.
 */
package cn.brivovia.gamemanager.sandbox.loadingpage.pojo;

import androidx.annotation.Keep;

@Keep
public class OfficialItemInfo {

    /**
     * action
     * 跳转action
     * string
     */
    private String action;

    /**
     * coverImageUrl
     * 内容封面图链接
     * string
     */
    private String coverImageUrl;

    /**
     * gameId
     * 官方动态所属游戏ID
     * int
     */
    private int gameId;

    /**
     * gameName
     * 官方动态所属游戏名
     * string
     */
    private String gameName;

    /**
     * summary
     * 官方动态摘要
     * string
     */
    private String summary;

    /**
     * title
     * 官方动态标题
     * string
     */
    private String title;

    public String getAction() {
        return this.action;
    }

    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    /**
     * Returns 0 when setGameId was never called, because an int field cannot be null, so a caller
     * cannot tell an unset id from a real id of 0.
     */
    public int getGameId() {
        return this.gameId;
    }

    /**
     * Like the other String getters, this returns null until its setter has been called with a
     * value.
     */
    public String getGameName() {
        return this.gameName;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
