/*
 * Holds the SDK's settings and publishes one of them as the process-wide current configuration
 * through the static set and get methods. A Builder gathers class names keyed by service name or
 * authority, along with the logger settings, the server package name and a few flags, and build()
 * hands all of them to the constructor. The constructor stores the Builder's maps and set by
 * reference without copying them, so the Builder and every config it built share those
 * collections. The getters return the same objects.
 */
package com.calvitia.sdk;

import android.os.Binder;
import android.text.TextUtils;

import com.calvitia.sdk.application.IContentProviderProxy;
import com.calvitia.sdk.application.InstrumentationProxy;
import com.calvitia.sdk.application.LiteServiceDelegate;
import com.calvitia.sdk.application.PackageInstallInterceptor;
import com.calvitia.sdk.application.SystemServiceClientProxy;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.event.OnSDKVersionChangedListener;
import com.calvitia.sdk.logger.AppLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SDK配置
 */
public final class LiteConfig {
  /**
   * 默认配置实例
   */
  public static final LiteConfig DEFAULT = new Builder().build();

  /**
   * Starts as DEFAULT, and set() ignores null, so get() never returns null.
   */
  private static LiteConfig currentConfig = DEFAULT;

  /**
   * Stays false unless the deprecated Builder setter turns it on.
   */
  private final boolean xposedApiEnabled;

  private final AppLogger.Config loggerConfig;
  /**
   * Each of these maps pairs a key (a service name, binder name or authority) with the
   * Class.getName() string of the class registered for it, not with the Class object.
   */
  private final Map<String, String> binderProxyClassNames;
  private final Map<String, String> customServiceClassNames;
  private final Map<String, String> systemServiceClientProxyClassNames;
  private final Map<String, String> contentProviderProxyClassNames;
  private final Map<String, String> liteServiceDelegateClassNames;
  /**
   * Null when setAntiDetectionPackageNames was never called, because the constructor applies no
   * default here.
   */
  private final Set<String> antiDetectionPackageNames;
  private final String instrumentationProxyClassName;
  private final String packageInstallInterceptorClassName;
  private final OnSDKVersionChangedListener sdkVersionChangedListener;
  /**
   * Not final, because getServerPackageName() may fill it in later if it is empty at construction.
   */
  private String serverPackageName;


  public LiteConfig(Builder builder) {
    // A missing logger config becomes new AppLogger.Config(false).
    loggerConfig = builder.loggerConfig == null ? new AppLogger.Config(false) : builder.loggerConfig;
    // An empty or null Builder value falls back to the host's package name.
    serverPackageName =
        TextUtils.isEmpty(builder.serverPackageName) ? HostContext.getPackageName()
            : builder.serverPackageName;

    sdkVersionChangedListener = builder.sdkVersionChangedListener == null ? null : builder.sdkVersionChangedListener;
    // Only these four maps get an empty HashMap when the Builder never created one; otherwise the
    // Builder's own map is stored, so registering more entries on the same Builder after build()
    // also changes this config.
    binderProxyClassNames = builder.binderProxyClassNames == null ? new HashMap<>()
        : builder.binderProxyClassNames;
    customServiceClassNames = builder.customServiceClassNames == null ? new HashMap<>()
        : builder.customServiceClassNames;

    systemServiceClientProxyClassNames = builder.systemServiceClientProxyClassNames == null ? new HashMap<>()
        : builder.systemServiceClientProxyClassNames;
    contentProviderProxyClassNames =
        builder.contentProviderProxyClassNames == null ? new HashMap<>()
            : builder.contentProviderProxyClassNames;
    xposedApiEnabled = builder.xposedApiEnabled;
    packageInstallInterceptorClassName = builder.packageInstallInterceptorClassName;
    // Unlike the four maps above, this map and the set and class names below are stored as they
    // are and may be null.
    liteServiceDelegateClassNames = builder.customServiceDelegateClassNames;
    instrumentationProxyClassName = builder.instrumentationProxyClassName;
    antiDetectionPackageNames = builder.antiDetectionPackageNames;
  }

  /**
   * A null argument is ignored and the previous config is kept.
   */
  public static void set(LiteConfig config) {
    if (config != null) {
      currentConfig = config;
    }
  }

  public static LiteConfig get() {
    return currentConfig;
  }

  public Set<String> getAntiDetectionPackageNames() {
    return antiDetectionPackageNames;
  }

