package cn.brivovia.gamemanager.modules.search.pojo;

import com.alibaba.fastjson.JSONObject;

/**
 * 综合搜索结果: the direct link if the keyword is a password, else the result lists as raw JSON
 * for the result tabs.
 */
public class SearchCombineDTO {
    private PasswordDirectDTO passwordDirect;
    private JSONObject searchArithGameList;
    private JSONObject searchArithLiveList;
    private JSONObject searchContentList;
    private JSONObject searchIntegratedGameList;

    public PasswordDirectDTO getPasswordDirect() {
        return passwordDirect;
    }

    public void setPasswordDirect(PasswordDirectDTO passwordDirect) {
        this.passwordDirect = passwordDirect;
    }

    public JSONObject getSearchArithGameList() {
        return searchArithGameList;
    }

    public void setSearchArithGameList(JSONObject searchArithGameList) {
        this.searchArithGameList = searchArithGameList;
    }

    public JSONObject getSearchArithLiveList() {
        return searchArithLiveList;
    }

    public void setSearchArithLiveList(JSONObject searchArithLiveList) {
        this.searchArithLiveList = searchArithLiveList;
    }

    public JSONObject getSearchContentList() {
        return searchContentList;
    }

    public void setSearchContentList(JSONObject searchContentList) {
        this.searchContentList = searchContentList;
    }

    public JSONObject getSearchIntegratedGameList() {
        return searchIntegratedGameList;
    }

    public void setSearchIntegratedGameList(JSONObject searchIntegratedGameList) {
        this.searchIntegratedGameList = searchIntegratedGameList;
    }
}
