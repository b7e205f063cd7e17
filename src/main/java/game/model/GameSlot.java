/*
 * Mutable per-game entry carrying rank, count and a selection flag.
 */
package game.model;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

public class GameSlot {
    public int rank;
    public int count;
    public boolean selected;
    public GameDTO game;
}
