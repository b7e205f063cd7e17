package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

/**
 * One line of a detail dialog (a permission, an age rating): its name and what it means.
 */
public class ContentDetail {
    public String content;
    public String description;

    public ContentDetail() {
    }

    public ContentDetail(String content, String description) {
        this.content = content;
        this.description = description;
    }
}
