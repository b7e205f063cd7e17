/*
 * Hands out one shared instance of each passport and security API interface, created on first
 * request by DiablobaseData.createMTopInterface and kept in its own AtomicReference. Every public
 * getter passes its interface class and its own cache field to getCachedApi, which checks the
 * cache, locks on PassportApis.class, checks again, then creates and stores the instance. All
 * getters except getPassportMemberApi are static synchronized, so they already hold that same
 * class monitor when getCachedApi takes it. No method here clears a cache, so once created an
 * instance is reused for as long as the class stays loaded.
 */
package app.api;

import com.r2.diablo.base.data.DiablobaseData;
import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApi;
import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.init.PassportConfigApi;
import com.r2.diablo.sdk.passport.account.base.api.init.PassportConfigApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.init.PassportLogApi;
import com.r2.diablo.sdk.passport.account.base.api.init.PassportLogApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApi;
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityEnvCheckApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityFindPassportApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityMenuApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityMobileApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityPasswordApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealPersonApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityReleaseApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityThirdPartyApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityThirdPartyApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityUserInfoApi;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityEnvCheckApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityFindPassportApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityMenuApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityMobileApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityPasswordApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityReleaseApiKtx;
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityUserInfoApiKtx;

import java.util.concurrent.atomic.AtomicReference;

public class PassportApis {

    /**
     * Fetched once when the class is initialised, so the first call to any getter also triggers
     * DiablobaseData.getInstance(); every interface is created through this one object.
     */
    private static final DiablobaseData data = DiablobaseData.getInstance();

    /**
     * One cache per interface type; each plain interface and its Ktx variant have separate caches,
     * so they are created and held independently.
     */
    private static final AtomicReference<PassportMemberApi> memberApiCache = new AtomicReference<>();

    private static final AtomicReference<PassportLogApi> logApiCache = new AtomicReference<>();

    private static final AtomicReference<PassportConfigApi> configApiCache = new AtomicReference<>();

    private static final AtomicReference<PassportMemberApiKtx> memberApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<PassportLogApiKtx> logApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<PassportConfigApiKtx> configApiKtxCache = new AtomicReference<>();


    /**
     * The security caches follow the same rule: empty until the matching getter is first called,
     * then fixed to the created instance.
     */
    private static final AtomicReference<SecurityEnvCheckApi> envCheckApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityEnvCheckApiKtx> envCheckApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityFindPassportApi> findPassportApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityFindPassportApiKtx> findPassportApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityMenuApi> menuApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityMenuApiKtx> menuApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityMobileApi> mobileApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityMobileApiKtx> mobileApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityPasswordApi> passwordApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityPasswordApiKtx> passwordApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityRealNameApi> realNameApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityRealNameApiKtx> realNameApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityReleaseApi> releaseApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityReleaseApiKtx> releaseApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityThirdPartyApi> thirdPartyApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityThirdPartyApiKtx> thirdPartyApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityUserInfoApi> userInfoApiCache = new AtomicReference<>();

    private static final AtomicReference<SecurityUserInfoApiKtx> userInfoApiKtxCache = new AtomicReference<>();


    /**
     * The authenticate and real-person caches sit apart from the security group but behave the
     * same; note the real-person pair declares its Ktx cache first, which has no effect on
     * creation order.
     */
    private static final AtomicReference<AuthenticateApi> authenticateApiCache = new AtomicReference<>();

    private static final AtomicReference<AuthenticateApiKtx> authenticateApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityRealPersonApiKtx> realPersonApiKtxCache = new AtomicReference<>();

    private static final AtomicReference<SecurityRealPersonApi> realPersonApiCache = new AtomicReference<>();


    /**
     * Each getter is one delegation: the class literal and cache must match the return type, which
     * the generic signature of getCachedApi enforces at compile time. Being static synchronized, a
     * cache hit here still waits while any other synchronized getter runs.
     */
    public synchronized static SecurityUserInfoApi getSecurityUserInfoApi() {
        return getCachedApi(SecurityUserInfoApi.class, userInfoApiCache);
    }

    public synchronized static SecurityUserInfoApiKtx getSecurityUserInfoApiKtx() {
        return getCachedApi(SecurityUserInfoApiKtx.class, userInfoApiKtxCache);
    }

    // Lazily creates the MTop interface once, with double-checked locking.
    private static <T> T getCachedApi(Class<T> clazz, AtomicReference<T> cache) {
        // Fast path: once filled, the cache is read without taking any lock, and AtomicReference
        // gives the same visibility as a volatile field, so another thread sees the stored
        // reference.
        if (cache.get() == null) {
            // Same monitor that the static synchronized getters already hold, so from those
            // callers this is a reentrant acquire that adds no extra waiting.
            synchronized (PassportApis.class) {
                // Re-check under the lock: two threads may both pass the first test, but only the
                // first to enter creates the instance; the second finds it set and skips creation.
                if (cache.get() == null) {
                    // If createMTopInterface returns null the cache stays empty, this call returns
                    // null, and the next call tries creation again.
                    cache.set(data.createMTopInterface(clazz));
                }
            }
        }
        // Reads the cache again rather than keeping a local, so the caller gets whatever is stored
        // after the checks, including an instance another thread just set.
        return cache.get();
    }

