package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

/**
 * 单游戏卡片: a picture with copy and corner mark for one game.
 */
@Keep
public class SingleGameCardDTO {

    private String imageUrl;
    private String cornerMark;
    private String copywriting;
    private String noticeDescription;
    private GameDTO singleGame;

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

    public String getNoticeDescription() {
        return noticeDescription;
    }

    public void setNoticeDescription(String noticeDescription) {
        this.noticeDescription = noticeDescription;
    }

    public GameDTO getSingleGame() {
        return singleGame;
    }

    public void setSingleGame(GameDTO singleGame) {
        this.singleGame = singleGame;
    }
}
