// Stand-in for the PHA (progressive hybrid app) container SDK: one PHA app. Its page runs in a web view that the adapter's factories make, inside a
// fragment the host shows. No manifest is fetched and no worker script is run: an app whose
// manifest is not stored (manifest.b_2) shows its own URL as its one page.
package com.taobao.pha.core.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.EventTarget;
import com.taobao.pha.core.PHAContainerType;
import com.taobao.pha.core.manifest.b_2;
import com.taobao.pha.core.model.ManifestModel;
import com.taobao.pha.core.model.PageModel;
import com.taobao.pha.core.ui.view.IPageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.webview.callback.WebViewCallback;

public class AppController extends EventTarget {
    /** the app's worker script */
    public interface AppWorker {
        void callJS(JSONObject message);
    }

    private static final AtomicLong sNextId = new AtomicLong(1);
    /** apps by id, held weakly: an app lives as long as its host keeps it */
    private static final ConcurrentHashMap<Long, WeakReference<AppController>> sControllers = new ConcurrentHashMap<>();

    private final long appInstanceId = sNextId.getAndIncrement();
    private final Uri manifestUri;
    private final PHAContainerType containerType;
    private final int manifestUriHashCode;
    private final MonitorController monitorController = new MonitorController();
    private ManifestModel manifestModel;
    private IFragmentHost fragmentHost;
    private Context context;
    private WebViewCallback pageViewListener;
    private PageViewController currentPage;
    private volatile boolean disposed;

    public AppController(String manifestUrl, PHAContainerType containerType, int manifestUriHashCode) {
        this.manifestUri = Uri.parse(manifestUrl);
        this.containerType = containerType;
        this.manifestUriHashCode = manifestUriHashCode;
        this.manifestModel = b_2.m().j(manifestUriHashCode);
        monitorController.stage("stageEntry", SystemClock.uptimeMillis());
        sControllers.put(appInstanceId, new WeakReference<>(this));
    }

    public static AppController get(long appInstanceId) {
        WeakReference<AppController> ref = sControllers.get(appInstanceId);
        return ref == null ? null : ref.get();
    }

    public long getAppInstanceId() {
        return appInstanceId;
    }

    public Uri getManifestUri() {
        return manifestUri;
    }

    public PHAContainerType getContainerType() {
        return containerType;
    }

    public ManifestModel getManifestModel() {
        return manifestModel;
    }

    public void setAppData(ManifestModel manifestModel) {
        this.manifestModel = manifestModel;
    }

    public MonitorController getMonitorController() {
        return monitorController;
    }

    /** the worker of the app; none runs here */
    public AppWorker getAppWorker() {
        return null;
    }

    public IFragmentHost getFragmentHost() {
        return fragmentHost;
    }

    /** the host's activity once it has one, else the context bound with the host */
    public Context getContext() {
        if (fragmentHost instanceof Fragment && ((Fragment) fragmentHost).getActivity() != null) {
            return ((Fragment) fragmentHost).getActivity();
        }
        return context;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void bindFragmentHost(IFragmentHost host, Context context) {
        this.fragmentHost = host;
        this.context = context;
    }

    public void setPageViewListener(WebViewCallback listener) {
        this.pageViewListener = listener;
    }

    WebViewCallback getPageViewListener() {
        return pageViewListener;
    }

    public PageViewController getCurrentPageViewController() {
        return currentPage;
    }

    /** makes the app's page and hands its fragment to the host */
    public void onCreate(Bundle savedInstanceState) {
        monitorController.stage("containerStart", SystemClock.uptimeMillis());
        if (currentPage == null) {
            PageModel page = null;
            if (manifestModel != null && !manifestModel.pages.isEmpty()) {
                page = manifestModel.pages.get(0);
            }
            currentPage = new PageViewController(this, page != null ? page : new PageModel(manifestUri.toString()));
        }
        if (fragmentHost != null) {
            Bundle args = new Bundle();
            args.putLong("AppControllerInstanceId", appInstanceId);
            AppFragment fragment = new AppFragment();
            fragment.setArguments(args);
            fragmentHost.attachToHost(fragment);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
        IPageView view = currentPage == null ? null : currentPage.g();
        if (view != null) {
            view.onResume();
        }
    }

    public void onPause() {
        IPageView view = currentPage == null ? null : currentPage.g();
        if (view != null) {
            view.onPause();
        }
    }

    public void onContainerForeground() {
        dispatchEvent("appshow", null);
    }

    public void onContainerBackground() {
        dispatchEvent("apphide", null);
    }

    /** true when the page went back in its own history */
    public boolean onBackPressed() {
        IPageView view = currentPage == null ? null : currentPage.g();
        return view != null && view.back();
    }

    public void onDestroy() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (currentPage != null) {
            currentPage.destroy();
        }
        sControllers.remove(appInstanceId);
    }

    /** the fragment that shows the app's page in the host */
    public static class AppFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            Bundle args = getArguments();
            AppController controller = args == null ? null : get(args.getLong("AppControllerInstanceId"));
            if (controller == null || controller.currentPage == null) {
                return root;
            }
            IPageView pageView = controller.currentPage.createPageView(inflater.getContext());
            if (pageView == null) {
                if (controller.fragmentHost != null) {
                    controller.fragmentHost.downgrade(controller.manifestUri, DowngradeType.EMPTY_CONTEXT, false);
                }
                return root;
            }
            View view = pageView.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            return root;
        }
    }
}
