/*
 * Holds the pluggable handlers and factories the container reads at run time. A Builder, or its
 * short-name subclass a_2, fills one adapter in place, and callers then read each piece through a
 * getter. Most fields are written by a static setter that takes the target adapter and returns the
 * value it was given; the builder and update methods write the same fields. Four getters fall back
 * to static defaults shared by every adapter without its own value: the bridge API handler, asset
 * loader, built-in library interceptor and pull-refresh factory. The data source factory and
 * devtools handler are instead made per adapter on first use.
 */
package com.taobao.pha.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.concurrent.IThreadHandler;
import com.taobao.pha.core.devtools.DevToolsHandler;
import com.taobao.pha.core.devtools.IDevToolsLoggerHandler;
import com.taobao.pha.core.export.IProgressBarFactory;
import com.taobao.pha.core.jsbridge.IBridgeAPIHandler;
import com.taobao.pha.core.jsbridge.handlers.DefaultAPIHandler;
import com.taobao.pha.core.manifest.IManifestPreProcessor;
import com.taobao.pha.core.model.PageModel;
import com.r2.diablo.sdk.passport.account.base.monitor.IMonitorHandler;
import com.taobao.pha.core.network.INetworkHandler;
import com.taobao.pha.core.network.ISsrFilterHandler;
import com.taobao.pha.core.phacontainer.IDataPrefetchFactory;
import com.taobao.pha.core.phacontainer.pullrefresh.DefaultPullRefreshLayout;
import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout;
import com.taobao.pha.core.phacontainer.pullrefresh.IPullRefreshLayout.IPullRefreshLayoutFactory;
import com.taobao.pha.core.storage.IStorageHandler;
import com.taobao.pha.core.tabcontainer.IDowngradeHandler;
import com.taobao.pha.core.tabcontainer.IPackageResourceHandler;
import com.taobao.pha.core.ui.view.IH5WebViewFactory;
import com.taobao.pha.core.ui.view.IPageViewFactory;
import com.taobao.pha.core.ui.view.IPreRenderWebViewHandler;
import com.taobao.pha.core.ui.view.IWebViewFactory;
import com.taobao.pha.core.utils.DataSource;
import com.taobao.pha.core.utils.IDataSourceProviderFactory;

import java.util.Map;

/**
 * 适配器类
 */
public class PHAAdapter {
    private IStorageHandler storageHandler;
    private INetworkHandler networkHandler;
    private IPackageResourceHandler packageResourceHandler;
    private IDowngradeHandler downgradeHandler;
    private IUserTrack userTrack;
    private IDevToolsLoggerHandler devToolsLoggerHandler;
    private IBridgeAPIHandler bridgeAPIHandler;
    private AssetLoader assetLoader;
    private IWebViewFactory webViewFactory;
    private IH5WebViewFactory h5WebViewFactory;
    private IImageLoader imageLoader;
    private IMonitorHandler monitorHandler;
    private IBroadcastHandler broadcastHandler;
    private IPageViewFactory pageViewFactory;
    private IPageViewFactory fallbackPageViewFactory;
    private IDataPrefetchFactory dataPrefetchFactory;
    private IPullRefreshLayoutFactory pullRefreshLayoutFactory;
    private IPreRenderWebViewHandler preRenderWebViewHandler;
    /**
     * Marked nullable: with no filter set, getSsrFilterHandler returns null and callers have to
     * allow for that.
     */
    @Nullable
    private volatile ISsrFilterHandler ssrFilterHandler;
    /**
     * Holds whatever map withParams or setParams passed in, by reference, so later changes to that
     * map by its owner show through getParams.
     */
    private Map<String, String>    params;
    private ILocaleHandler localeHandler;
    private ILogHandler logHandler;
    /**
     * The thread handler has no fallback; getThreadHandler and b0 return null until one is set.
     */
    private volatile IThreadHandler threadHandler;
    private volatile IDataSourceProviderFactory dataSourceProviderFactory;
    private volatile IProgressBarFactory progressBarFactory;
    private IBuiltInLibraryInterceptor builtInLibraryInterceptor;

