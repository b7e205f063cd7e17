package rankitem;

import cn.brivovia.gamemanager.model.game.Game;

/**
 * One row of a game-tag rank list: the game and the column name it is reported under.
 */
public class GameTagRankItem {
    public Game game;
    public String stat;
}
