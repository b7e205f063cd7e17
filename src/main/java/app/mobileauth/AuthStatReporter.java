/*
 * Sends technical-category stat events through Stat.biz. Event 10100 records the start, failure
 * and success of one flow, and event 10101 records a vendor's code and message.
 */
package app.mobileauth;

import cn.brivovia.accountsdk.library.network.stat.Ct;
import cn.brivovia.accountsdk.library.network.stat.Stat;

public class AuthStatReporter {

    /**
     * Shared by all callers. Zero means no start is pending, and reportSuccess resets it to zero
     * after use.
     */
    private static long startTime = 0L;

    public static void reportVendorResult(String code, String msg) {
        Stat.biz(10101)
                .ct(Ct.TECH)
                .add(0, code)
                .add(1, msg)
                .commit();
    }

    public static void reportStart() {
        startTime = System.currentTimeMillis();

        Stat.biz(10100)
                .ct(Ct.TECH)
                .add(0, "start")
                .commit();
    }

    public static void reportFail(String code, String msg) {
        Stat.biz(10100)
                .ct(Ct.TECH)
                .add(0, "fail")
                .add(1, code)
                .add(2, msg)
                .commit();
    }

    public static void reportSuccess() {
        // Without an earlier reportStart the duration is 0. For example, a start at 1000 ms and a
        // success at 1450 ms send "450".
        long duration = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
        startTime = 0L;

        Stat.biz(10100)
                .ct(Ct.TECH)
                .add(0, "success")
                .add(1, String.valueOf(duration))
                .commit();
    }

}
