/*
 * Holds a list of GameSlot entries, which is null until assigned.
 */
package game.model;

import java.util.List;

public class GameSlotList {
    public List<GameSlot> items;
}
