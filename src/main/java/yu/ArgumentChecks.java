package yu;

import log.Logger;

/**
 * Argument checks of the privacy library.
 */
public class ArgumentChecks {

    /**
     * True when the object is null; the message is logged then.
     */
    public static boolean isNull(Object object, String message) {
        if (object == null) {
            Logger.warn("AliPrivacy", message);
            return true;
        }
        return false;
    }
}
