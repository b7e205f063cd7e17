package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

/**
 * 游戏公告: its title and the page that shows it.
 */
public class GameNotice {
    public int type;
    public String title;
    public String url;
}
