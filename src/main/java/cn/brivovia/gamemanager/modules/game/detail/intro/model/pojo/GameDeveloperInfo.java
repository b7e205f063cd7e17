package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

/**
 * 开发者的话.
 */
public class GameDeveloperInfo {
    public String devDesc;
}
