package cn.brivovia.gamemanager.business.common.stat;

/**
 * 操作打点的来源(栏目), 跟着关注, 视频流等请求一起带上
 */
public class AcStat {

    public String column;

    public AcStat() {
    }

    public AcStat(String column) {
        this.column = column;
    }
}