    /**
     * Same pattern as above: first call creates the authenticate interface, later calls return
     * that same object.
     */
    public synchronized static AuthenticateApi getAuthenticateApi() {
        return getCachedApi(AuthenticateApi.class, authenticateApiCache);
    }

    public synchronized static AuthenticateApiKtx getAuthenticateApiKtx() {
        return getCachedApi(AuthenticateApiKtx.class, authenticateApiKtxCache);
    }

    /**
     * Config and log getters also share one monitor with every other synchronized getter, so calls
     * to them never overlap.
     */
    public synchronized static PassportConfigApi getPassportConfigApi() {
        return getCachedApi(PassportConfigApi.class, configApiCache);
    }

    public synchronized static PassportConfigApiKtx getPassportConfigApiKtx() {
        return getCachedApi(PassportConfigApiKtx.class, configApiKtxCache);
    }

    public synchronized static PassportLogApi getPassportLogApi() {
        return getCachedApi(PassportLogApi.class, logApiCache);
    }

    public synchronized static PassportLogApiKtx getPassportLogApiKtx() {
        return getCachedApi(PassportLogApiKtx.class, logApiKtxCache);
    }

    /**
     * The only getter without synchronized: concurrent callers can enter getCachedApi together,
     * where the double-check still limits creation to one instance, and calls after the cache is
     * filled never block.
     */
    public static PassportMemberApi getPassportMemberApi() {
        return getCachedApi(PassportMemberApi.class, memberApiCache);
    }

    public synchronized static PassportMemberApiKtx getPassportMemberApiKtx() {
        return getCachedApi(PassportMemberApiKtx.class, memberApiKtxCache);
    }

    /**
     * Security getters differ only in the interface class and cache they pass; adding a new API
     * means adding one cache field and one getter of this shape.
     */
    public synchronized static SecurityEnvCheckApi getSecurityEnvCheckApi() {
        return getCachedApi(SecurityEnvCheckApi.class, envCheckApiCache);
    }

    public synchronized static SecurityEnvCheckApiKtx getSecurityEnvCheckApiKtx() {
        return getCachedApi(SecurityEnvCheckApiKtx.class, envCheckApiKtxCache);
    }

    public synchronized static SecurityFindPassportApi getSecurityFindPassportApi() {
        return getCachedApi(SecurityFindPassportApi.class, findPassportApiCache);
    }

    public synchronized static SecurityFindPassportApiKtx getSecurityFindPassportApiKtx() {
        return getCachedApi(SecurityFindPassportApiKtx.class, findPassportApiKtxCache);
    }

    public synchronized static SecurityMenuApi getSecurityMenuApi() {
        return getCachedApi(SecurityMenuApi.class, menuApiCache);
    }

    public synchronized static SecurityMenuApiKtx getSecurityMenuApiKtx() {
        return getCachedApi(SecurityMenuApiKtx.class, menuApiKtxCache);
    }

    public synchronized static SecurityMobileApi getSecurityMobileApi() {
        return getCachedApi(SecurityMobileApi.class, mobileApiCache);
    }

    public synchronized static SecurityMobileApiKtx getSecurityMobileApiKtx() {
        return getCachedApi(SecurityMobileApiKtx.class, mobileApiKtxCache);
    }

    public synchronized static SecurityPasswordApi getSecurityPasswordApi() {
        return getCachedApi(SecurityPasswordApi.class, passwordApiCache);
    }

    public synchronized static SecurityPasswordApiKtx getSecurityPasswordApiKtx() {
        return getCachedApi(SecurityPasswordApiKtx.class, passwordApiKtxCache);
    }

    public synchronized static SecurityRealNameApi getSecurityRealNameApi() {
        return getCachedApi(SecurityRealNameApi.class, realNameApiCache);
    }

    public synchronized static SecurityRealNameApiKtx getSecurityRealNameApiKtx() {
        return getCachedApi(SecurityRealNameApiKtx.class, realNameApiKtxCache);
    }

    /**
     * The real-person pair has caches separate from the real-name pair, so each of the four
     * interfaces is created on its own first use.
     */
    public synchronized static SecurityRealPersonApi getSecurityRealPersonApi() {
        return getCachedApi(SecurityRealPersonApi.class, realPersonApiCache);
    }

    public synchronized static SecurityRealPersonApiKtx getSecurityRealPersonApiKtx() {
        return getCachedApi(SecurityRealPersonApiKtx.class, realPersonApiKtxCache);
    }

    public synchronized static SecurityReleaseApi getSecurityReleaseApi() {
        return getCachedApi(SecurityReleaseApi.class, releaseApiCache);
    }

    public synchronized static SecurityReleaseApiKtx getSecurityReleaseApiKtx() {
        return getCachedApi(SecurityReleaseApiKtx.class, releaseApiKtxCache);
    }

    /**
     * The last pair follows the same rule as every getter: a non-null result, once returned, is
     * the same object on every later call.
     */
    public synchronized static SecurityThirdPartyApi getSecurityThirdPartyApi() {
        return getCachedApi(SecurityThirdPartyApi.class, thirdPartyApiCache);
    }

    public synchronized static SecurityThirdPartyApiKtx getSecurityThirdPartyApiKtx() {
        return getCachedApi(SecurityThirdPartyApiKtx.class, thirdPartyApiKtxCache);
    }

}
