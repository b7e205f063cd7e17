/*
 * Sets up the PHA page container and routes navigation either into it or away from it. Settings
 * come from an ApplicationPHAAdaterCallback passed to init, or from an IContainerAdapter and
 * ContainerPageConfig passed to initialize. The static helpers navUrl, createAdapterWebView,
 * getPHAContainer and getRequestPublicParams check the callback first, then the adapter, then use
 * defaults. init builds the PHA adapter with web view, prefetch, storage, network and logging
 * handlers, registers JS bridge plugins and a navigation interceptor, and records success in a
 * static flag. navIntercept then rewrites navigation parameters and sends a URL to its downgrade
 * target unless it carries pha=true and both readiness flags are set.
 */
package com.r2.diablo.sdk.pha.adapter;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.CoreEventCallback;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.container_abstract.IContainer;
import com.r2.diablo.container_abstract.IContainerAdapter;
import com.r2.diablo.container_abstract.IContainerEntry;
import com.r2.diablo.sdk.pha.adapter.devtools.WVDevTools;
import com.r2.diablo.sdk.pha.adapter.h5.PHAAdapterWebView;
import com.r2.diablo.sdk.pha.adapter.jsbridge.PHAMtopClientCaller;
import com.r2.diablo.sdk.pha.adapter.jsbridge.TBAPIHandler;
import com.r2.diablo.sdk.pha.adapter.jsbridge.TBPHAJSBridge;
import com.r2.diablo.sdk.pha.adapter.view.TBDataSourceProvider;
import com.r2.diablo.sdk.pha.assets.TBAssetsHandler;
import com.r2.diablo.sdk.pha.devTools.TBRVLogger;
import com.r2.diablo.sdk.pha.image.PhenixImageLoader;
import com.r2.diablo.sdk.pha.log.TBLogHandler;
import com.r2.diablo.sdk.passport.account.base.monitor.DefaultMonitorHandler;
import com.r2.diablo.sdk.pha.monitor.DefaultUserTrack;
import com.r2.diablo.sdk.pha.mtop.MtopClientPublicParamsCaller;
import com.r2.diablo.sdk.pha.mtop.MtopPrefetchHandler;
import com.r2.diablo.sdk.pha.network.TBNetworkHandler;
import com.r2.diablo.sdk.pha.storage.TBStorageHandler;
import com.r2.diablo.sdk.pha.webview.PHAPopUpWebView;
import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;
import com.taobao.mtop.SsrFilter;
import com.taobao.pha.core.IConfigProvider;
import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.manifest.b_2;
import com.taobao.pha.core.model.PageModel;
import com.taobao.pha.core.mtop.IDataPrefetchHandler;
import com.taobao.pha.core.mtop.IDataPrefetchProxy;
import com.taobao.pha.core.network.ISsrFilterHandler;
import com.taobao.pha.core.phacontainer.IDataPrefetchFactory;
import com.taobao.pha.core.ui.view.IH5WebViewFactory;
import com.taobao.pha.core.ui.view.IPageView;
import com.taobao.pha.core.ui.view.IPageViewFactory;
import com.taobao.pha.core.ui.view.IPreRenderWebViewHandler;
import com.taobao.pha.core.ui.view.IWebView;
import com.taobao.pha.core.ui.view.IWebViewFactory;
import com.taobao.pha.core.utils.IDataSourceProviderFactory;
import com.taobao.pha.core.utils.d_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import nav.container.ContainerPageConfig;
import logger.AppLogger;
import app.pha.PhaPrefetchManager;

/**
 * AutoService lists this class as an IContainerEntry. Every field except mConfigProvider is
 * static, so each instance shares the same init flags, callback and adapter.
 */
@AutoService(IContainerEntry.class)
@Keep
public class PHAInitializer implements Serializable, IContainerEntry {

    private static final String TAG = "PHAInitializer";

    /**
     * getPHAContainer uses this same literal id when it builds its page type in callback mode.
     */
    public static final String PHA = "pha_fragment_biz_container";

    public static final String PHA_BASE = "pha_fragment_base_container";

    /**
     * Becomes true only at the end of an init pass that finishes without throwing. A failed or
     * early-returning pass leaves it false, so a later call runs the setup again.
     */
    private static final AtomicBoolean sHasInited = new AtomicBoolean(false);

