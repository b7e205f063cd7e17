package config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the calls of the maso gateway, so each call's callbacks go out under its own sequence
 * number.
 */
public final class ConfigDigest {

    private static final AtomicInteger sSeqNo = new AtomicInteger();

    private ConfigDigest() {
    }

    /**
     * 1 for the first call of the process, then one more each time.
     */
    public static int nextSeqNo() {
        return sSeqNo.incrementAndGet();
    }
}
