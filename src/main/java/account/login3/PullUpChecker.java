/*
 * Decides from pull-up parameters whether a pull-up login may proceed.
 */
package account.login3;

import cn.brivovia.accountsdk.app.bean.PullupParam;

/**
 * 拉起登录检查
 */
public interface PullUpChecker {
    boolean canPullUp(PullupParam params);
}
