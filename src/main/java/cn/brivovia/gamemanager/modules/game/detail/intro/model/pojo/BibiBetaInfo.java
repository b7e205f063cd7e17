package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

/**
 * 哔哩测试 entry of the game head: its text and the page it opens.
 */
public class BibiBetaInfo {
    public String title;
    public String url;
}
