/*
 * Singleton that initializes a UMID component and hands out its security token. Initialization
 * runs under the object lock, either on the caller's thread or on a task executor, and counts as
 * done only when the component returns 200; until then fetchSecurityToken returns an empty string.
 * getCachedToken keeps the first non-empty token it receives.
 */
package app.lifecycle;

import android.content.Context;
import android.text.TextUtils;

import app.threads2.TaskExecutors;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import log.Logger2;

/**
 * Umid 管理器，用于初始化
 *
 */
public class UmidManager {

    /**
     * Volatile, so a value set inside the synchronized init is visible to the unsynchronized reads
     * in fetchSecurityToken.
     */
    private volatile IUMIDComponent umidComponent;

    /**
     * Stays false after an exception or a result other than 200, so a later init call tries again.
     */
    private volatile boolean initialized;

    /**
     * Empty means no token has been fetched yet.
     */
    private String cachedToken;

    private UmidManager() {
    }

    /**
     * The same mode, 0, is used both for init and for token requests.
     */
    private int getDefaultInitMode() {
        return 0;
    }

    /**
     * Synchronized, so concurrent initAsync and initSync calls run one at a time; once initialized
     * is true, later calls return at once.
     */
    private synchronized boolean initUmidComponent(Context context, int initMode) {
        if (!initialized) {
            try {
                umidComponent = SecurityGuardManager.getInstance(context).getUMIDComp();
                int result = umidComponent.initUMIDSync(initMode);
                // A result of 200 marks success; any other code leaves initialized false.
                initialized = result == 200;
            } catch (SecException e) {
                Logger2.error(e);
            }
        }
        return initialized;
    }

    public String fetchSecurityToken() {
        if (!initialized || umidComponent == null) {
            return "";
        }
        try {
            return umidComponent.getSecurityToken(getDefaultInitMode());
        } catch (SecException e) {
            return "";
        }
    }

    public String getCachedToken() {
        // An empty result is not kept, so before init succeeds each call fetches again; after
        // that, the first non-empty token is returned from then on.
        if (TextUtils.isEmpty(cachedToken)) {
            cachedToken = fetchSecurityToken();
        }
        return cachedToken;
    }

    public void initAsync(Context context) {
        // The application context is taken on the caller's thread, so the task keeps no reference
        // to the context that was passed in.
        final Context appContext = context.getApplicationContext();
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                initUmidComponent(appContext, getDefaultInitMode());
            }
        });
    }

    public void initSync(Context context) {
        initUmidComponent(context.getApplicationContext(), getDefaultInitMode());
    }

    /**
     * 获取 {@link UmidManager} 单例对象
     */
    public static UmidManager getInstance() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {

        /**
         * Created when InstanceHolder is first loaded, which the JVM does lazily and
         * thread-safely.
         */
        private static UmidManager INSTANCE = new UmidManager();

        public static UmidManager get() {
            return INSTANCE;
        }

        private InstanceHolder() {
        }
    }
}
