package cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request;

import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList;

import java.util.List;

/**
 * 分类游戏列表的请求参数, sent as JSON: the category and the chosen filter options.
 */
public class RequestCategoryGameList implements IRequestParams {

    private String cateTag;
    private String cateId;
    private int page;
    private List<Option> options;

    public RequestCategoryGameList() {
    }

    public RequestCategoryGameList(CategoryNavigationList.Navigation navigation, int page, List<Option> options) {
        if (navigation != null) {
            this.cateTag = navigation.getCateTag();
            this.cateId = navigation.getCateId();
        }
        this.page = page;
        this.options = options;
    }

    public String getCateTag() {
        return cateTag;
    }

    public String getCateId() {
        return cateId;
    }

    public int getPage() {
        return page;
    }

    public List<Option> getOptions() {
        return options;
    }

    public static class Option {
        private String conditionFlag;
        private String optionFlag;

        public String getConditionFlag() {
            return conditionFlag;
        }

        public void setConditionFlag(String conditionFlag) {
            this.conditionFlag = conditionFlag;
        }

        public String getOptionFlag() {
            return optionFlag;
        }

        public void setOptionFlag(String optionFlag) {
            this.optionFlag = optionFlag;
        }
    }
}
