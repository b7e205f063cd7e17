package com.r2.diablo.arch.component.maso.core.adapter;

/**
 * Hands the statistics of the maso layer to the reporter the app registers (MagaManager registers
 * one at gateway set-up). Without one, statistics are dropped.
 */
public final class NGStat {

    public interface IStatFunc {
        /**
         * One DNS resolution of a gateway host.
         *
         * @param code   result code, 0 when resolved
         * @param url    host resolved
         * @param ip     address used, "" when none
         * @param status 1 when the address answered, 0 otherwise
         * @param hit    1 when the address came from the DNS cache
         * @param type   0 system DNS, 1 the configured IDnsQuery
         */
        void statMasoDns(int code, String url, String ip, int status, int hit, int type);
    }

    private static volatile IStatFunc sStatFunc;

    private NGStat() {
    }

    public static void registerStatFunc(IStatFunc statFunc) {
        sStatFunc = statFunc;
    }

    public static void statMasoDns(int code, String url, String ip, int status, int hit, int type) {
        IStatFunc func = sStatFunc;
        if (func != null) {
            func.statMasoDns(code, url, ip == null ? "" : ip, status, hit, type);
        }
    }
}
