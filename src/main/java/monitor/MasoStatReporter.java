package monitor;

import track.metalog.SpmEventBuilder;

/**
 * The technical stats of the maso gateway client: under spm b "maso", the uid encryption and each
 * DNS lookup it makes.
 */
public final class MasoStatReporter {

    private MasoStatReporter() {
    }

    /**
     * @param encrypted whether the uid is sent encrypted
     * @param failed    whether encrypting it failed
     */
    public static void statUidEncrypt(boolean encrypted, boolean failed) {
        new SpmEventBuilder().addSpmB("maso").addSpmC("uid_encrypt")
                .add("encrypted", encrypted)
                .add("result", failed ? "fail" : "success")
                .commitToDeveloper();
    }

    /**
     * @param hit  whether the address came from the cache
     * @param type the kind of lookup
     */
    public static void statDns(int code, String url, String ip, int status, int hit, int type) {
        new SpmEventBuilder().addSpmB("maso").addSpmC("dns")
                .add("code", code)
                .add("url", url)
                .add("ip", ip)
                .add("status", status)
                .add("hit", hit)
                .add("type", type)
                .commitToDeveloper();
    }
}
