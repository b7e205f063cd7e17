package cn.brivovia.gamemanager.viewholder.pojo;

import cn.brivovia.gamemanager.model.game.Game;

/**
 * 通用游戏项: 游戏和附带的数据
 */
public class CommonGameItemData<E> {
    public Game game;
    public E extra;
    public int rankValue;

    public CommonGameItemData() {
    }

    public CommonGameItemData(Game game) {
        this.game = game;
    }

    public CommonGameItemData(Game game, E extra) {
        this.game = game;
        this.extra = extra;
    }

    public void setExtra(E extra) {
        this.extra = extra;
    }
}
