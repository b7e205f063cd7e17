package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

import java.util.List;

/**
 * 游戏详情页上的评论区: a few comments and how many there are in all.
 */
public class GameComments {
    public int total;
    public List<GameComment> list;
}
