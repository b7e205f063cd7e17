package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

/**
 * 游戏活动弹窗: the picture, the activity page it opens and its stat flag.
 */
public class GameActivityInfo {
    public String popupImg;
    public String activityUrl;
    public String statFlag;
}
