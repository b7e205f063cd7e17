/*
 * Mutable holder for one game with its list type, position and title, filled in by the create
 * factory.
 */
package game.model;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

public class GameEntry {
    public GameDTO game;
    public int type;
    public int position;
    public String title;

    public static GameEntry create(int type, int position, String title, GameDTO game) {
        GameEntry entry = new GameEntry();
        entry.type = type;
        entry.position = position;
        entry.title = title;
        entry.game = game;
        return entry;
    }
}
