package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo;

import androidx.annotation.Keep;

/**
 * 游戏合集卡片的公共部分: picture, corner mark, copy, and the "more" link.
 */
@Keep
public class BaseCollectionGameCardDTO {

    private String imageUrl;
    private String cornerMark;
    private String copywriting;
    private String actionTitle;
    private String action;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
