package cn.brivovia.gamemanager.modules.searchnew.pojo;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

/**
 * A game suggested while typing, with the keyword it was suggested for and its stat data.
 */
public class SearchAssociateGame extends GameDTO {
    public int sceneId;
    public String recid;
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