    /**
     * Process-wide fallbacks read by the matching getters when an adapter's own field is null. The
     * with... builder methods for these four set the matching default to null. The next getter
     * call on any adapter without its own value then builds a new default, and a default set
     * earlier through setDefault... is dropped.
     */
    private static IBuiltInLibraryInterceptor defaultBuiltInLibraryInterceptor = null;
    private static volatile IBridgeAPIHandler defaultBridgeAPIHandler = null;
    private static AssetLoader defaultAssetLoader = null;
    private static IPullRefreshLayoutFactory defaultPullRefreshLayoutFactory = null;

    /**
     * No setter exists; getDevToolsHandler fills it.
     */
    private DevToolsHandler devToolsHandler;

    private IManifestPreProcessor manifestPreProcessor;

    /**
     * Builds into one adapter made in the constructor. build returns that same instance, so
     * calling build twice gives the same object, and any with... call made after build still
     * changes it.
     */
    public static class Builder {
        private final PHAAdapter adapter;

        public Builder() {
            adapter = new PHAAdapter();
        }

        /**
         * Each with... method writes through the matching static setter and returns this builder
         * for chaining. A null argument is stored as null, which for fields with getter fallbacks
         * brings back the default behaviour.
         */
        @SuppressWarnings("unused")
        public Builder withStorageHandler(IStorageHandler storageHandler) {
            setStorageHandler(adapter, storageHandler);

            return this;
        }

