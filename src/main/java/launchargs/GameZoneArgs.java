package launchargs;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

import gamedetail.GameDetailArgs;

/**
 * The arguments a game zone page was opened with.
 */
public class GameZoneArgs extends GameDetailArgs {

    /** The tab to open on. */
    public String tabTag;
    public boolean collapseAppBar;
    public String recId;
    public int fromColumnPosition;
    public String pageName;
    /** The game as the opener already had it, shown before the page data arrives. */
    public GameDTO game;

    public GameZoneArgs(int gameId, String pkgName) {
        super(gameId, pkgName);
    }
}
