/*
 * Base class for account fragments. It caches the inflated root view, lazily creates a view model
 * of the generic type D and ties it to the fragment lifecycle. It also listens for
 * license-agreement broadcasts between onCreate and onDestroy. Subclasses supply a layout id or a
 * custom root view and may opt into status-bar handling through getFeature. They leave through
 * finishFragment, which pops the fragment on the UI task queue after a short delay.
 */
package cn.brivovia.accountsdk.app.fragment;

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

import cn.brivovia.accountsdk.app.AccountMainActivity;
import cn.brivovia.accountsdk.app.MobileAuthActivity;
import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel;
import cn.brivovia.accountsdk.app.uikit.fragment.BaseFragment;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentHelper;
import cn.brivovia.accountsdk.app.uikit.fragment.FragmentResult;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;

import app.executor.TaskDispatcher;

import java.util.Map;

import app.util2.GenericTypeUtil;

import app.log.LogFacade;

import ui.systembar.StatusBarHelper;

import track.metalog.MetaLogTracker;
import track.metalog.SpmEventBuilder;

public abstract class BaseAccountFragment <D extends BaseViewModel> extends BaseFragment {

    /**
     * Bit flags tested against getFeature. The default returns only FEATURE_DEFAULT, so immersion
     * handling stays off unless a subclass includes the value 2.
     */
    public static final int FEATURE_DEFAULT = 1;
    public static final int FEATURE_IMMERSION_STATUS_BAR = 1 << 1;

    private View mRootView;
    private D mViewModel;
    /**
     * Set to 0 by an entering call and 1 by a leaving call of handleSystemBar, but only when
     * transit is true.
     */
    private int mMode = 0;

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Consulted only when getLayoutId returns 0; returning null there makes onCreateView throw.
     */
    public View createCustomRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void onLicenseAgreeChange(boolean agree) { }

    /**
     * The receiver registered here is removed in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("cn.brivovia.accounts.license.change");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without license_agree counts as agreed.
            if("cn.brivovia.accounts.license.change".equals(intent.getAction())) {
                boolean agree = intent.getBooleanExtra("license_agree", true);
                onLicenseAgreeChange(agree);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view survives view recreation. On reuse, every child of its old parent is
        // removed so the view can be attached again.
        if (mRootView == null) {
            if (getLayoutId() != 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                mRootView = createCustomRootView(inflater, container, savedInstanceState);
            }
            if (mRootView == null) {
                throw new RuntimeException("fragment must have a root view.");
            }
            return mRootView;
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            return mRootView;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getViewModel creates the model on first use, so it exists from here on unless its
        // creation failed.
        getLifecycle().addObserver(getViewModel());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(getViewModel());
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @NonNull
    public D getViewModel() {
        if (mViewModel == null) {
            try {
                // Instantiates the type argument D of this class's generic superclass. On failure
                // the trace is printed, mViewModel stays null, and the next call tries again.
                mViewModel = (D)GenericTypeUtil.newSuperclassArgInstance(getClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mViewModel;
    }

    public void handleSystemBar(boolean enter) {
        handleSystemBar(enter, true);
    }

    public void handleSystemBar(boolean enter, boolean transit) {
        // If getFeature returns 3, then 3 & 2 = 2, so the status bar is shown with icon mode 0 on
        // enter or hidden with icon mode 1 on leave. With the default 1, 1 & 2 = 0 and nothing
        // changes.
        if ((getFeature() & FEATURE_IMMERSION_STATUS_BAR) == FEATURE_IMMERSION_STATUS_BAR) {
            if (enter) {
                if (transit) {
                    mMode = 0;
                }
                StatusBarHelper.getInstance().setIconMode(0);
                StatusBarHelper.getInstance().setVisible(true);
            } else {
                if (transit) {
                    mMode = 1;
                }
                StatusBarHelper.getInstance().setIconMode(1);
                StatusBarHelper.getInstance().setVisible(false);
            }
        }
    }

    public <T extends View> T $(int viewId) {
        // Needs onCreateView to have set mRootView first. The cast is unchecked, so a wrong T
        // fails at the caller's assignment.
        View target = mRootView.findViewById(viewId);
        if (target != null) {
            return (T)target;
        } else {
            return null;
        }
    }

    public int getFeature() {
        return FEATURE_DEFAULT;
    }

    public final void finishFragment() {
        if (LogFacade.isLoggable()) {
            LogFacade.debug( "BaseAccountFragment", "finishFragment: " + toString());
        }
        // Runs the pop on the UI task queue one millisecond later instead of during the current
        // call.
        TaskDispatcher.executeDelay(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                finishFragmentImpl();
            }
        }, 1L);
    }

    private final void finishFragmentImpl() {
        FragmentActivity activity = getActivity();
        // Rechecks the activity when the task runs, since by then it may be gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof AccountMainActivity) {
                if (LogFacade.isLoggable()) {
                    LogFacade.debug("BaseAccountFragment", "popCurrentFragment: " + toString());
                }
                ((AccountMainActivity) activity).popCurrentFragment();
            } else if (activity instanceof MobileAuthActivity) {
                if (LogFacade.isLoggable()) {
                    LogFacade.debug("BaseAccountFragment", "popCurrentFragment: " + toString());
                }
                ((MobileAuthActivity) activity).popCurrentFragment();
            } else {
                FragmentManager manager = activity.getSupportFragmentManager();
                // Popping after state is saved would throw IllegalStateException, so the pop is
                // skipped in that case.
                if (manager.isStateSaved() == false) {
                    manager.popBackStackImmediate();
                }
            }
        }
    }

    public final void startFragment(Class<? extends BaseFragment> clazz, Bundle args) {
        startFragment(clazz, args, null);
    }

    public final void startFragment(Class<? extends BaseFragment> clazz, Bundle args, FragmentResult.ResultCallback callback) {
        FragmentHelper.startFragment(getActivity(), clazz, args, true, callback);
    }

    public ViewGroup getRootView() {
        return (ViewGroup) mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void pageExposed(String spmC) {
        pageExposed(spmC, null);
    }

    public void pageExposed(String spmC, Map<String, String> args) {
        // Every expose event carries spmB account; spmC and extra args are added only when
        // non-empty.
        SpmEventBuilder spmEventBuilder = MetaLogTracker.newEventBuilder().addSpmB("account");
        if (!TextUtils.isEmpty(spmC)) {
            spmEventBuilder.addSpmC(spmC);
        }
        if (args != null && !args.isEmpty()) {
            spmEventBuilder.add(args);
        }
        spmEventBuilder.commitToWidgetExpose();
    }

}
