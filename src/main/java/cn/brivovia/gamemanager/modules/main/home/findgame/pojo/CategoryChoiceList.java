package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

import cn.brivovia.gamemanager.model.game.Game;

import java.util.List;

/**
 * 分类精选: blocks of recommended games, a banner block or a grid block per category.
 */
public class CategoryChoiceList {

    public List<CategoryChoice> list;

    public static class CategoryChoice {
        public int type;
        public String cateId;
        public String cateTag;
        public String title;
        public String url;
        public String statAdpId;
        public List<Game> games;
    }
}
