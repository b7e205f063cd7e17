/*
 * Base page fragment that connects each page to the app's lifecycle dispatcher, business logging
 * and image loading. Creation reads status-bar and business-log values from the arguments.
 * Foreground and background changes notify the dispatcher, pause or resume image loading, send a
 * per-instance foreground notification and call the visibility listener. The launch mode it
 * reports and its covered state are read and set by the hosting activity's back-stack handling.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.library.imageload.ext.ImageLoadFacade;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.sdk.tracker.TrackItem;
import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact;
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener;

import app.StatusBarUtil;

import app.lifecycle.FragmentLifecycleDispatcher;

import java.util.HashMap;
import java.util.Map;

import app.bizlog.PageTrackable;

import monitor.PageMonitor;

import anchor.AnchorController;
import anchor.Anchor;
import anchor.RollCallback;

import track.metalog.MetaLogTracker;

import app.keys2.BundleUtils2;

import app.util.BundleBuilder2;

import log.Logger2;

public abstract class BaseBizFragment extends BaseFragment implements PageTrackable, AnchorController, PageMonitor.PageMonitorListener, TrackObservable, FragmentLifecycleCallbacksCompact {

    public Anchor mAnchor = new Anchor();
    public OnFragmentVisibleListener listener;

    /**
     * Captured when the instance is constructed, not in onCreate, and returned by getCreateTime
     * whatever anchor is passed.
     */
    private long mCreateTime = SystemClock.uptimeMillis();

    /**
     * Built during field initialization through the overridable createPageMonitor, so an override
     * runs before the subclass's own fields are assigned; it is released in onDestroy.
     */
    public PageMonitor mPageMonitor = createPageMonitor();

    /**
     * Kept apart from the arguments: it is taken from the biz_bundle argument in onCreate, set by
     * setBizLogBundle2, or created empty on the first getBizLogBundle2 call.
     */
    public Bundle mBizBundle;

    public View mShareElement;

    /**
     * Starts as true and is overwritten in onCreate from the status_bar_light argument, defaulting
     * to true; onForeground applies it to the activity.
     */
    private boolean mStatusBarLight = true;

    private void notifyFragmentVisibleChange(boolean visible) {
        if (listener != null) {
            listener.onVisibleChanged(this, visible);
        }
    }

    public PageMonitor createPageMonitor() {
        return new PageMonitor(this);
    }

    @Override
    public void dropAnchor() {
        mAnchor.reset();
    }

    @Override
    public Bundle getBizLogBundle() {
        return getBundleArguments();
    }

    @NonNull
    @Override
    public Bundle getBizLogBundle2() {
        if(mBizBundle == null){
            mBizBundle = new Bundle();
        }
        return mBizBundle;
    }

    @Override
    public long getCreateTime(String anchor) {
        return mCreateTime;
    }

    @Override
    public Class getHostActivity() {
        return MainActivity.class;
    }

    /**
     * Reads launchMode from the arguments, giving 0 when there are no arguments. The value 32
     * becomes 0 for classes with shared elements. The activity compares the result with 64 when
     * deciding whether to cover the page below.
     */
    public int getLaunchMode() {
        int launchMode = 0;
        if (getBundleArguments() != null) {
            launchMode = getBundleArguments().getInt("launchMode");
            if (launchMode == 32
                    && SharedElementCompat.hasSharedElements(getClass().getName())) {
                // 带共享元素的页面不使用该启动模式
                launchMode = 0;
            }
        }
        return launchMode;
    }

    @Override
    public String getModuleName() {
        return null;
    }

    public PageMonitor getPageMonitor() {
        return mPageMonitor;
    }

    @Override
    public View getShareElement() {
        return mShareElement;
    }

    @Override
    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    @Nullable
    @Override
    public String getPageName() {
        return null;
    }

    /**
     * The track item is named by getPageName, which is null unless a subclass overrides it.
     */
    @Override
    public TrackItem getTrackItem() {
        return new TrackItem(getPageName());
    }

    public boolean isSharedFragment() {
        return SharedElementCompat.hasSharedElements(getClass().getName());
    }

    public boolean isStatusBarLight() {
        return mStatusBarLight;
    }

    @CallSuper
    @Override
    public void onBackground() {
        super.onBackground();
        FragmentLifecycleDispatcher.getInstance().onFragmentPaused(this);
        ImageLoadFacade.getInstance().pause(getView());
        // The notification name joins the class name and hashCode, e.g.
        // on_page_foreground_changed_com.x.Page_12345, so listeners follow one instance.
        // onForeground sends the same name with foreground true.
        sendNotification("on_page_foreground_changed_" + getClass().getName() + "_" + this.hashCode(),
                new BundleBuilder2().put("foreground", false).build());
        notifyFragmentVisibleChange(false);
    }

    @Override
    public void onBindFragmentVisibleListener(OnFragmentVisibleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusBarLight = BundleUtils2.getBoolean(getBundleArguments(), "status_bar_light", true);
        FragmentLifecycleDispatcher.getInstance().onFragmentCreated(this);
        readArgsBundleToBizLogBundle();
        Logger2.log("Fragment onCreate = " + getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentLifecycleDispatcher.getInstance().onFragmentDestroyed(this);
        mPageMonitor.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageLoadFacade.getInstance().detach(getView());
    }

    @CallSuper
    @Override
    public void onForeground() {
        super.onForeground();
        FragmentLifecycleDispatcher.getInstance().onFragmentResumed(this);
        ImageLoadFacade.getInstance().resume(getView());
        sendNotification("on_page_foreground_changed_" + getClass().getName() + "_" + this.hashCode(),
                new BundleBuilder2().put("foreground", true).build());
        notifyFragmentVisibleChange(true);

        // Status bar
        FragmentActivity activity = getActivity();
        // The activity's status bar is changed only when its current lightness is known and
        // differs from this page's setting.
        Boolean isLightStatusBar = StatusBarUtil.isLightStatusBar(activity);
        if (isLightStatusBar != null) {
            boolean isLightStatusBarLocal = isStatusBarLight();
            if (isLightStatusBarLocal != isLightStatusBar) {
                StatusBarUtil.setLightStatusBar(activity, isLightStatusBarLocal);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Image loading is attached to each new view and detached in onDestroyView. Each view
        // creation also sends one page-view event, so a page whose view is rebuilt reports again.
        ImageLoadFacade.getInstance().attach(view);
        
        //page view上报
        Map<String, String> args = new HashMap<>(3);
        args.put("ac_action", "page_view_create");
        args.put("action_id", "dau_repair");
        MetaLogTracker.getInstance().sendCustomEventSimple("niegame","page","dau", args);
    }

    @Override
    public void rollToAnchor(Anchor anchor, RollCallback callback) {

    }

    /**
     * Called from onCreate; it does nothing without arguments. A missing biz_bundle keeps the
     * current mBizBundle. from_source is recorded under getPageName, which is null here unless
     * overridden.
     */
    public void readArgsBundleToBizLogBundle() {
        if (getBundleArguments() != null) {
            Bundle bundle = getBundleArguments().getBundle("biz_bundle");
            if (bundle != null) {
                mBizBundle = bundle;
            }

            HashMap<String, String> ext = new HashMap<>();
            ext.put("from_source", BundleUtils2.getString(getBundleArguments(), "from_source"));
            MetaLogTracker.getInstance().updateProperties(getPageName(), ext);
        }
    }

    /**
     * Does nothing when detached or finishing. A BaseActivity host pops through its own
     * popCurrentFragment; any other host pops the manager's back stack immediately.
     */
    public final void popFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).popCurrentFragment();
            } else {
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.popBackStackImmediate();
            }
        }
    }

    @Override
    public void setAnchor(Anchor anchor) {
        mAnchor = anchor;
    }

    @Override
    public void setBizLogBundle(Bundle bundleArguments) {
        // Replaces the fragment's arguments, the bundle getBizLogBundle returns, and leaves
        // mBizBundle untouched.
        setBundleArguments(bundleArguments);
    }

    @Override
    public void setBizLogBundle2(Bundle bundle) {
        mBizBundle = bundle;
    }

    public void setShareElement(View shareElement) {
        mShareElement = shareElement;
    }

    @Override
    public String toString() {
        // With a page name the text looks like "home MyPage 12345"; without one the default
        // Fragment text is used.
        String pageName = getPageName();
        if (TextUtils.isEmpty(pageName)) {
            return super.toString();
        } else {
            return pageName + " " + getClass().getSimpleName() + " " + hashCode();
        }
    }

    @Override
    public boolean autoAddPageView() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
