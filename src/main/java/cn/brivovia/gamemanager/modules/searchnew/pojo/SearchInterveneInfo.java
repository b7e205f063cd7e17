package cn.brivovia.gamemanager.modules.searchnew.pojo;

/**
 * 搜索干预: the keyword and the page it is redirected to.
 */
public class SearchInterveneInfo {
    private String keyWord;
    private String redirectUrl;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
