package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.Game;

import java.util.List;

/**
 * 一个游戏下的账号资产: the game, its accounts and the counts shown beside it.
 */
@Keep
public class GameAccountInfoDTO {
    public int gameId;
    public String gameName;
    public String gameIcon;
    /**
     * 游戏时长 (hours) as the server sends it.
     */
    public String gameTime = "0";
    public int gameAccountCount;
    public String targetUrl;
    public Game game;
    public boolean gameCanOpen;
    public int supportStartType;
    public List<AccountInfoDTO> accountList;
    /**
     * 1-based position in the card, set when bound.
     */
    public int position;

    public boolean isGameCanOpen() {
        return gameCanOpen;
    }
}
