package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractPagePojo;

import java.util.List;

/**
 * 一页榜单游戏.
 */
public class RankList extends AbstractPagePojo {

    public String cateTag;
    private List<Game> list;

    public List<Game> getList() {
        return list;
    }

    public void setList(List<Game> list) {
        this.list = list;
    }

    @Override
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
