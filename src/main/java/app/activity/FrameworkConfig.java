/*
 * Settings for the framework, filled in through ConfigBuilder. Its setters return the builder, and
 * build copies each builder field into a new FrameworkConfig, mostly through static accessors.
 * After build, only resourceInterceptor can be changed. FrameworkManager falls back to the public
 * no-arg constructor when start gets no config; that leaves every flag false, every reference null
 * and the status bar color 0.
 */
package app.activity;

import android.graphics.Color;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.IExceptionHandler;
import com.r2.diablo.arch.componnent.gundamx.core.ResourceInterceptor;

/**
 * FrameworkConfig Object
 *
 */
public class FrameworkConfig {

    /**
     * Null unless it was set on the builder; this class only stores and returns it.
     */
    private IExceptionHandler exceptionHandler;

    /**
     * =========== DEBUG
     */
    private boolean debug;

    /**
     * Start anim switch
     */
    private boolean animationEnabled;

    /**
     * Strict mode switch
     */
    private boolean strictMode;

    private boolean cacheEnabled;

    /**
     * Host for pages that name none. FragmentCenter.launchFragment throws a RuntimeException when
     * no resumed BaseActivity is at hand, the page names no host and this is null.
     */
    private Class<? extends BaseActivity> hostActivity;

    /**
     * When this is not null, FrameworkManager.start gives it the Environment and then sets it on
     * that Environment.
     */
    private FragmentInterceptor interceptor;

    /**
     * An ARGB color int. The builder starts it at opaque white, while the no-arg constructor
     * leaves it at 0.
     */
    private int statusBarColor;

    private ResourceInterceptor resourceInterceptor;

    /**
     * Keeps only the top two pages of a stack shown and hides the ones beneath.
     */
    private boolean fragmentVisibleStateEnabled;

    /**
     * Private so that a filled config comes only from ConfigBuilder.build. Later setter calls on
     * the builder do not change a config that has already been built.
     */
    private FrameworkConfig(ConfigBuilder builder) {

        exceptionHandler = ConfigBuilder.getExceptionHandler(builder);

        debug = ConfigBuilder.isDebug(builder);

        animationEnabled = ConfigBuilder.isAnimationEnabled(builder);

        strictMode = ConfigBuilder.isStrictMode(builder);

        cacheEnabled = ConfigBuilder.isCacheEnabled(builder);

        hostActivity = ConfigBuilder.getHostActivity(builder);

        interceptor = ConfigBuilder.getInterceptor(builder);

        statusBarColor = ConfigBuilder.getStatusBarColor(builder);

        resourceInterceptor = ConfigBuilder.getResourceInterceptor(builder);
        // This field has no static accessor and is read directly, which Java allows because
        // ConfigBuilder is a nested class.
        fragmentVisibleStateEnabled = builder.fragmentVisibleStateEnabled;
    }

    public FrameworkConfig() {

    }

    /**
     * 获取状态栏颜色
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * 获取FramgentActivity
     */
    public Class<? extends BaseActivity> getHostActivity() {
        return hostActivity;
    }

    /**
     * The host of pages that name none; the same as getHostActivity.
     */
    public Class<? extends BaseActivity> getDefaultHostActivity() {
        // Reads the same field as getHostActivity, so the two methods always agree.
        return hostActivity;
    }

    /**
     * 获取拦截器
     */
    public FragmentInterceptor getInterceptor() {
        return interceptor;
    }

