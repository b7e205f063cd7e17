package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

/**
 * 图文集合 of a game's board: its cover and title.
 */
public class NewsInfo {
    public String cover;
    public String title;
    public String url;
}
