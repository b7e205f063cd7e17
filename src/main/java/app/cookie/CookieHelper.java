/*
 * Holds cookie domain strings and cookie key names, and writes one key=value cookie for a domain
 * through NGCookieManager.setCookie. writeKeyValueCookie formats the pair and passes it to
 * writeCookie, which catches and logs any exception, so a failed write never reaches the caller.
 */
package app.cookie;

import cn.brivovia.gamemanager.business.common.ucwrap.cookie.NGCookieManager;
import log.Logger2;

public class CookieHelper {

    public static final String COOKIE_DOMAIN = ".portal.example";
    public static final String COOKIE_DEBUG_DOMAIN = ".debug-one.example";
    public static final String COOKIE_DEBUG_DOMAIN_2 = ".debug-two.example";
    public static final String COOKIE_DEBUG_DOMAIN_ALI = ".daily-one.example";
    public static final String COOKIE_DEBUG_DOMAIN_SEARCH_DAILY = ".search-daily.example";
    public static final String COOKIE_DEBUG_DOMAIN_ALI_DAILY = ".daily-two.example";

    public static final String COOKIE_DEBUG_DOMAIN_ALI_GAME_DAILY = ".staging-one.example";
    public static final String COOKIE_DEBUG_DOMAIN_ALI_GAME_DAILY2 = ".staging-two.example";

    public static final String COOKIE_KEY_SIDTYPE = "sidType";
    public static final String COOKIE_KEY_SERVICETICKET = "serviceTicket";
    public static final String COOKIE_KEY_ST_TYPE = "stType";
    public static final String COOKIE_KEY_LOCAL_ID = "localId";

    public static final String COOKIE_KEY_ELEVATE_PERMISSION = "elevatePermission";
    public static final String COOKIE_KEY_UMID_TOKEN = "umidToken";

    public static final String COOKIE_KEY_UCID = "ucid";
    public static final String COOKIE_KEY_UUID = "uuid";


    public static final String COOKIE_VALUE_ClINET_TYPE = "2";

    /**
     * The caller gets no signal when the cookie manager throws; the exception is only logged.
     */
    private static void writeCookie(String domain, String cookie) {
        try {
            NGCookieManager.setCookie(domain, cookie);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Joins key and value with '=' and no encoding, e.g. key sidType and value 1 give sidType=1; a
     * null value is written as the text null by String.format.
     */
    public static void writeKeyValueCookie(String domain, String key, String value) {
        writeCookie(domain, String.format("%s=%s", key, value));
    }

}
