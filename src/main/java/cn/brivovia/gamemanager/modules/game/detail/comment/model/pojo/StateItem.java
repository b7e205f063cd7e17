package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

/**
 * The list row showing the list's state (loading, empty, error); its entry is the state value.
 */
public class StateItem implements TypeItem<Integer> {

    public static final int ITEM_TYPE = 1000;

    private int state;

    public StateItem(int state) {
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public Integer getEntry() {
        return state;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
