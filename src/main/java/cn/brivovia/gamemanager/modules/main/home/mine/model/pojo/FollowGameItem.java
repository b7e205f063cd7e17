package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.reserve.pojo.GameRelatedInfo;

import java.util.List;

/**
 * 关注的游戏 of "my games".
 */
public class FollowGameItem {
    public int curpostion;
    public String column;
    public GameDTO gameInfo;
    public GameDTO newGameInfo;
    public List<GameRelatedInfo> gameRelatedInfoList;
}
