/*
 * Hosts a single child page in the container_layout view, choosing between a PHAWebViewFragment
 * and a plain WebViewFragment from the query parameters of the "url" argument. onCreateView
 * inflates the root once, registers PHAMtopClientCaller and calls phaFragment, which either
 * commits the PHA child or falls back through downgradeFragment. A PHA child can still be swapped
 * for the web child later, when its downgrade listener fires. load, postNotificationToJS,
 * showContent and showLoading forward to whichever child is current, checking the PHA child first.
 * Creation and downgrade events are logged, and the downgrade log includes the time since the
 * latest onCreateView.
 */
package cn.brivovia.gamemanager.modules.pha;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import util.thread.ThreadUtils2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.sdk.pha.adapter.FragmentDowngradeListener;
import com.r2.diablo.sdk.pha.adapter.PHAInitializer;
import com.r2.diablo.sdk.pha.adapter.jsbridge.PHAMtopClientCaller;
import com.taobao.pha.core.IConfigProvider;
import com.taobao.pha.core.controller.DowngradeType;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.manifest.b_2;

public class PHAProxyWebViewFragment extends BaseFragment {

    public static final int CORE_TYE_PHA = 1;
    public static final int CORE_TYE_WEB = 0;

    private PHAWebViewFragment mPhaWebViewFragment;
    private LayoutInflater mInflater;
    private View mRootView;
    private String mDowngradeUrl;
    private WebViewFragment mWebViewFragment;

    /**
     * Created on the first PHA-eligible pass through phaFragment and reused after that.
     */
    private IConfigProvider mConfigProvider;
    /**
     * Wall-clock time of the latest onCreateView call; statDowngrade reports the milliseconds
     * since then as "duration".
     */
    private long mCreateTime;
    /**
     * Set by setNavigationBarParams, and true only when disableNav is exactly "YES".
     */
    private boolean mNavigationBarHidden;
    // 沉浸式标记 true 代表沉浸式 false 不沉浸式
    private boolean mImmersiveStatus;

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public Class getHostActivity() {
        return null;
    }

    /**
     * Reports web whenever the web child exists and PHA otherwise, so it also returns CORE_TYE_PHA
     * before onCreateView has created any child.
     */
    public int getCoreType() {
        return mWebViewFragment != null ? CORE_TYE_WEB : CORE_TYE_PHA;
    }

    /**
     * Re-reads "url" from this fragment's arguments, so callers must set the arguments first. The
     * web child gets a new fullscreen bundle before its own load. Before any child exists the call
     * does nothing.
     */
    public void load() {
        String url = BundleUtils2.getString(getBundleArguments(), "url");
        if (mPhaWebViewFragment != null) {
            mPhaWebViewFragment.loadUrl(url);
        } else if (mWebViewFragment != null) {
            mWebViewFragment.setBundleArguments(new BundleBuilder2()
                    .putBoolean("fullscreen", true)
                    .putString("url", url)
                    .create());
            mWebViewFragment.load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCreateTime = System.currentTimeMillis();
        // When the view is recreated, the existing root and child are returned as they are, so
        // phaFragment runs only once per instance even though mCreateTime is reset on every call.
        if (null == mRootView) {
            mInflater = inflater;
            mRootView = mInflater.inflate(R.layout.fragmentproxy, container, false);
            if (null != mRootView) {
                mRootView.setTag(R.id.container_layout, this);

                //注册PHAMtopClientCaller
                PHAMtopClientCaller.register();

                // Runs only after inflation succeeds, because the child transaction needs
                // container_layout inside the root.
                phaFragment();
            }
        }
        return mRootView;
    }

    /**
     * Clearing mPhaWebViewFragment first makes the forwarding methods and getCoreType target the
     * web child from now on. Replacing under the same tag removes any PHA child already in the
     * container.
     */
    private void downgradeFragment(Bundle bundle) {
        mPhaWebViewFragment = null;
        mWebViewFragment = (WebViewFragment) loadFragment(PageRouterMapping.BROWSER.targetClassName);
        mWebViewFragment.setBundleArguments(bundle);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container_layout, mWebViewFragment, "phaBaseFragment")
                .commitAllowingStateLoss();
    }

