package tracking;

import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;
import cn.brivovia.unifiedaccount.app.bean.PullupParam;

/**
 * Stats of a pull-up login of the unified account: the request as it arrives and its result, with
 * the same indexes as the account SDK's pull-up stats.
 */
public final class PullUpTracker {

    private PullUpTracker() {
    }

    public static void prepare(PullupParam param) {
        Stat.biz(10020)
                .ct(Ct.TECH)
                .add(0, param.getCh())
                .add(1, param.getGameId())
                .add(2, param.getLoginType())
                .add(3, param.getPkg())
                .commit();
    }

    public static void record(PullupParam param, boolean success) {
        Stat.biz(10021)
                .ct(Ct.TECH)
                .add(0, param.getCh())
                .add(1, param.getGameId())
                .add(2, param.getLoginType())
                .add(3, param.getPkg())
                .add(4, success)
                .commit();
    }
}
