/*
 * Sends generic tech records through Stat.biz: a boolean value goes to record 10031 and a string
 * to record 10030, each with the value at index 0 and its description at index 1.
 */
package account.stat;

import cn.brivovia.accountsdk.library.network.netstat.StatConst;
import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

/**
 * 上报数据埋点
 */
public class BizStatReporter implements StatConst {

    /**
     * 布尔值上报
     * @param value 上报值
     */
    public static void reportBooleanEvent(boolean value, String des) {
        // The value is added as a boolean, not turned into a string.
        Stat.biz(10031)
                .ct(Ct.TECH)
                .add(0, value)
                .add(1, des)
                .commit();
    }

    /**
     * 字符串上报
     * @param value 上报值
     * @param des 描述
     */
    public static void reportStringEvent(String value,String des) {
        Stat.biz(10030)
                .ct(Ct.TECH)
                .add(0, value)
                .add(1, des)
                .commit();
    }
}
