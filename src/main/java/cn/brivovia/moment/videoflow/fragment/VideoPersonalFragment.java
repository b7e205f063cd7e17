/*
 * Shows the user home page for one user inside a child container and swaps it when the user
 * changes. refreshPersonal records the requested ucid. Once the view exists and that ucid differs
 * from the one shown, refreshPersonal removes the current child page. The next onForeground then
 * loads a new home page fragment through the framework environment and hands it to listener, which
 * passes the ucid to it and inserts it under a tag. mOldUCID and mNewUCID together decide whether
 * a reload is needed, and isCreateView limits child transactions to the time the view exists.
 */
package cn.brivovia.moment.videoflow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.moment.R;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import callback.FragmentCallback;

import app.activity.FrameworkManager;

public class VideoPersonalFragment extends BaseBizRootViewFragment {

    private final String TAG_FRAGMENT = "PersonalHomePage";
    /**
     * True only between onCreateView and onDestroyView.
     */
    private boolean isCreateView = false;
    /**
     * -1 means no user. mOldUCID is the user last inserted by listener; mNewUCID is the user last
     * requested through refreshPersonal.
     */
    private long mOldUCID = -1;
    private long mNewUCID = -1;

    @Override
    public boolean observeForeground() {
        return true;
    }

    @Override
    public View createSwipeBackLayout() {
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreateView = true;
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreateView = false;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.layout_video_personal, container, false);
        return containerView;
    }

    @Override
    public void onInitView() {
        setObserveUserVisibleHint(true);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // There is nothing to show until a view exists and refreshPersonal has supplied a user.
        if (!isCreateView || mNewUCID == -1) {
            return;
        }
        // For example, with user 5 shown, refreshPersonal(7) sets mNewUCID to 7, so a new page
        // loads here. With both at 7, a page loads only if the tagged child is missing.
        if (mNewUCID != mOldUCID) {
            Navigation.PageType router = PageRouterMapping.USER_HOME;
            BaseFragment homeFragment = FrameworkManager.getInstance().getEnvironment().loadFragment(router.targetClassName);
            listener.onFragmentReady(homeFragment);
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT);
            if (fragment == null) {
                Navigation.PageType router = PageRouterMapping.USER_HOME;
                BaseFragment homeFragment = FrameworkManager.getInstance().getEnvironment().loadFragment(router.targetClassName);
                listener.onFragmentReady(homeFragment);
            }
        }
    }

    /**
     * Only stores the ucid and removes the stale page; the new page is inserted on the next
     * onForeground, not here.
     */
    public void refreshPersonal(Long ucid) {
        this.mNewUCID = ucid;
        if (isCreateView && mNewUCID != mOldUCID) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT);
            if (fragment != null) {
                // commitAllowingStateLoss lets the removal go through even after the fragment
                // state has been saved.
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    // Shows the loaded user home page for the current user in the content container
    private FragmentCallback listener = new FragmentCallback() {
        @Override
        public void onFragmentReady(BaseFragment targetFragment) {
            // Skips the page if loading returned nothing or this fragment is detached, since child
            // transactions need an attached host.
            if (targetFragment == null || !isAdded()) {
                return;
            }
            // Recorded before the commit, so a later onForeground with the same ucid reloads only
            // if the tagged fragment is gone.
            VideoPersonalFragment.this.mOldUCID = VideoPersonalFragment.this.mNewUCID;
            Bundle args = new Bundle();
            args.putLong("ucid", VideoPersonalFragment.this.mNewUCID);
            args.putString("tab", "video");
            args.putString("from", "ac_from");
            targetFragment.setBundleArguments(args);
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            // The TAG_FRAGMENT tag lets refreshPersonal and onForeground find this page again.
            trans.replace(R.id.content_container, targetFragment, TAG_FRAGMENT);
            trans.commitAllowingStateLoss();
        }
    };
}
