/*
 * Holds fragments created ahead of use, keyed by route uri, in a ViewModel stored in the current
 * activity's ViewModelStore. preloadFragment builds a fragment, and getFragment hands it out once
 * by removing it from the map.
 */
package cn.brivovia.gamemanager.business.common.viewmodel;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import app.activity.FrameworkManager;

import java.util.HashMap;

/**
 * Fragment 预创建
 */
public class FragmentPreloadViewModel extends BaseViewModel {
    public HashMap<String, BaseFragment> mPreloadFragments = new HashMap<>();

    public static FragmentPreloadViewModel getActivityViewModel() {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // The current activity must be a ViewModelStoreOwner or this cast throws; the same store
        // returns the same instance on each call.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner)activity).getViewModelStore();
        ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStore, new ViewModelProvider.NewInstanceFactory());
        return viewModelProvider.get(FragmentPreloadViewModel.class);
    }

    public void preloadFragment(String uri) {
        // Preloading the same uri again replaces the earlier fragment.
        mPreloadFragments.put(uri, FrameworkManager.getInstance().getEnvironment().loadFragment(uri));
    }

    public BaseFragment getFragment(String uri) {
        // A stored null value is also removed and returned as null.
        if (mPreloadFragments.containsKey(uri)) {
            BaseFragment fragment = mPreloadFragments.get(uri);
            mPreloadFragments.remove(uri);
            return fragment;
        }
        return null;
    }

    public void removeFragment(String uri) {
        mPreloadFragments.remove(uri);
    }
}
