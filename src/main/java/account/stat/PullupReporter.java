/*
 * Sends pull-up login tech records through Stat.biz, with one record id per stage: init, request,
 * error and result. The request and result records share their first four fields, read from
 * PullupParam's getCh(), getGameId(), getLoginType() and getPkg() at indices 0 to 3. The result
 * record adds the boolean outcome at index 4.
 */
package account.stat;

import cn.brivovia.accountsdk.app.bean.PullupParam;
import cn.brivovia.accountsdk.library.network.netstat.StatConst;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

/**
 * 拉起登录埋点统计
 */
public class PullupReporter implements StatConst {

    /**
     * 拉起登录初始化数据统计
     */
    public static void reportPullupInit() {
        // The init record carries a fixed value at index 1 and no other fields.
        Stat.biz(10023)
                .ct(Ct.TECH)
                .add(1, 101)
                .commit();
    }

    /**
     * 拉起登录发起信息统计
     * @param param 参数统计
     */
    public static void reportPullupRequest(PullupParam param) {
        Stat.biz(10020)
                .ct(Ct.TECH)
                .add(0, param.getCh())
                .add(1, param.getGameId())
                .add(2, param.getLoginType())
                .add(3, param.getPkg())
                .commit();
    }

    /**
     * 拉起登录异常信息统计
     * @param code 错误码
     * @param msg 错误描述
     */
    public static void reportPullupError(int code,String msg) {
        // The code sits at index 0 as an int, and the message at index 1.
        Stat.biz(10022)
                .ct(Ct.TECH)
                .add(0, code)
                .add(1, msg)
                .commit();
    }

    /**
     * 拉起登录返回结果统计
     * @param param 参数统计
     * @param result 返回执行结果
     */
    public static void reportPullupResult(PullupParam param,boolean result) {
        Stat.biz(10021)
                .ct(Ct.TECH)
                .add(0, param.getCh())
                .add(1, param.getGameId())
                .add(2, param.getLoginType())
                .add(3, param.getPkg())
                .add(4, result)
                .commit();
    }
}
