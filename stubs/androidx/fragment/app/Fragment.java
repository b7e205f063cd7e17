// Stand-in for androidx.fragment.app.Fragment: a piece of a screen that its FragmentManager moves through the
// host's states, calling the lifecycle callbacks on the way up and down.
package androidx.fragment.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.SharedElementCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class Fragment implements ComponentCallbacks, LifecycleOwner, ViewModelStoreOwner {

    static final int INITIALIZING = 0;
    static final int ATTACHED = 1;
    static final int CREATED = 2;
    static final int VIEW_CREATED = 3;
    static final int ACTIVITY_CREATED = 4;
    static final int STARTED = 5;
    static final int RESUMED = 6;

    int mState = INITIALIZING;
    Bundle mSavedFragmentState;
    Bundle mArguments;
    String mTag;
    int mFragmentId;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mAdded;
    boolean mRemoving;
    boolean mHidden;
    boolean mDetached;
    int mBackStackNesting;
    boolean mUserVisibleHint = true;
    int mMaxState = RESUMED;

    FragmentManager mFragmentManager;
    FragmentActivity mHost;
    Fragment mParentFragment;
    FragmentManager mChildFragmentManager;

    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private ViewLifecycleOwner mViewLifecycleOwner;
    private ViewModelStore mViewModelStore;
    private LayoutInflater mLayoutInflater;
    private Object mSharedElementEnterTransition;
    private Object mSharedElementReturnTransition;
    private SharedElementCallback mEnterTransitionCallback;

    public Fragment() {
    }

    /** Makes a fragment of the named class through its no-argument constructor. */
    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(fname);
            Fragment f = (Fragment) clazz.getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.setArguments(args);
            }
            return f;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fname, e);
        }
    }

    // ---- identity and state ----

    public void setArguments(Bundle args) {
        if (mFragmentManager != null && mFragmentManager.isStateSaved()) {
            throw new IllegalStateException("Fragment already added and state has been saved");
        }
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final String getTag() {
        return mTag;
    }

    public final int getId() {
        return mFragmentId;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final Object getHost() {
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getParentFragmentManager() {
        if (mFragmentManager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public final Fragment requireParentFragment() {
        if (mParentFragment == null) {
            throw new IllegalStateException("Fragment " + this + " is not a child Fragment.");
        }
        return mParentFragment;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isRemoving() {
        return mRemoving;
    }

    public final boolean isResumed() {
        return mState >= RESUMED;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public final boolean isVisible() {
        return isAdded() && !isHidden() && mView != null
                && mView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
    }

    public final boolean isStateSaved() {
        return mFragmentManager != null && mFragmentManager.isStateSaved();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public View getView() {
        return mView;
    }

    public final View requireView() {
        if (mView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return mView;
    }

    public final LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(requireContext());
        }
        return mLayoutInflater;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /** The lifecycle of the fragment's view: from onViewCreated to onDestroyView. */
    public LifecycleOwner getViewLifecycleOwner() {
        if (mViewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        return mViewLifecycleOwner;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }

    // ---- transitions (kept; the stand-in runs no transition) ----

    public void setSharedElementEnterTransition(Object transition) {
        mSharedElementEnterTransition = transition;
    }

    public void setSharedElementReturnTransition(Object transition) {
        mSharedElementReturnTransition = transition;
    }

    public Object getSharedElementEnterTransition() {
        return mSharedElementEnterTransition;
    }

    public Object getSharedElementReturnTransition() {
        return mSharedElementReturnTransition;
    }

    public void setEnterSharedElementCallback(SharedElementCallback callback) {
        mEnterTransitionCallback = callback;
    }

    public void postponeEnterTransition() {
    }

    public void startPostponedEnterTransition() {
    }

    // ---- activities and permissions ----

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return mHost != null && mHost.shouldShowRequestPermissionRationale(permission);
    }

    // ---- lifecycle callbacks ----

    public void onAttach(Context context) {
        if (mHost != null) {
            onAttach((Activity) mHost);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    // ---- driven by FragmentManager ----

    void performAttach(FragmentManager fm) {
        mFragmentManager = fm;
        mHost = fm.mHost;
        mParentFragment = fm.mParent;
        mChildFragmentManager = new FragmentManager(mHost, this);
        mState = ATTACHED;
        onAttach((Context) mHost);
        fm.dispatchOnFragmentAttached(this, mHost);
    }

    void performCreate() {
        mState = CREATED;
        onCreate(mSavedFragmentState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mFragmentManager.dispatchOnFragmentCreated(this, mSavedFragmentState);
        mChildFragmentManager.dispatchStateChange(CREATED);
    }

    void performCreateView(ViewGroup container) {
        mContainer = container;
        mViewLifecycleOwner = new ViewLifecycleOwner();
        mView = onCreateView(getLayoutInflater(), container, mSavedFragmentState);
        mState = VIEW_CREATED;
        if (mView == null) {
            mViewLifecycleOwner = null;
            return;
        }
        if (container != null && mView.getParent() == null) {
            container.addView(mView);
        }
        if (mHidden) {
            mView.setVisibility(View.GONE);
        }
        onViewCreated(mView, mSavedFragmentState);
        mViewLifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mChildFragmentManager.dispatchStateChange(VIEW_CREATED);
    }

    void performActivityCreated() {
        mState = ACTIVITY_CREATED;
        onActivityCreated(mSavedFragmentState);
        if (mView != null) {
            onViewStateRestored(mSavedFragmentState);
        }
        mSavedFragmentState = null;
        mChildFragmentManager.dispatchStateChange(ACTIVITY_CREATED);
    }

    void performStart() {
        mState = STARTED;
        onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        mFragmentManager.dispatchOnFragmentStarted(this);
        mChildFragmentManager.dispatchStateChange(STARTED);
    }

    void performResume() {
        mState = RESUMED;
        onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        mFragmentManager.dispatchOnFragmentResumed(this);
        mChildFragmentManager.dispatchStateChange(RESUMED);
    }

    void performPause() {
        mChildFragmentManager.dispatchStateChange(STARTED);
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mState = STARTED;
        onPause();
        mFragmentManager.dispatchOnFragmentPaused(this);
    }

    void performStop() {
        mChildFragmentManager.dispatchStateChange(ACTIVITY_CREATED);
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mState = ACTIVITY_CREATED;
        onStop();
        mFragmentManager.dispatchOnFragmentStopped(this);
    }

    void performDestroyView() {
        mChildFragmentManager.dispatchStateChange(CREATED);
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        mState = CREATED;
        onDestroyView();
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mContainer = null;
        mView = null;
        mViewLifecycleOwner = null;
    }

    void performDestroy() {
        mChildFragmentManager.dispatchStateChange(INITIALIZING);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mState = ATTACHED;
        onDestroy();
        if (mViewModelStore != null) {
            mViewModelStore.clear();
        }
        mFragmentManager.dispatchOnFragmentDestroyed(this);
    }

    void performDetach() {
        mState = INITIALIZING;
        onDetach();
        FragmentManager fm = mFragmentManager;
        fm.dispatchOnFragmentDetached(this);
        mHost = null;
        mParentFragment = null;
        mFragmentManager = null;
        mLayoutInflater = null;
    }

    boolean isInBackStack() {
        return mBackStackNesting > 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " tag=" + mTag : "") + "}";
    }

    /** The view's own lifecycle owner, created with each view. */
    class ViewLifecycleOwner implements LifecycleOwner {
        final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return mRegistry;
        }
    }
}
