/*
 * Singleton Initializer that copies one EnvConfig into SdkConfig and AppContext. The first init
 * call with a non-null config does the work, and later calls do nothing. A null config throws a
 * RuntimeException on every call.
 */
package app.sdk;

import android.text.TextUtils;

import java.util.UUID;

import app.config.EnvConfig;
import app.config.Initializer;

public class SdkInitializer implements Initializer {

    private boolean initialized = false;


    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public void init(EnvConfig config) {
        if (config == null) {
            throw new RuntimeException("config cannot be null");
        }
        if (!initialized) {
            initialized = true;
            SdkConfig.setBuildInfo(config.getDeviceInfo());
            SdkConfig.setDebugMode(config.getDebugMode());
            SdkConfig.setTestMode(config.getEnabled());
            SdkConfig.setAppKey(config.getAppId());
            SdkConfig.setAppId(config.getAppName());
            SdkConfig.setTag(config.getAppVersion());
            SdkConfig.setLogLevel(config.getEnvironment());

            // With a non-empty value, no device ID is set here.
            if (TextUtils.isEmpty(config.getAppKey())) {
                // 配置中未提供该值时，生成一个随机UUID作为设备ID
                SdkConfig.setDeviceId(UUID.randomUUID().toString());
            }
            // Must run before the sandbox check, because RnrpSupport loads its class through this
            // context's class loader.
            AppContext.setContext(config.getContext().getApplicationContext());
            SdkConfig.setSandboxMode(RnrpSupport.isRnrpAvailable());
        }
    }

    public Initializer asInitializer() {
        return this;
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first accessed; the JVM's class initialization makes this
         * happen once.
         */
        private static final SdkInitializer instance = new SdkInitializer();

        private InstanceHolder() {
        }

        public static SdkInitializer get() {
            return instance;
        }
    }
}