  public Map<String, String> getBinderProxiesClassNames() {
    return binderProxyClassNames;
  }

  public Map<String, String> getContentProviderProxyClassNames() {
    return contentProviderProxyClassNames;
  }

  public Map<String, String> getCustomServiceClassNames() {
    return customServiceClassNames;
  }

  public String getInstrumentationProxyClassName() {
    return instrumentationProxyClassName;
  }

  public Map<String, String> getLiteServiceDelegateClassNames() {
    return liteServiceDelegateClassNames;
  }

  public AppLogger.Config getLoggerConfig() {
    return loggerConfig;
  }

  public String getPackageInstallInterceptorClassName() {
    return packageInstallInterceptorClassName;
  }

  public OnSDKVersionChangedListener getSDKVersionChangedListener() {
    return sdkVersionChangedListener;
  }

  /**
   * If the name was empty at construction, the host package name is looked up again on each call
   * until a non-empty value is stored.
   */
  public String getServerPackageName() {
    if (TextUtils.isEmpty(serverPackageName)) {
      serverPackageName = HostContext.getPackageName();
    }
    return serverPackageName;
  }

  public Map<String, String> getSystemServiceClientProxyClassNames() {
    return systemServiceClientProxyClassNames;
  }

  public boolean isXposedApiEnabled() {
    return xposedApiEnabled;
  }


  /**
   * Every setter returns this so calls can be chained, and each one except the deprecated flag
   * setter and the version listener setter ignores null or empty input, keeping the earlier value.
   */
  public static final class Builder {
    private String serverPackageName;
    private boolean xposedApiEnabled = false;

    private AppLogger.Config loggerConfig;
    private Map<String, String> binderProxyClassNames;
    private Map<String, String> systemServiceClientProxyClassNames;
    private Map<String, String> customServiceClassNames;
    private Map<String, String> contentProviderProxyClassNames;
    private String instrumentationProxyClassName;
    private Map<String, String> customServiceDelegateClassNames;
    private OnSDKVersionChangedListener sdkVersionChangedListener;

    private String packageInstallInterceptorClassName;

    private Set<String> antiDetectionPackageNames;

    /**
     * These static accessors read a Builder's raw fields without building a config, so they can
     * return null where the constructor would have put a default; the map and set versions use raw
     * types.
     */
    public static String getServerPackageName(Builder builder) {
      return builder.serverPackageName;
    }

    public static Map getCustomServiceClassNames(Builder builder) {
      return builder.customServiceClassNames;
    }

    public static AppLogger.Config getLoggerConfig(Builder builder) {
      return builder.loggerConfig;
    }

    public static boolean isXposedApiEnabled(Builder builder) {
      return builder.xposedApiEnabled;
    }

    public static String getPackageInstallInterceptorClassName(Builder builder) {
      return builder.packageInstallInterceptorClassName;
    }

    public static Map getLiteServiceDelegateClassNames(Builder builder) {
      return builder.customServiceDelegateClassNames;
    }

    public static Map getContentProviderProxyClassNames(Builder builder) {
      return builder.contentProviderProxyClassNames;
    }

    public static Set getAntiDetectionPackageNames(Builder builder) {
      return builder.antiDetectionPackageNames;
    }

    public static Map getSystemServiceClientProxyClassNames(Builder builder) {
      return builder.systemServiceClientProxyClassNames;
    }

    public static OnSDKVersionChangedListener getSdkVersionChangedListener(Builder builder) {
      return builder.sdkVersionChangedListener;
    }

    public static String getInstrumentationProxyClassName(Builder builder) {
      return builder.instrumentationProxyClassName;
    }

    public static Map getBinderProxyClassNames(Builder builder) {
      return builder.binderProxyClassNames;
    }

    /**
     * Each call makes a new LiteConfig, but configs built from the same Builder share its map and
     * set objects.
     */
    public LiteConfig build() {
      return new LiteConfig(this);
    }

    /**
     * The map is created on the first registration; a later call with the same name overwrites the
     * earlier class name, so registering "x" with class A and then with class B leaves "x" mapped
     * to B's name.
     */
    public Builder registerBinderProxyClass(String name,
        Class<? extends Binder> proxyClass) {
      if (name != null && proxyClass != null) {
        if (binderProxyClassNames == null) {
          binderProxyClassNames = new HashMap<>();
        }
        binderProxyClassNames.put(name, proxyClass.getName());
      }
      return this;
    }

