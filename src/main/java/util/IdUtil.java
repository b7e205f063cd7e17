package util;

import java.util.UUID;

/**
 * Ids for log items.
 */
public class IdUtil {

    public static String uniqueId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