        @SuppressWarnings("unused")
        public Builder withBridgeAPIHandler(IBridgeAPIHandler bridgeAPIHandler) {
            setBridgeAPIHandler(adapter, bridgeAPIHandler);
            // Clears the shared default rather than this adapter's value. Other adapters without
            // their own bridge handler then get a newly made DefaultAPIHandler on their next
            // getBridgeAPIHandler call.
            setDefaultBridgeAPIHandler(null);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withAssetLoader(AssetLoader assetLoader) {
            setAssetLoader(adapter, assetLoader);
            // Same pattern as the bridge handler: the shared default loader is dropped and rebuilt
            // lazily by getAssetLoader for adapters that have none of their own.
            setDefaultAssetLoader(null);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withMonitorHandler(IMonitorHandler monitorHandler) {
            setMonitorHandler(adapter, monitorHandler);

            return this;
        }

        @SuppressWarnings("unused")
        public Builder withUserTrack(IUserTrack userTrack) {
            setUserTrack(adapter, userTrack);

            return this;
        }

        @SuppressWarnings("unused")
        public Builder withWebViewFactory(IWebViewFactory webViewFactory) {
            setWebViewFactory(adapter, webViewFactory);

            return this;
        }
        
        @SuppressWarnings("unused")
        public Builder withH5WebViewFactory(IH5WebViewFactory h5WebViewFactory) {
            setH5WebViewFactory(adapter, h5WebViewFactory);

            return this;
        }

        @SuppressWarnings("unused")
        public Builder withImageLoader(IImageLoader imageLoader) {
            setImageLoader(adapter, imageLoader);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withPackageResourceHandler(IPackageResourceHandler packageResourceHandler) {
            setPackageResourceHandler(adapter, packageResourceHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withNetworkHandler(INetworkHandler networkHandler) {
            setNetworkHandler(adapter, networkHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withBroadcastHandler(IBroadcastHandler broadcastHandler) {
            setBroadcastHandler(adapter, broadcastHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withBuiltInLibraryInterceptor(IBuiltInLibraryInterceptor builtInLibraryInterceptor) {
            setBuiltInLibraryInterceptor(adapter, builtInLibraryInterceptor);
            // Drops the shared default interceptor; getBuiltInLibraryInterceptor recreates a
            // DefaultBuiltInLibraryInterceptor the next time it is needed.
            setDefaultBuiltInLibraryInterceptor(null);
            return this;
        }

        @SuppressWarnings("unused")
        public PHAAdapter.Builder withDowngradeHandler(IDowngradeHandler downgradeHandler) {
            setDowngradeHandler(adapter, downgradeHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withPullRefreshLayoutFactory(IPullRefreshLayoutFactory pullRefreshLayoutFactory) {
            setPullRefreshLayoutFactory(adapter, pullRefreshLayoutFactory);
            // Drops the shared default factory, so adapters without their own get a fresh default
            // factory from getPullRefreshLayoutFactory.
            setDefaultPullRefreshLayoutFactory(null);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withPageViewFactory(IPageViewFactory pageViewFactory) {
            setPageViewFactory(adapter, pageViewFactory);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withPreRenderWebViewHandler(IPreRenderWebViewHandler preRenderWebViewHandler) {
            setPreRenderWebViewHandler(adapter, preRenderWebViewHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withDataPrefetchFactory(IDataPrefetchFactory dataPrefetchFactory) {
            setDataPrefetchFactory(adapter, dataPrefetchFactory);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withParams(Map<String, String> params) {
            setParams(adapter, params);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withSsrFilterHandler(ISsrFilterHandler ssrFilterHandler) {
            setSsrFilterHandler(adapter, ssrFilterHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withLocaleHandler(ILocaleHandler localeHandler) {
            setLocaleHandler(adapter, localeHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withLogHandler(ILogHandler logHandler) {
            setLogHandler(adapter, logHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withThreadHandler(IThreadHandler threadHandler) {
            setThreadHandler(adapter, threadHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withDataSourceProviderFactory(IDataSourceProviderFactory dataSourceProviderFactory) {
            // A factory set here replaces the per-adapter default; without it,
            // getDataSourceProviderFactory builds one on first call.
            setDataSourceProviderFactory(adapter, dataSourceProviderFactory);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withDevToolsLoggerHandler(IDevToolsLoggerHandler devToolsLoggerHandler) {
            setDevToolsLoggerHandler(adapter, devToolsLoggerHandler);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withManifestPreProcessor(IManifestPreProcessor manifestPreProcessor) {
            setManifestPreProcessor(adapter, manifestPreProcessor);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder withProgressBarFactory(IProgressBarFactory progressBarFactory) {
            setProgressBarFactory(adapter, progressBarFactory);
            return this;
        }

        public PHAAdapter build() {
            return adapter;
        }
    }

    /**
     * The Builder under the short names its callers use.
     */
    public static class a_2 extends Builder {
        /**
         * Each short method forwards to the matching with... method and returns this typed as a_2,
         * so a chain keeps access to the short names; calling an inherited with... method returns
         * Builder and loses them. There are no short names for the package resource, built-in
         * library interceptor, locale, thread or manifest pre-processor handlers, so those need
         * the inherited with... methods.
         */
        public a_2 q(Map<String, String> params) { withParams(params); return this; }
        public a_2 j(IImageLoader imageLoader) { withImageLoader(imageLoader); return this; }
        /**
         * Goes through withAssetLoader, so it also clears the shared default loader.
         */
        public a_2 b(AssetLoader assetLoader) { withAssetLoader(assetLoader); return this; }
        public a_2 A(IWebViewFactory webViewFactory) { withWebViewFactory(webViewFactory); return this; }
        public a_2 i(IH5WebViewFactory h5WebViewFactory) { withH5WebViewFactory(h5WebViewFactory); return this; }
        public a_2 s(IPageViewFactory pageViewFactory) { withPageViewFactory(pageViewFactory); return this; }
        public a_2 t(IPreRenderWebViewHandler handler) { withPreRenderWebViewHandler(handler); return this; }
        public a_2 e(IDataPrefetchFactory dataPrefetchFactory) { withDataPrefetchFactory(dataPrefetchFactory); return this; }
        public a_2 m(ILogHandler logHandler) { withLogHandler(logHandler); return this; }
        public a_2 o(IMonitorHandler monitorHandler) { withMonitorHandler(monitorHandler); return this; }
        public a_2 x(IStorageHandler storageHandler) { withStorageHandler(storageHandler); return this; }
        public a_2 z(IUserTrack userTrack) { withUserTrack(userTrack); return this; }
        public a_2 p(INetworkHandler networkHandler) { withNetworkHandler(networkHandler); return this; }
        /**
         * Also clears the shared default bridge handler, as withBridgeAPIHandler does.
         */
        public a_2 k(IBridgeAPIHandler bridgeAPIHandler) { withBridgeAPIHandler(bridgeAPIHandler); return this; }
        public a_2 c(IBroadcastHandler broadcastHandler) { withBroadcastHandler(broadcastHandler); return this; }
        public a_2 h(IDowngradeHandler downgradeHandler) { withDowngradeHandler(downgradeHandler); return this; }
        public a_2 f(IDataSourceProviderFactory factory) { withDataSourceProviderFactory(factory); return this; }
        public a_2 g(IDevToolsLoggerHandler handler) { withDevToolsLoggerHandler(handler); return this; }
        public a_2 w(ISsrFilterHandler ssrFilterHandler) { withSsrFilterHandler(ssrFilterHandler); return this; }
        /**
         * Also clears the shared default pull-refresh factory.
         */
        public a_2 v(IPullRefreshLayoutFactory factory) { withPullRefreshLayoutFactory(factory); return this; }
        public a_2 u(IProgressBarFactory progressBarFactory) { withProgressBarFactory(progressBarFactory); return this; }
        /**
         * Ends the chain and returns the same adapter build would.
         */
        public PHAAdapter a() { return build(); }
    }

    public IStorageHandler getStorageHandler() {
        return storageHandler;
    }

    /**
     * Shape shared by each setter that takes an adapter: it writes into the given adapter and
     * returns the argument unchanged, so the call can be used inline. Passing a null adapter
     * throws NullPointerException.
     */
    public static IStorageHandler setStorageHandler(PHAAdapter adapter, IStorageHandler storageHandler) {
        adapter.storageHandler = storageHandler;
        return storageHandler;
    }

    public INetworkHandler getNetworkHandler() {
        return networkHandler;
    }

    public static INetworkHandler setNetworkHandler(PHAAdapter adapter, INetworkHandler networkHandler) {
        adapter.networkHandler = networkHandler;
        return networkHandler;
    }

    public IPackageResourceHandler getPackageResourceHandler() {
        return packageResourceHandler;
    }

    public static IPackageResourceHandler setPackageResourceHandler(PHAAdapter adapter, IPackageResourceHandler packageResourceHandler) {
        adapter.packageResourceHandler = packageResourceHandler;
        return packageResourceHandler;
    }

    /**
     * Replaces the handler on an adapter after it was built, with the same effect as
     * setPackageResourceHandler on this instance.
     */
    public void updatePackageResourceHandler(IPackageResourceHandler packageResourceHandler) {
        this.packageResourceHandler = packageResourceHandler;
    }

    public IDowngradeHandler getDowngradeHandler() {
        return downgradeHandler;
    }

    /**
     * Short-name alias of getDowngradeHandler.
     */
    public IDowngradeHandler L() {
        return getDowngradeHandler();
    }

    public static IDowngradeHandler setDowngradeHandler(PHAAdapter adapter, IDowngradeHandler downgradeHandler) {
        adapter.downgradeHandler = downgradeHandler;
        return downgradeHandler;
    }

    /**
     * Post-build counterpart of setDowngradeHandler; the new handler is what later
     * getDowngradeHandler and L calls return.
     */
    public void updateDowngradeHandler(IDowngradeHandler downgradeHandler) {
        this.downgradeHandler = downgradeHandler;
    }

    public static IUserTrack setUserTrack(PHAAdapter adapter, IUserTrack userTrack) {
        adapter.userTrack = userTrack;
        return userTrack;
    }

    public IUserTrack getUserTrack() {
        return userTrack;
    }

    /**
     * With no adapter-level handler, falls back to the shared default, creating a
     * DefaultAPIHandler under the DefaultAPIHandler class lock when none exists. The default is
     * copied into a local inside the lock and that local is returned. A change to the default
     * after the lock is released therefore does not alter this call's result.
     */
    @NonNull
    public IBridgeAPIHandler getBridgeAPIHandler() {
        if (bridgeAPIHandler == null) {
            IBridgeAPIHandler handler;
            synchronized (DefaultAPIHandler.class) {
                if (defaultBridgeAPIHandler == null) {
                    defaultBridgeAPIHandler = new DefaultAPIHandler();
                }
                handler = defaultBridgeAPIHandler;
            }

            return handler;
        }

        return bridgeAPIHandler;
    }

    public static IBridgeAPIHandler setBridgeAPIHandler(PHAAdapter adapter, IBridgeAPIHandler bridgeAPIHandler) {
        adapter.bridgeAPIHandler = bridgeAPIHandler;
        return bridgeAPIHandler;
    }

    /**
     * Sets the fallback for every adapter that has no bridge handler of its own. Passing null, as
     * withBridgeAPIHandler does, makes the next fallback in getBridgeAPIHandler build a new
     * DefaultAPIHandler.
     */
    public static IBridgeAPIHandler setDefaultBridgeAPIHandler(IBridgeAPIHandler bridgeAPIHandler) {
        defaultBridgeAPIHandler = bridgeAPIHandler;
        return bridgeAPIHandler;
    }


    /**
     * An adapter-level loader wins; otherwise the shared default is returned, created as a plain
     * AssetLoader the first time it is needed. AssetLoader caches the bridge script in a static
     * field, so swapping loaders does not re-read a script already loaded through the base
     * getBridgeJSContent.
     */
    public AssetLoader getAssetLoader() {
        if (assetLoader == null) {
            if (defaultAssetLoader == null) {
                defaultAssetLoader = new AssetLoader();
            }
            return defaultAssetLoader;
        }
        return assetLoader;
    }

    public static AssetLoader setAssetLoader(PHAAdapter adapter, AssetLoader assetLoader) {
        adapter.assetLoader = assetLoader;
        return assetLoader;
    }

    /**
     * Null here makes getAssetLoader create a new default on its next fallback.
     */
    public static AssetLoader setDefaultAssetLoader(AssetLoader assetLoader) {
        defaultAssetLoader = assetLoader;
        return assetLoader;
    }


    public static IWebViewFactory setWebViewFactory(PHAAdapter adapter, IWebViewFactory webViewFactory) {
        adapter.webViewFactory = webViewFactory;
        return webViewFactory;
    }

    /**
     * No fallback: returns null until a factory is set, unlike the asset loader or pull-refresh
     * factory getters.
     */
    public IWebViewFactory getWebViewFactory() {
        return webViewFactory;
    }
    
    public static IH5WebViewFactory setH5WebViewFactory(PHAAdapter adapter, IH5WebViewFactory h5WebViewFactory) {
        adapter.h5WebViewFactory = h5WebViewFactory;
        return h5WebViewFactory;
    }

    public IH5WebViewFactory getH5WebViewFactory() {
        return h5WebViewFactory;
    }

    public static IImageLoader setImageLoader(PHAAdapter adapter, IImageLoader imageLoader) {
        adapter.imageLoader = imageLoader;
        return imageLoader;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public static IMonitorHandler setMonitorHandler(PHAAdapter adapter, IMonitorHandler monitorHandler) {
        adapter.monitorHandler = monitorHandler;
        return monitorHandler;
    }

    public IMonitorHandler getMonitorHandler() {
        return monitorHandler;
    }

    public static IBroadcastHandler setBroadcastHandler(PHAAdapter adapter, IBroadcastHandler broadcastHandler) {
        adapter.broadcastHandler = broadcastHandler;
        return broadcastHandler;
    }

    public IBroadcastHandler getBroadcastHandler() {
        return broadcastHandler;
    }

    public static IBuiltInLibraryInterceptor setBuiltInLibraryInterceptor(PHAAdapter adapter, IBuiltInLibraryInterceptor builtInLibraryInterceptor) {
        adapter.builtInLibraryInterceptor = builtInLibraryInterceptor;
        return builtInLibraryInterceptor;
    }

    /**
     * Same fallback shape as getAssetLoader: own value first, else the shared default, created as
     * DefaultBuiltInLibraryInterceptor the first time it is needed.
     */
    public IBuiltInLibraryInterceptor getBuiltInLibraryInterceptor() {
        if (builtInLibraryInterceptor == null) {
            if (defaultBuiltInLibraryInterceptor == null) {
                defaultBuiltInLibraryInterceptor = new DefaultBuiltInLibraryInterceptor();
            }
            return defaultBuiltInLibraryInterceptor;
        }
        return builtInLibraryInterceptor;
    }

    public static IBuiltInLibraryInterceptor setDefaultBuiltInLibraryInterceptor(IBuiltInLibraryInterceptor builtInLibraryInterceptor) {
        defaultBuiltInLibraryInterceptor = builtInLibraryInterceptor;
        return builtInLibraryInterceptor;
    }

    public static IPageViewFactory setPageViewFactory(PHAAdapter adapter, IPageViewFactory pageViewFactory) {
        adapter.pageViewFactory = pageViewFactory;
        return pageViewFactory;
    }

    public IPageViewFactory getPageViewFactory() {
        return this.pageViewFactory;
    }

    /**
     * Returns this adapter's factory if set. Otherwise returns the shared default, created the
     * first time it is needed as a factory that builds a DefaultPullRefreshLayout from the context
     * and ignores the page model. The chained assignment stores the new factory in both the static
     * field and the local in one step.
     */
    @NonNull
    public IPullRefreshLayoutFactory getPullRefreshLayoutFactory() {
        IPullRefreshLayoutFactory result;
        if (pullRefreshLayoutFactory == null) {
            result = defaultPullRefreshLayoutFactory;
            if (result == null) {
                result = defaultPullRefreshLayoutFactory = new IPullRefreshLayoutFactory() {
                    @Override
                    public IPullRefreshLayout createPullRefreshLayout(Context context, PageModel pageModel) {
                        return new DefaultPullRefreshLayout(context);
                    }
                };
            }
        }
        else {
            result = pullRefreshLayoutFactory;
        }

        return result;
    }

    public static IPullRefreshLayoutFactory setPullRefreshLayoutFactory(PHAAdapter adapter, IPullRefreshLayoutFactory pullRefreshLayoutFactory) {
        adapter.pullRefreshLayoutFactory = pullRefreshLayoutFactory;

        return pullRefreshLayoutFactory;
    }

    /**
     * Null here makes the next fallback in getPullRefreshLayoutFactory create a new default
     * factory.
     */
    public static IPullRefreshLayoutFactory setDefaultPullRefreshLayoutFactory(IPullRefreshLayoutFactory defaultFactory) {
        defaultPullRefreshLayoutFactory = defaultFactory;

        return defaultFactory;
    }

    public IPreRenderWebViewHandler getPreRenderWebViewHandler() {
        return preRenderWebViewHandler;
    }

    public static IPreRenderWebViewHandler setPreRenderWebViewHandler(PHAAdapter adapter, IPreRenderWebViewHandler preRenderWebViewHandler) {
        adapter.preRenderWebViewHandler = preRenderWebViewHandler;
        return preRenderWebViewHandler;
    }

    public IDataPrefetchFactory getDataPrefetchFactory() {
        return this.dataPrefetchFactory;
    }

    public static IDataPrefetchFactory setDataPrefetchFactory(PHAAdapter adapter, IDataPrefetchFactory dataPrefetchFactory) {
        adapter.dataPrefetchFactory = dataPrefetchFactory;
        return dataPrefetchFactory;
    }



    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Takes and returns a raw Map, so withParams can pass its Map<String, String> straight
     * through; the field keeps that reference.
     */
    public static Map setParams(PHAAdapter adapter, Map params) {
        adapter.params = params;
        return params;
    }

    public static ISsrFilterHandler setSsrFilterHandler(PHAAdapter adapter, ISsrFilterHandler ssrFilterHandler) {
        adapter.ssrFilterHandler = ssrFilterHandler;
        return ssrFilterHandler;
    }

    public ISsrFilterHandler getSsrFilterHandler() {return  this.ssrFilterHandler;}


    public ILocaleHandler getLocaleHandler() {
        return localeHandler;
    }

    public static ILocaleHandler setLocaleHandler(PHAAdapter adapter, ILocaleHandler localeHandler) {
        adapter.localeHandler = localeHandler;
        return localeHandler;
    }

    public static ILogHandler setLogHandler(PHAAdapter adapter, ILogHandler logHandler) {
        adapter.logHandler = logHandler;
        return logHandler;
    }

    public ILogHandler getLogHandler() {
        return logHandler;
    }

    public IThreadHandler getThreadHandler() {
        return threadHandler;
    }

    /**
     * Short-name alias of getThreadHandler; returns null when no thread handler is set.
     */
    public IThreadHandler b0() {
        return getThreadHandler();
    }

    public static IThreadHandler setThreadHandler(PHAAdapter adapter, IThreadHandler threadHandler) {
        adapter.threadHandler = threadHandler;
        return threadHandler;
    }

    /**
     * With no factory set, installs one on this adapter whose instantiate builds a DataSource from
     * the uri and task config, leaving the resources array unused. It then stays until
     * setDataSourceProviderFactory replaces it. A factory set through the builder is returned as
     * is.
     */
    @NonNull
    public IDataSourceProviderFactory getDataSourceProviderFactory() {
        if (dataSourceProviderFactory == null) {
            synchronized (this) {
                dataSourceProviderFactory = new IDataSourceProviderFactory() {
                    @NonNull
                    @Override
                    public DataSource instantiate(@NonNull Uri uri, @NonNull JSONObject taskConfig, @Nullable JSONArray resources) {
                        return new DataSource(uri, taskConfig);
                    }
                };
            }
        }
        return dataSourceProviderFactory;
    }

    public static IDataSourceProviderFactory setDataSourceProviderFactory(PHAAdapter adapter, IDataSourceProviderFactory dataSourceProviderFactory) {
        adapter.dataSourceProviderFactory = dataSourceProviderFactory;
        return dataSourceProviderFactory;
    }

    public IDevToolsLoggerHandler getDevToolsLoggerHandler() {
        return devToolsLoggerHandler;
    }

    public static IDevToolsLoggerHandler setDevToolsLoggerHandler(PHAAdapter adapter, IDevToolsLoggerHandler devToolsLoggerHandler) {
        adapter.devToolsLoggerHandler = devToolsLoggerHandler;
        return devToolsLoggerHandler;
    }

    /**
     * Made lazily per adapter, so two adapters hold separate DevToolsHandler instances.
     */
    public DevToolsHandler getDevToolsHandler() {
        if (devToolsHandler == null) {
            devToolsHandler = new DevToolsHandler();
        }
        return devToolsHandler;
    }

    public IManifestPreProcessor getManifestPreProcessor() {
        return manifestPreProcessor;
    }

    public static IManifestPreProcessor setManifestPreProcessor(PHAAdapter adapter, IManifestPreProcessor manifestPreProcessor) {
        adapter.manifestPreProcessor = manifestPreProcessor;
        return manifestPreProcessor;
    }

    public IProgressBarFactory getProgressBarFactory() {
        return progressBarFactory;
    }

    /**
     * Short-name alias of getProgressBarFactory; null when none is set.
     */
    public IProgressBarFactory X() {
        return getProgressBarFactory();
    }

    public static IProgressBarFactory setProgressBarFactory(PHAAdapter adapter, IProgressBarFactory progressBarFactory) {
        adapter.progressBarFactory = progressBarFactory;
        return progressBarFactory;
    }
}
