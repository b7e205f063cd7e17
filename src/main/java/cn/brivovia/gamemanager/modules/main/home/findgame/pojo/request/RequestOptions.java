package cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request;

/**
 * 分类筛选条件的请求参数.
 */
public class RequestOptions implements IRequestParams {

    private String cateTag;

    public RequestOptions() {
    }

    public RequestOptions(String cateTag) {
        this.cateTag = cateTag;
    }

    public String getCateTag() {
        return cateTag;
    }

    public void setCateTag(String cateTag) {
        this.cateTag = cateTag;
    }
}
