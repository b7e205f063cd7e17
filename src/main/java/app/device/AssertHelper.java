/*
 * Logs msg at debug level when the condition is false and AccountConfig.debugEnabled is set; it
 * never throws.
 */
package app.device;

import account.config.AccountConfig;
import log.Logger2;

public class AssertHelper {

    public static void assertCondition(boolean condition, String msg) {
        if (AccountConfig.debugEnabled && !condition) {
            Logger2.debug("AssertUtil:%s", msg);
        }
    }
}
