package cn.brivovia.gamemanager.modules.game.detail.model.pojo;

/**
 * Result of the game detail page's AB test: whether the user is in the test and its business id.
 */
public class GameDetailAbTestInfo {
    private boolean exist;
    private String bizId;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
