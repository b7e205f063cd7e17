package cn.brivovia.moneyshield.model.pojo;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

/**
 * A recommended game row of the clean result list: the game and the row type it is shown with.
 */
public class GameItemData {
    public GameDTO game;
    public int recommendType;
}