    public Builder registerContentProviderProxy(String authority,
        Class<? extends IContentProviderProxy> proxy) {
      // TextUtils.isEmpty rejects both null and "" authorities, so neither can become a key.
      if (!TextUtils.isEmpty(authority) && proxy != null) {
        if (contentProviderProxyClassNames == null) {
          contentProviderProxyClassNames = new HashMap<>();
        }
        contentProviderProxyClassNames.put(authority, proxy.getName());
      }
      return this;
    }

    /**
     * Follows the same rules as registerBinderProxyClass: null arguments are skipped and the last
     * class registered for a name wins.
     */
    public Builder registerCustomService(String serviceName,
        Class<? extends Binder> proxy) {
      if (serviceName != null && proxy != null) {
        if (customServiceClassNames == null) {
          customServiceClassNames = new HashMap<>();
        }
        customServiceClassNames.put(serviceName, proxy.getName());
      }
      return this;
    }

    public Builder registerSystemServiceClientProxy(String serviceName,
        Class<? extends SystemServiceClientProxy> clientProxyClass) {
      if (serviceName != null && clientProxyClass != null) {
        if (systemServiceClientProxyClassNames == null) {
          systemServiceClientProxyClassNames = new HashMap<>();
        }
        systemServiceClientProxyClassNames.put(serviceName, clientProxyClass.getName());
      }
      return this;
    }

    /**
     * Replaces the whole set on each call rather than adding to it; duplicates collapse, so ("a",
     * "b", "a") gives {a, b}.
     */
    public Builder setAntiDetectionPackageNames(String... packageNames) {
      if (packageNames != null) {
        antiDetectionPackageNames = new HashSet<>(Arrays.asList(packageNames));
      }
      return this;
    }

    /**
     * 设置自定义服务代理
     *
     * @param serviceName serviceName
     * @param proxy       proxy
     */
    public Builder setCustomServiceDelegate(String serviceName,
        Class<? extends LiteServiceDelegate> proxy) {
      // The constructor stores this map as liteServiceDelegateClassNames; it stays null until the
      // first valid call.
      if (serviceName != null && proxy != null) {
        if (customServiceDelegateClassNames == null) {
          customServiceDelegateClassNames = new HashMap<>();
        }
        customServiceDelegateClassNames.put(serviceName, proxy.getName());
      }
      return this;
    }

    /**
     * Only one instrumentation proxy is kept; a later non-null class replaces the earlier one.
     */
    public Builder setInstrumentationProxy(Class<? extends InstrumentationProxy> proxy) {
      if (proxy != null) {
        instrumentationProxyClassName = proxy.getName();
      }
      return this;
    }

    /**
     * 设置LoggerConfig
     *
     * @param loggerConfig loggerConfig
     */
    public Builder setLoggerConfig(AppLogger.Config loggerConfig) {
      if (loggerConfig != null) {
        this.loggerConfig = loggerConfig;
      }
      return this;
    }

    /**
     * 设置是否打开Logcat
     *
     * @param enabled enabled
     */
    public Builder setLoggerEnabled(boolean enabled) {
      // Replaces any config set before, including one passed to setLoggerConfig.
      return setLoggerConfig(new AppLogger.Config(enabled));
    }

    /**
     * A null listener is accepted and clears one set earlier.
     */
    public Builder setOnSDKVersionChangedListener(OnSDKVersionChangedListener listener) {
      sdkVersionChangedListener = listener;
      return this;
    }

    /**
     * 设置PackageInstallInterceptor（Apk安装拦截）
     *
     * @param interceptor interceptor
     */
    public Builder setPackageInstallInterceptor(
        Class<? extends PackageInstallInterceptor> interceptor) {
      if (interceptor != null) {
        this.packageInstallInterceptorClassName = interceptor.getName();
      }
      return this;
    }

    public Builder setServerPackageName(String serverPackageName) {
      // Empty names are ignored, so the constructor still falls back to the host package name.
      if (!TextUtils.isEmpty(serverPackageName)) {
        this.serverPackageName = serverPackageName;
      }
      return this;
    }

    /**
     * Sets the flag directly with no checks; the constructor copies it into xposedApiEnabled.
     */
    @Deprecated
    public Builder setXposedApiEnabled(boolean xposedApiEnabled) {
      this.xposedApiEnabled = xposedApiEnabled;
      return this;
    }
  }
}
