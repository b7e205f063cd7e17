package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

/**
 * 游戏简介 text.
 */
public class GameBrief {
    public String introduction;
}
