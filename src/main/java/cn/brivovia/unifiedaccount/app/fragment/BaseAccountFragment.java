/*
 * Base class for account screens, typed by the view model each screen uses. The view model is
 * created lazily by reflection from the subclass's generic argument. It is added as a lifecycle
 * observer in onActivityCreated and removed in onDestroy. A local receiver for license-change
 * broadcasts is registered in onCreate and unregistered in onDestroy. The root view is inflated
 * once and cached, so later view recreations reuse it. Helpers cover view lookup, status bar
 * styling, deferred closing, exposure logging and starting other fragments.
 */
package cn.brivovia.unifiedaccount.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util2.GenericTypeUtil;

import bgservice.pool.TaskDispatcher;

import cn.brivovia.accountsdk.app.AccountMainActivity;
import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel;
import cn.brivovia.unifiedaccount.app.uikit.fragment.BaseFragment;
import cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentHelper;
import cn.brivovia.unifiedaccount.app.uikit.fragment.FragmentResult;
import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;

import log.Logger2;

import statusbar.StatusBarHelper;

import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

import java.util.Map;

public abstract class BaseAccountFragment<D extends BaseViewModel> extends BaseFragment {

    /**
     * These are bit flags, so getFeature may return an OR of them. FEATURE_IMMERSION_STATUS_BAR
     * equals 2, and handleSystemBar tests that bit.
     */
    public static final int FEATURE_DEFAULT = 1;
    public static final int FEATURE_IMMERSION_STATUS_BAR = 1 << 1;

    /**
     * Return 0 to build the root view through createCustomRootView instead of inflating a layout.
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Set to 0 for a light status bar and 1 for a dark one, and only when handleSystemBar is
     * called with atPrimary true.
     */
    private int mMode = 0;
    private View mRootView;

    private D mViewModel;
    /**
     * Reacts only to the license-change action. A missing license_agree extra counts as true, so
     * subclasses hear of disagreement only when the extra is explicitly false.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.brivovia.accounts.license.change".equals(intent.getAction())) {
                boolean licenseAgree = intent.getBooleanExtra("license_agree", true);
                onLicenseAgreeChange(licenseAgree);
            }
        }
    };

    /**
     * Hook for subclasses. The default ignores the change.
     */
    public void onLicenseAgreeChange(boolean licenseAgree) {

    }

    @SuppressWarnings("unchecked")
    @NonNull
    public D getViewModel() {
        // Builds the instance on first use from the runtime subclass's generic superclass
        // argument. If that throws, the stack trace is printed, the field stays null and the next
        // call tries again.
        if (mViewModel == null) {
            final Class<? extends BaseAccountFragment> clazz = this.getClass();
            try {
                mViewModel = (D) GenericTypeUtil.newSuperclassArgInstance(clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mViewModel;
    }

    public int getFeature() {
        return FEATURE_DEFAULT;
    }

    /**
     * 自定义布局，无法提供layout id时重写此方法
     */
    public View createCustomRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates the layout or asks createCustomRootView for a view, and fails
        // fast when neither yields a view. Later calls reuse the cached view. They first clear
        // every child of its old parent so the view can be attached again.
        if (mRootView == null) {
            if (getLayoutId() != 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                mRootView = createCustomRootView(inflater, container, savedInstanceState);
            }
            if (mRootView == null) {
                throw new RuntimeException("fragment must have a root view.");
            }
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added here and removed in onDestroy, so the view model receives the fragment's lifecycle
        // events in between.
        getLifecycle().addObserver(getViewModel());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("cn.brivovia.accounts.license.change");
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so
        // onLicenseAgreeChange can fire even while no view exists.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(getViewModel());
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    /**
     * Searches the cached root view, so it must be called after onCreateView has set it. Returns
     * null when the id is absent and casts to whatever type the caller assigns.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int viewId) {
        View view = mRootView.findViewById(viewId);
        return view == null ? null : (T) view;
    }

    public void handleSystemBar(boolean isLightStatusbarColor) {
        // Treats the call as the primary one, so mMode is updated.
        handleSystemBar(isLightStatusbarColor, true);
    }

    public void handleSystemBar(boolean isLightStatusbarColor, boolean atPrimary) {
        // Does nothing unless getFeature includes the immersion bit. With the default
        // FEATURE_DEFAULT, 1 & 2 is 0 and the status bar is left untouched. A light request sets
        // style 0 and shows the bar; a dark one sets style 1 and hides it.
        if ((getFeature() & FEATURE_IMMERSION_STATUS_BAR) == FEATURE_IMMERSION_STATUS_BAR) {
            if (isLightStatusbarColor) {
                if (atPrimary) {
                    mMode = 0;
                }
                StatusBarHelper.getInstance().setStatusBarStyle(0);
                StatusBarHelper.getInstance().setVisible(true);
            } else {
                if (atPrimary) {
                    mMode = 1;
                }
                StatusBarHelper.getInstance().setStatusBarStyle(1);
                StatusBarHelper.getInstance().setVisible(false);
            }
        }
    }

    public ViewGroup getRootView() {
        return (ViewGroup) mRootView;
    }

    private void finishFragmentImpl() {
        FragmentActivity activity = getActivity();
        // Nothing to pop once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof AccountMainActivity) {
            if (Logger2.isDebug()) {
                Logger2.debug("BaseAccountFragment", "popCurrentFragment: " + toString());
            }
            ((AccountMainActivity) activity).popCurrentFragment();
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            // popBackStackImmediate throws IllegalStateException after the state has been saved,
            // so in that case the pop is skipped.
            if (fm.isStateSaved() == false) {
                fm.popBackStackImmediate();
            }
        }
    }

    public final void finishFragment() {
        if (Logger2.isDebug()) {
            Logger2.debug("BaseAccountFragment", "finishFragment: " + toString());
        }
        // Runs the pop in a later UI task with a 1 ms delay instead of inside the caller's stack.
        // Callers can therefore keep running code after finishFragment returns.
        TaskDispatcher.postDelayed(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                finishFragmentImpl();
            }
        }, 1);

    }

    public void pageExposed(String spmC) {
        pageExposed(spmC, null);
    }

    public void pageExposed(String spmC, Map<String, String> params) {
        // The event always carries spmB "account". spmC is added only when it is non-empty, and
        // params only when the map is non-null and non-empty.
        SpmEventBuilder spmEventBuilder = MetaLogTracker.newEventBuilder().addSpmB("account");
        if (!TextUtils.isEmpty(spmC)) {
            spmEventBuilder.addSpmC(spmC);
        }
        if (params != null && !params.isEmpty()) {
            spmEventBuilder.add(params);
        }
        spmEventBuilder.commitToWidgetExpose();
    }


    public final void startFragment(Class<? extends BaseFragment> target, Bundle bundle) {
        // Starts the target without a result callback.
        startFragment(target, bundle, null);
    }

    public final void startFragment(Class<? extends BaseFragment> target, Bundle bundle, FragmentResult.ResultCallback callback) {

        // Passes the current activity, target class, arguments, the flag true and the optional
        // callback on to FragmentHelper.
        FragmentHelper.startFragment(getActivity(),
                target,
                bundle,
                true,
                callback);
    }
}
