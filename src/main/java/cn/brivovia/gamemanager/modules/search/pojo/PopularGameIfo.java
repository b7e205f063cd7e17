package cn.brivovia.gamemanager.modules.search.pojo;

import cn.brivovia.gamemanager.model.game.Game;

/**
 * 热门游戏 of the search page, with the tip's link.
 */
public class PopularGameIfo {
    public Game game;
    public String gameTipsWordUrl;
}