    public IExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public ResourceInterceptor getResourceInterceptor() {
        return resourceInterceptor;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * The page stack button is a debug tool.
     */
    public boolean isDebugStackToolEnabled() {
        // Not a separate switch: it returns the debug flag, so enabling debug turns on this tool
        // as well as Logger output.
        return debug;
    }

    public boolean isFragmentVisibleStateEnabled() {
        return fragmentVisibleStateEnabled;
    }

    /**
     * FragmentCenter.startFragment uses this as the page's animation setting when the Bundle has
     * no "extra_ba_anim" entry or there is no Bundle.
     */
    public boolean isStrictMode() {
        return strictMode;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * The only setter on a built config; every other value is fixed once build runs.
     */
    public void setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
        this.resourceInterceptor = resourceInterceptor;
    }

    /**
     * Each setter returns this for chaining. Each build call creates a new config from the values
     * the builder holds at that moment.
     */
    public static final class ConfigBuilder {

        private IExceptionHandler exceptionHandler;

        /**
         * =========== DEBUG
         */
        private boolean debug;

        /**
         * Start anim switch
         */
        private boolean animationEnabled;

        private boolean strictMode;

        private boolean cacheEnabled;

        /**
         * 承载容器 Activity
         */
        private Class<? extends BaseActivity> hostActivity;

        /**
         * 拦截器，当第三方要替换 fragment 前，先走拦截器
         */
        private FragmentInterceptor interceptor;

        private ResourceInterceptor resourceInterceptor;

        /**
         * 状态栏颜色
         */
        private int statusBarColor;
        private boolean fragmentVisibleStateEnabled;

        public ConfigBuilder() {

            // A six-digit color string gets full alpha, so the default is opaque white, which is
            // -1 as an int.
            statusBarColor = Color.parseColor("#FFFFFF");
        }

        /**
         * These static accessors read the builder's private fields for the config's private
         * constructor.
         */
        public static IExceptionHandler getExceptionHandler(ConfigBuilder builder) {
            return builder.exceptionHandler;
        }

        public static boolean isDebug(ConfigBuilder builder) {
            return builder.debug;
        }

        public static boolean isAnimationEnabled(ConfigBuilder builder) {
            return builder.animationEnabled;
        }

        public static boolean isStrictMode(ConfigBuilder builder) {
            return builder.strictMode;
        }

        public static boolean isCacheEnabled(ConfigBuilder builder) {
            return builder.cacheEnabled;
        }

        /**
         * Returns a raw Class, which the constructor assigns to the bounded field. setHostActivity
         * only accepts BaseActivity subclasses, so the stored value fits the bound.
         */
        public static Class getHostActivity(ConfigBuilder builder) {
            return builder.hostActivity;
        }

        public static FragmentInterceptor getInterceptor(ConfigBuilder builder) {
            return builder.interceptor;
        }

        public static int getStatusBarColor(ConfigBuilder builder) {
            return builder.statusBarColor;
        }

        public static ResourceInterceptor getResourceInterceptor(ConfigBuilder builder) {
            return builder.resourceInterceptor;
        }

        public FrameworkConfig build() {

            return new FrameworkConfig(this);
        }

        /**
         * 设置状态栏颜色
         */
        public ConfigBuilder setStatusBarColor(int color) {

            this.statusBarColor = color;

            return this;
        }

        /**
         * 设置FramgentActivity
         */
        public ConfigBuilder setHostActivity(Class<? extends BaseActivity> hostActivity) {

            this.hostActivity = hostActivity;

            return this;
        }

        /**
         * 设置拦截器
         */
        public ConfigBuilder setInterceptor(FragmentInterceptor interceptor) {

            this.interceptor = interceptor;

            return this;
        }

        public ConfigBuilder setExceptionHandler(IExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;

            return this;
        }

        public ConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;

            return this;
        }

        public ConfigBuilder setDebug(boolean debug) {
            this.debug = debug;

            return this;
        }

        public ConfigBuilder setStrictMode(boolean strictMode) {
            this.strictMode = strictMode;

            return this;
        }

        public ConfigBuilder setAnimationEnabled(boolean animationEnabled) {
            this.animationEnabled = animationEnabled;

            return this;
        }

        public ConfigBuilder setFragmentVisibleStateEnabled(boolean enabled) {
            this.fragmentVisibleStateEnabled = enabled;
            return this;
        }

        public ConfigBuilder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            this.resourceInterceptor = resourceInterceptor;

            return this;
        }
    }
}