    /**
     * Filled on the first getPHAContainer call and returned unchanged afterwards, even if the
     * callback or config changes later.
     */
    private static Navigation.PageType sPHABIZContainer = null;

    /**
     * Only the first non-null callback given to init is kept, because init assigns it only while
     * this is null.
     */
    public static ApplicationPHAAdaterCallback phaAdaterCallback = null;

    /**
     * Adapter and page config are stored by initialize before it calls init, so init can register
     * the interceptor with the config.
     */
    private static IContainerAdapter sContainerAdapter = null;

    private static ContainerPageConfig sContainerConfig = null;

    /**
     * Each call returns a new handler whose stat ignores every message and map. init passes it to
     * DefaultMonitorHandler.
     */
    public static BizStatHandler adapterStatCallBack() {
        return new BizStatHandler() {
            @Override
            public void stat(String message, HashMap<String, String> hashMap) {
            }
        };
    }

    public static void navUrl(String urlStr, Bundle bundle) {
        if (phaAdaterCallback!=null) {
            Uri uri = Uri.parse(urlStr);
            boolean result = isMatchPhaUrl(uri);
            if (result) {
                Navigation.jumpTo(phaAdaterCallback.adapterPHAFragment().getName(), bundle);
            } else {
                Navigation.jumpTo(phaAdaterCallback.adapterDowngradeFragment().getName(), bundle);
            }
        } else if (sContainerAdapter!=null) {
            Uri uri = Uri.parse(urlStr);
            boolean hasPhaParam = hasMatchPhaUrl(uri);
            if (!hasPhaParam && !isMatchPhaUrl(uri)) {
                Navigation.jumpTo(Uri.parse(urlStr), bundle);
            } else {
                Navigation.jumpTo(sContainerConfig.getPageType(), bundle);
            }
        } else {
            // With neither a callback nor an adapter, the URL is handed to Navigation as it is.
            Navigation.jumpTo(Uri.parse(urlStr), bundle);
        }
    }


    /**
     * 创建适配{@link com.taobao.pha.core.ui.PHAFragment}的Webview
     * 必须保证非null
     */
    public static PHAWVUCWebView createAdapterWebView(Context context) {
        // The callback's web view is returned as is, after its creation time in milliseconds is
        // logged.
        if (phaAdaterCallback != null) {
            long current = System.currentTimeMillis();
            PHAWVUCWebView phawvucWebView = phaAdaterCallback.createAdapterWebView(context);
            long gap = System.currentTimeMillis() - current;
            AppLogger.debug("PHAInitializer,PHAWVUCWebView==>created duration:" + gap);
            return phawvucWebView;
        } else {
            if (sContainerAdapter!=null && sContainerAdapter.getWebContainerAdapter()!=null) {
                long current = System.currentTimeMillis();
                WVUCWebView wvucWebView = sContainerAdapter.getWebContainerAdapter().getWebContainerView(context);
                long gap = System.currentTimeMillis() - current;
                AppLogger.debug("PHAInitializer,PHAWVUCWebView==>created duration:" + gap);
                // An adapter view of any other type, or a null one, is dropped and falls through
                // to the plain PHAWVUCWebView created below.
                if (wvucWebView instanceof PHAWVUCWebView) {
                    return (PHAWVUCWebView) wvucWebView;
                }
            }
        }
        return new PHAWVUCWebView(context);
    }

    /**
     * The page type is resolved once and cached. Callback mode builds it from the callback's PHA
     * fragment class name, and adapter mode takes it from the stored container config.
     */
    public static Navigation.PageType getPHAContainer() {
        if (sPHABIZContainer != null) {
            return sPHABIZContainer;
        } else if (phaAdaterCallback!=null) {
            if (sPHABIZContainer == null) {
                sPHABIZContainer = new Navigation.PageType("pha_fragment_biz_container", "PHABIZ容器",
                        phaAdaterCallback.adapterPHAFragment().getName());
            }
            return sPHABIZContainer;
        } else {
            if (sPHABIZContainer == null) {
                sPHABIZContainer = sContainerConfig.getPageType();
            }
            return sPHABIZContainer;
        }
    }

