package cn.brivovia.gamemanager.modules.main.home.findgamenew.procotol;

/**
 * Data a find-game tab loads; it tells whether there is anything to show.
 */
public interface IPojo {
    boolean isEmpty();
}
