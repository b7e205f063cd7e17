package cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request;

/**
 * 榜单请求参数, sent as JSON (queryData).
 */
public class RequestRank implements IRequestParams {

    private String cateTag;
    private int orderid;
    private int issingle;
    private int isnetgame;
    private int dataSource;

    public String getCateTag() {
        return cateTag;
    }

    public void setCateTag(String cateTag) {
        this.cateTag = cateTag;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getIssingle() {
        return issingle;
    }

    public void setIssingle(int issingle) {
        this.issingle = issingle;
    }

    public int getIsnetgame() {
        return isnetgame;
    }

    public void setIsnetgame(int isnetgame) {
        this.isnetgame = isnetgame;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
}