    private void setNavigationBarParams(@NonNull Uri uri) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        mNavigationBarHidden = "YES".equals(uri.getQueryParameter("disableNav"));
        boolean isM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isM) {
            String status_bar_transparent = uri.getQueryParameter("status_bar_transparent");
            // The immersive flag is only overwritten when the parameter is present, so a URL
            // without it keeps the previous value, which starts as false.
            if (!TextUtils.isEmpty(status_bar_transparent)) {
                mImmersiveStatus = "true".equals(status_bar_transparent);
            }
        }
        if (compatActivity.getWindow() != null)
            compatActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    private void phaFragment() {
        Bundle bundle = getBundleArguments();
        // A missing "url" becomes an empty string rather than null, so Uri.parse always gets
        // input.
        Uri uri = Uri.parse(bundle.getString("url", ""));
        boolean disablePHA = "true".equals(uri.getQueryParameter("pha"));
        String manifestUrl = uri.getQueryParameter("pha_manifest");
        mDowngradeUrl = uri.getQueryParameter("downgradeUrl");

        // Every condition must hold for PHA: the SDK is initialized, pha reads as true, the URI is
        // hierarchical, and either pha is literally "true" or a manifest preset applies. For
        // example, "?pha=true" takes the PHA path, while "?pha=1" without pha_manifest is
        // downgraded even though pha reads as true.
        if (PHAInitializer.isInitialized() && uri.getBooleanQueryParameter("pha", false)) {
            if (null == mConfigProvider) {
                mConfigProvider = f_2.b();
            }

            if (uri.isHierarchical()) {
                // 是否开启预设方案
                boolean preset = mConfigProvider.enableManifestPreset()
                        && manifestUrl != null;

                // 预设方案
                if (disablePHA || preset) {
                    // Uptime is taken before the fragment is built and passed on as pha_timestamp.
                    long startAt = SystemClock.uptimeMillis();

                    int manifestUriCode = b_2.m()
                            .s(uri);

                    boolean disableNav = "YES".equals(uri.getQueryParameter("disableNav"));

                    bundle.putInt("manifest_uri_hashcode", manifestUriCode);
                    bundle.putLong("pha_timestamp", startAt);
                    bundle.putBoolean("pha_enable_manifest", true);
                    bundle.putBoolean("pha_enable_manifest_preset", preset);
                    // The full page URI, not the pha_manifest value, is passed under the
                    // manifestUrl key.
                    bundle.putString("manifestUrl", uri.toString());
                    bundle.putLong("AppControllerInstanceId", 0);

                    mPhaWebViewFragment = (PHAWebViewFragment) loadFragment(PageRouterMapping.BROWSER_PHA.targetClassName);
                    // The listener returns true at once and posts the swap to the UI thread, so
                    // the downgrade takes effect asynchronously.
                    mPhaWebViewFragment.setFragmentDowngradeListener(new FragmentDowngradeListener() {
                        @Override
                        public boolean downgrade(@NonNull Uri uri, DowngradeType downgradeType) {
                            Log.e("PHADowngrade", uri.toString() + "\ndowngradeType:" + downgradeType);
                            ThreadUtils2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Bundle downgradeBundle = getBundleArguments();

                                    if (!TextUtils.isEmpty(mDowngradeUrl)) {
                                        downgradeBundle.putString("url", mDowngradeUrl);
                                    } else {
                                        downgradeBundle.putString("url", uri.toString().replace("pha=true", "pha=false"));
                                    }
                                    // The page name is read from the PHA child before
                                    // downgradeFragment nulls mPhaWebViewFragment.
                                    statDowngrade(mPhaWebViewFragment.getPageName(), uri, downgradeType.name());
                                    downgradeFragment(downgradeBundle);
                                }
                            });

                            // 拦截
                            return true;
                        }
                    });
                    // The navigation parameters are applied before the child is committed, on both
                    // the PHA path and the downgrade path.
                    setNavigationBarParams(uri);


                    mPhaWebViewFragment.setBundleArguments(bundle);
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_layout, mPhaWebViewFragment, "phaBaseFragment")
                            .commitAllowingStateLoss();

                    // The early return skips the downgrade path below.
                    statPHACreate(mPhaWebViewFragment.getPageName(), uri);

                    return;
                }

            }
        }
        // On this path downgradeUrl, when present, replaces "url" in the arguments before the web
        // child receives them.
        if (!TextUtils.isEmpty(mDowngradeUrl)) {
            bundle.putString("url", mDowngradeUrl);
        }
        setNavigationBarParams(uri);
        // 降级处理
        downgradeFragment(bundle);

        // A creation event is still logged when PHA was requested but the web child was used, so
        // downgraded requests appear in both logs.
        if (uri.getBooleanQueryParameter("pha", false)) {
            statPHACreate(mWebViewFragment.getPageName(), uri);
        }
        // 降级的时候，可以标记原因
        if (!PHAInitializer.isInitialized() && uri.getBooleanQueryParameter("pha", false)) {
            // When the SDK was not initialized, the reason is recorded as a precheck code, unlike
            // runtime downgrades, which use the listener's type name.
            statDowngrade(mWebViewFragment.getPageName(), uri, "precheck_" + DowngradeType.UC_NOT_READY.name());
        }

    }

    private void statPHACreate(String pageName, @NonNull Uri uri) {
        BizLogBuilder2.makeTech("webpage_monitor_pha_create")
                .setArgs("k1", pageName)
                .setArgs("k2", uri.toString())
                .commit();
    }

    private void statDowngrade(String pageName, @NonNull Uri uri, String errorCode) {
        BizLogBuilder2.makeTech("webpage_monitor_pha_downgrade")
                .setArgs("k1", pageName)
                .setArgs("k2", uri.toString())
                .setArgs("error_code", errorCode)
                .setArgs("duration", System.currentTimeMillis() - mCreateTime)
                .commit();
    }

    /**
     * The view comes from the PHA child first, then the web child. With neither child present,
     * null is passed on unchanged.
     */
    public void postNotificationToJS(String eventName, String param) {
        DiabloUCWebView view = null;
        if (mPhaWebViewFragment != null) {
            view = mPhaWebViewFragment.getPHAWebView();
        } else if (mWebViewFragment != null) {
            view = mWebViewFragment.getWebView();
        }
        WVStandardEventCenter.postNotificationToJS(view, eventName, param);
    }


    public void showContent() {
        if (mPhaWebViewFragment != null) {
            mPhaWebViewFragment.showContent();
        } else if (mWebViewFragment != null) {
            mWebViewFragment.showContent();
        }
    }


    public void showLoading() {
        if (mPhaWebViewFragment != null) {
            mPhaWebViewFragment.showLoading();
        } else if (mWebViewFragment != null) {
            mWebViewFragment.showLoading();
        }
    }

}
