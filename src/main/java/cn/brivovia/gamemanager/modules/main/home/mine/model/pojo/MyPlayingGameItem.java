package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.reserve.pojo.GameRelatedInfo;

import java.util.List;

/**
 * 在玩的游戏 of "my games": the installed package and the game's info.
 */
public class MyPlayingGameItem {
    public int curpostion;
    public String column;
    public int gameId;
    public String gameName;
    public String iconUrl;
    public String packageName;
    public String playedTimeContent;
    public GameDTO newGameInfo;
    public List<GameRelatedInfo> extendItems;
}
