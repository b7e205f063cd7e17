package accountcore;

import app.sdk.SdkInitializer;
import sdk.config.SdkConfig;

/**
 * Holds the unified account SDK's service client; AccountInitializer sets it up with the SDK
 * config before the account context starts.
 */
public final class ServiceHub {

    private static final ServiceHub INSTANCE = new ServiceHub();

    private final ServiceClient serviceClient = new ServiceClient();

    private ServiceHub() {
    }

    public static ServiceHub getInstance() {
        return INSTANCE;
    }

    public ServiceClient getServiceClient() {
        return serviceClient;
    }

    /**
     * Hands the config to the SDK initializer, which applies it once per process.
     */
    public static final class ServiceClient {

        ServiceClient() {
        }

        public void init(SdkConfig sdkConfig) {
            if (sdkConfig == null) {
                throw new IllegalArgumentException("sdkConfig must not be null");
            }
            SdkInitializer.getInstance().asInitializer().init(sdkConfig.toEnvConfig());
        }
    }
}