    /**
     * Reads only the UC core flag. Use isInitialized to also require a finished init.
     */
    public static boolean isUcCoreReady() {
        if (sUCCoreIsReady.get()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The callback's parameters win over the adapter's. With neither, a new empty map is returned.
     */
    public static HashMap<String, String> getRequestPublicParams() {
        if (phaAdaterCallback != null) {
            return phaAdaterCallback.adapterMtopClientPublicParamsCaller();
        } else if (sContainerAdapter != null){
            // The adapter's map is cast, so it must really be a HashMap or a ClassCastException is
            // thrown.
            return (HashMap<String, String>) sContainerAdapter.getMTopParamsAdapter().getMTopClientPublicParams();
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Same as the four-argument init with no factory provider.
     */
    public static void init(final Application application,
                            final ApplicationPHAAdaterCallback callback,
                            final Map<String, String> configParams) {
        init(application, callback, null, configParams);
    }

    public static void init(final Application application,
                            final ApplicationPHAAdaterCallback callback,
                            final PHAFactoryProvider factoryProvider,
                            final Map<String, String> configParams) {
        // Runs on every call, even when init has already succeeded.
        PHAMtopClientCaller.register();
        if (sHasInited.get()) {
            return;
        }
        try {
            if (phaAdaterCallback == null) {
                phaAdaterCallback = callback;
            }
            // When f_2.e() returns true, init stops here. sHasInited stays false, and the UC core
            // event callback below is not registered.
            if (f_2.e()) {
                return;
            }
            // The caller's map is copied, then appGroup and appName overwrite any entries with
            // those keys. A null configParams makes the copy throw; the catch below logs it and
            // leaves init unfinished.
            Map<String, String> params = new HashMap<>(configParams);
            params.put("appGroup", "AliApp");
            params.put("appName", DiablobaseApp.getInstance().getName());
            final PHAAdapter.a_2 builder = new PHAAdapter.a_2()
                    .q(params)
                    .j(new PhenixImageLoader())
                    .b(new TBAssetsHandler())
                    .A(new IWebViewFactory() {
                        @Override
                        public IWebView createWebView(@NonNull Context context, @Nullable String s, Map<String, Object> map) {
                            // The popup type gets a popup web view built with the extra map. Every
                            // other type, including null, gets the shared adapter web view.
                            if ("popup".equals(s)) {
                                return new PHAAdapterWebView(new PHAPopUpWebView(context, map));
                            } else {
                                return new PHAAdapterWebView(createAdapterWebView(context));
                            }
                        }
                    })
                    .i(new IH5WebViewFactory() {
                        @Override
                        public IWebView createH5WebView(@NonNull Context context, @NonNull AppController appController,
                                                          @Nullable PageModel pageModel) {
                            // An H5 web view is made only when the manifest enables the WV
                            // extension. Otherwise null is returned.
                            if (appController != null && appController.getManifestModel() != null) {
                                boolean enableWVExt;
                                enableWVExt = appController.getManifestModel().enableWVExtension;
                                if (enableWVExt) {
                                    return new PHAAdapterWebView(createAdapterWebView(context));
                                }
                            }
                            return null;
                        }
                    })
                    .s(new IPageViewFactory() {
                        @Override
                        public IPageView createPageView(@NonNull AppController appController, @NonNull PageModel pageModel, @Nullable String s, Map<String, Object> map) {
                            // Always returns null for every page.
                            return null;
                        }
                    })
                    .t(new IPreRenderWebViewHandler() {
                        @Override
                        public IWebView getPrerenderWebView(@NonNull AppController appController, @NonNull PageModel pageModel, @Nullable String s, Map<String, String> map) {
                            // Looks up a prerendered view by page URL. An empty URL skips the
                            // lookup and yields null.
                            PHAWVUCWebView phawvucWebView = null;
                            String url = pageModel.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                phawvucWebView =
                                        PhaPrefetchManager.getInstance().getPreRender(url, appController.getContext(), map);
                            }
                            // Before the prerendered view is reused, its page-start and preload
                            // timestamps and the URL are passed to the app controller's monitor
                            // controller.
                            if (phawvucWebView != null) {
                                appController.getMonitorController().r(
                                        phawvucWebView.mPageStart,
                                        phawvucWebView.mPreloadStartLoad,
                                        phawvucWebView.mPreloadPageFinishedLoad,
                                        url);
                                return new PHAAdapterWebView(phawvucWebView);
                            }
                            return null;
                        }
                    })
                    .e(new IDataPrefetchFactory() {
                        // One prefetch handler is created lazily and shared across every request
                        // from this factory.
                        public MtopPrefetchHandler mtopHandler = null;

                        @MainThread
                        @Override
                        public IDataPrefetchHandler createDataPrefetchHandler(String name) {
                            // An empty name and "mtop" both map to the shared handler, and any
                            // other name gets null. The lazy creation has no locking and depends
                            // on the main-thread contract in the annotation.
                            if (TextUtils.isEmpty(name) || "mtop".equals(name)) {
                                if (mtopHandler == null) {
                                    mtopHandler = new MtopPrefetchHandler(new MtopClientPublicParamsCaller() {
                                        @Override
                                        public HashMap<String, String> getPublicParams() {
                                            // Defers to getRequestPublicParams each time it is
                                            // asked, so the callback-or-adapter choice is made at
                                            // request time, not when the handler is built.
                                            return getRequestPublicParams();
                                        }
                                    });
                                }
                                return mtopHandler;
                            }
                            return null;
                        }

                        @Override
                        public IDataPrefetchProxy createDataPrefetchProxy(@NonNull AppController appController, String s) {
                            // Always returns null for every controller.
                            return null;
                        }
                    })
                    .m(new TBLogHandler())
                    .o(new DefaultMonitorHandler(adapterStatCallBack()))
                    .x(new TBStorageHandler())
                    .z(new DefaultUserTrack())
                    .p(new TBNetworkHandler())
                    .k(new TBAPIHandler())
                    .c(new TBBroadcastHandler())
                    .h(new TBDowngradeHandler(callback))
                    .f(new IDataSourceProviderFactory() {
                        @NonNull
                        @Override
                        public com.taobao.pha.core.utils.b_2 instantiate(@NonNull Uri uri, @NonNull JSONObject jsonObject, @Nullable JSONArray jsonArray) {
                            return new TBDataSourceProvider(uri, jsonObject, jsonArray);
                        }
                    })
                    .g(new TBRVLogger())
                    .w(new ISsrFilterHandler() {
                        @Override
                        public boolean validate(String urlStr) {
                            return SsrFilter.validate(urlStr);
                        }
                    });
            // The provider gets the builder after every default handler is set and before it is
            // built.
            if (factoryProvider != null) {
                factoryProvider.applyFactories(builder);
            }

            // Dev tools are enabled when com.taobao.pha.core.utils.a_2.D() returns true or when
            // the base provider enables them.
            f_2.g(application, builder.a(), new TBConfigProvider() {
                @Override
                public boolean enableDevTools() {
                    boolean debugMode = com.taobao.pha.core.utils.a_2.D();
                    return debugMode || super.enableDevTools();
                }
            });
            // Both bridge names resolve to the same TBPHAJSBridge class.
            WVPluginManager.registerPlugin("PHAJSBridge", TBPHAJSBridge.class);
            WVPluginManager.registerPlugin("PHABridge", TBPHAJSBridge.class);
            WVPluginManager.registerPlugin("WVDevTools", WVDevTools.class);
            WVPluginManager.registerPlugin("WVNative", TBNative.class);

            // The interceptor is built from the callback if there is one, otherwise from the
            // stored container config. With neither, no interceptor is added.
            if (phaAdaterCallback != null) {
                Navigation.addInterceptor(new PHANavigationCheckInterceptor(phaAdaterCallback));
            } else {
                if (sContainerConfig!=null) {
                    Navigation.addInterceptor(new PHANavigationCheckInterceptor(sContainerConfig));
                }
            }
            // Reached only when everything above succeeded, which is what makes isAvailable true.
            sHasInited.compareAndSet(false, true);
            Log.d(TAG, "PHA V2 initialized succeed.");
        } catch (Throwable e) {
            Log.e(TAG, "PHA V2 initialized failed." + e.getMessage());
            e.printStackTrace();
        }
        // Registered both after success and after a caught failure, but not when one of the early
        // returns above ran. The UC ready flag is set only once the UC core reports it is
        // prepared.
        WVCoreSettings.getInstance().setCoreEventCallback(new CoreEventCallback() {
            @Override
            public void onUCCorePrepared() {
                Log.d(TAG, "on UCCore Prepared.");
                sUCCoreIsReady.compareAndSet(false, true);
            }
        });
    }

    /**
     * Returns a new fragment on each call.
     */
    @Override
    @NonNull
    public IContainer getContainer() {
        return new DiabloBasePHAFragment();
    }

    @Override
    @NonNull
    public String getContainerName() {
        return "pha";
    }

    private static AtomicBoolean sUCCoreIsReady = new AtomicBoolean(false);

    @Override
    public void initialize(@NonNull ContainerPageConfig containerPageConfig, @NonNull IContainerAdapter iContainerAdapter) {
        sContainerAdapter = iContainerAdapter;
        sContainerConfig = containerPageConfig;
        init(DiablobaseApp.getInstance().getApplication(), null,  new HashMap<String, String>());
    }

    @Override
    public boolean isAvailable() {
        return sHasInited.get();
    }

    /**
     * Reports enabled in every case.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean matchNavUri(@NonNull Uri uri) {
        return isMatchPhaUrl(uri);
    }

    private static boolean isMatchPhaUrl(Uri uri) {
        return "true".equals(uri.getQueryParameter("pha")) && uri.getScheme() != null
                && uri.getScheme().startsWith("http");
    }


    /**
     * True for any non-empty pha value, including "false".
     */
    private static boolean hasMatchPhaUrl(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("pha"));
    }

    /**
     * mConfigProvider must already be set; navIntercept assigns it before calling this.
     */
    private boolean enableByUri(Uri uri) {
        return mConfigProvider.enable() && !mConfigProvider.isInManifestBlockList(uri);
    }

    @Override
    public void navIntercept(@NonNull Navigation.Action navigationAction) {
        AppLogger.debug("PHAInitializer==>Nav to " + navigationAction.targetClassName);
        String targetUrlStr = navigationAction.params.getString("url");
        if (TextUtils.isEmpty(targetUrlStr)) {
            targetUrlStr = navigationAction.params.getString("pha_fragment_uri");
        }
        if (TextUtils.isEmpty(targetUrlStr)) {
            return;
        }
        Uri uri = Uri.parse(targetUrlStr);
        boolean isMatchKey = "true".equals(uri.getQueryParameter("pha"));
        String manifestUrl = uri.getQueryParameter("pha_manifest");
        String downgradeUrl = uri.getQueryParameter("downgradeUrl");

        if (!isMatchKey || !isInitialized()) {
            if (!TextUtils.isEmpty(downgradeUrl)) {
                navigationAction.params.putString("url", downgradeUrl);
            } else {
                navigationAction.params.putString("url", uri.toString().replace("pha=true", "pha=false"));
            }
            return;
        }
        // Fetched lazily and cached per instance, not statically.
        if (mConfigProvider == null) {
            mConfigProvider = f_2.b();
        }
        if (!uri.isHierarchical()) {
            return;
        }
        if (!enableByUri(uri)) {
            return;
        }

        // A preset manifest is requested only when the config allows it and the URL carries a
        // pha_manifest parameter.
        boolean enableManifestPreset = mConfigProvider.enableManifestPreset() && manifestUrl != null;
        final long timestamp = SystemClock.uptimeMillis();
        // The hash returned by b_2.m().s(uri) is stored with the launch time so the container side
        // can pair this navigation with its manifest load.
        int manifestUriHash = b_2.m().s(uri);
        d_2.c(TAG, "pha manifest start to load");
        navigationAction.params.putInt("manifest_uri_hashcode", manifestUriHash);
        navigationAction.params.putLong("pha_timestamp", timestamp);

        navigationAction.params.putBoolean("pha_enable_manifest", true);
        navigationAction.params.putBoolean("pha_enable_manifest_preset", enableManifestPreset);
        // The whole navigation URI is stored here, not the pha_manifest value.
        navigationAction.params.putString("manifestUrl", uri.toString());

        navigationAction.params.putLong("AppControllerInstanceId", 0);

        // Stamped last, so its difference from pha_timestamp covers the hash lookup and the
        // parameter writes above.
        navigationAction.params.putLong("pha_nav_process_end", SystemClock.uptimeMillis());

    }

    /**
     * Stays null until the first navIntercept call that gets past the readiness check.
     */
    private IConfigProvider mConfigProvider;


    /**
     * Both the init flag and the UC core flag must be true.
     */
    public static boolean isInitialized() {
        return sHasInited.get() && sUCCoreIsReady.get();
    }

    /**
     * Lets callers mark the UC core ready without waiting for the core event callback that init
     * registers.
     */
    public static void setUpUcCoreReady() {
        sUCCoreIsReady.compareAndSet(false, true);
    }
}
