package cn.brivovia.gamemanager.modules.main.home.findgame.procotol;

/**
 * An item of a find-game list; viewType picks the view holder that shows it.
 */
public abstract class AbsFindGameItemData {

    public int viewType;

    public AbsFindGameItemData() {
    }

    public AbsFindGameItemData(int viewType) {
        this.viewType = viewType;
    }
}
