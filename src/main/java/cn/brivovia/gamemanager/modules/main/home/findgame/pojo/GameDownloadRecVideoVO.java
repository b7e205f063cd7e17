package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.game.Game;

/**
 * One card of the recommend row under a downloaded game: the news collection, a video
 * (content), or the game itself (type 1 the board, 2 the game).
 */
public class GameDownloadRecVideoVO {
    public int type;
    public int gameId;
    public String gameName;
    public int boardId;
    public Game game;
    public Content content;
    public NewsInfo newsInfo;
}
