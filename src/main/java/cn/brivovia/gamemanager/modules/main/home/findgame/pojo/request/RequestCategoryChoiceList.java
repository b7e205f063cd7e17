package cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request;

/**
 * 分类精选的请求参数: how many games each block carries.
 */
public class RequestCategoryChoiceList implements IRequestParams {

    private final int subGamePageSize;

    public RequestCategoryChoiceList(int subGamePageSize) {
        this.subGamePageSize = subGamePageSize;
    }

    public int getSubGamePageSize() {
        return subGamePageSize;
    }
}
