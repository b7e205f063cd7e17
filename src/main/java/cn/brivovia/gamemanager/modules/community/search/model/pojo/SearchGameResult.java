package cn.brivovia.gamemanager.modules.community.search.model.pojo;

import cn.brivovia.gamemanager.model.game.Game;

import java.util.List;

/**
 * Games found for a keyword.
 */
public class SearchGameResult {

    private List<Game> list;

    public List<Game> getList() {
        return list;
    }

    public void setList(List<Game> list) {
        this.list = list;
    }
}
