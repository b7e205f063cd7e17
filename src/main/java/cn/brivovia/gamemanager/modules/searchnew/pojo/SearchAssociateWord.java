package cn.brivovia.gamemanager.modules.searchnew.pojo;

/**
 * A word suggested while typing; inputKeyword is what the user had typed. landingUrl, when set,
 * opens a page instead of searching.
 */
public class SearchAssociateWord {
    private String word;
    private String inputKeyword;
    private String landingUrl;
    private String sceneId;
    private String recId;
    private String keywordType;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getInputKeyword() {
        return inputKeyword;
    }

    public void setInputKeyword(String inputKeyword) {
        this.inputKeyword = inputKeyword;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public void setKeywordType(String keywordType) {
        this.keywordType = keywordType;
    }
}
