package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * 代金券: count (-1 when unknown) and the page listing them.
 */
public class UserCouponInfo {
    public int voucherCount = -1;
    public String voucherUrl;
}
