package cn.brivovia.gamemanager.modules.search.pojo;

import java.util.List;

/**
 * 联想词结果 with the AB test it came from.
 */
public class SearchAssociatePageResult {
    private List<AutoCompleteWord> list;
    private AbInfo abInfo;

    public List<AutoCompleteWord> getList() {
        return list;
    }

    public void setList(List<AutoCompleteWord> list) {
        this.list = list;
    }

    public AbInfo getAbInfo() {
        return abInfo;
    }

    public void setAbInfo(AbInfo abInfo) {
        this.abInfo = abInfo;
    }
}
