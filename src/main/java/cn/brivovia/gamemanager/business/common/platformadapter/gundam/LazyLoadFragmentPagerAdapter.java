/*
 * Pager adapter that returns either a real page or a LoaderFragment placeholder for each
 * FragmentInfo. getItem gives preloaded types the real fragment at once, taking it from
 * FragmentPreloadViewModel when cached, while other pages get a LoaderFragment that builds the
 * target fragment only when it first comes to the foreground. instantiateItem keeps weak
 * references to the placeholders by position so getRegisteredFragment can reach the child they
 * loaded. Fragments are loaded through the parent fragment when the adapter was built with one,
 * otherwise through the global framework environment. FragmentInfo describes a page and is
 * parcelled so a placeholder can restore its target after its state is saved.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.activity.FrameworkManager;

import cn.brivovia.gamemanager.business.common.viewmodel.FragmentPreloadViewModel;
import cn.brivovia.library.aab.AabBundleUtil;

import callback.FragmentCallback;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import keep.KeepAnnotation;

import log.Logger2;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p>
 * 1.添加了优化策略的 Adapter 2. 每一个非预加载的子fragment都会创建一个Wrap的LoaderFragment
 * 子fragment在 setUserVisibleHint方法里进行显示隐藏相关的处理
 */
public class LazyLoadFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Preload types: 0 means the page is loaded lazily through a LoaderFragment; any larger value,
     * such as 1 or 2, makes getItem build the real page directly.
     */
    public static final int TYPE_NOT_PRELOAD = 0;
    public static final int TYPE_ALLNET = 1;
    public static final int TYPE_JUST_WIFI = 2;
    private final List<FragmentInfo> mFragmentInfoList;
    /**
     * Set only by the fragment-based constructor; when present, loadFragment delegates to it.
     */
    private BaseFragment mParentFragment;
    private FragmentCallback mListener;
    /**
     * Placeholders by pager position, held weakly so the map does not keep destroyed pages alive;
     * entries are not removed in destroyItem.
     */
    private SparseArrayCompat<WeakReference<LoaderFragment>> registeredLoaderFragments = new SparseArrayCompat<>();

    public LazyLoadFragmentPagerAdapter(FragmentManager fm, List<FragmentInfo> fragmentInfoList) {
        super(fm);
        mFragmentInfoList = fragmentInfoList;
    }

    public LazyLoadFragmentPagerAdapter(BaseFragment fragment, List<FragmentInfo> fragmentInfoList) {
        super(fragment.getChildFragmentManager());
        mParentFragment = fragment;
        mFragmentInfoList = fragmentInfoList;
    }

    @Nullable
    public FragmentInfo getCurrentFragmentInfo(int position) {
        // Valid positions run from 0 to size minus 1: with three pages, 0 to 2; an empty or null
        // list yields null for every position.
        if (mFragmentInfoList != null && position >= 0 && position <= mFragmentInfoList.size() - 1)
            return mFragmentInfoList.get(position);
        return null;
    }

    @Nullable
    public List<FragmentInfo> getFragmentInfoList() {
        return mFragmentInfoList;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentInfo fragmentInfo = mFragmentInfoList.get(position);

        // Types 1 and 2 are treated alike here; nothing in this method checks the network.
        if (fragmentInfo.preloadType > TYPE_NOT_PRELOAD) {
            long startTime = SystemClock.elapsedRealtime();
            // A cached instance from the activity's preload view model is used first; only a miss
            // loads a new fragment.
            BaseFragment fragment = FragmentPreloadViewModel.getActivityViewModel().getFragment(fragmentInfo.fragmentName);
            if (fragment == null) {
                fragment = loadFragment(fragmentInfo.fragmentName);
            }

            // Only BaseBizFragment pages get visibility-hint observation switched on; the load
            // time is logged either way.
            if (fragment instanceof BaseBizFragment) {
                ((BaseBizFragment) fragment).setObserveUserVisibleHint(true);
            }
            Logger2.info("LazyLoadFragmentPagerAdapter load end#" + fragmentInfo.fragmentName + "#" + (SystemClock.elapsedRealtime() - startTime));
            return fragment;
        } else {
            // The placeholder is built through loadFragment like any page and gets its target,
            // hint observation and the current listener; a listener set later reaches only
            // placeholders created afterwards.
            LoaderFragment loaderFragment = (LoaderFragment) loadFragment(LoaderFragment.class.getName());
            loaderFragment.setTargetFragmentInfo(mFragmentInfoList.get(position));
            loaderFragment.setObserveUserVisibleHint(true);
            loaderFragment.setLoadFragmentListener(mListener);
            return loaderFragment;
        }
    }

    @Override
    public int getCount() {
        return mFragmentInfoList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentInfoList.get(position).title;
    }

    @Nullable
    public Fragment getRegisteredFragment(int position) {
        try {
            // A position with no entry makes get return null, and the resulting exception is
            // caught and logged, so callers just get null; null also comes back while the
            // placeholder has not loaded its child yet.
            LoaderFragment loaderFragment = registeredLoaderFragments.get(position).get();
            if (loaderFragment != null) {
                return loaderFragment.getChildFragment();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * 只有实现该方法才能正确的获取到LoaderFragment ，否则需要自己维护这个变量
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter either reuses a fragment already in the manager or calls getItem; in
        // both cases a placeholder is recorded here, which is what getRegisteredFragment depends
        // on.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof LoaderFragment) {
            registeredLoaderFragments.put(position, new WeakReference<LoaderFragment>((LoaderFragment) fragment));
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public BaseFragment loadFragment(String className) {
        // Uses the parent's loadFragment when the adapter was built from a fragment, else the
        // framework environment.
        if (mParentFragment != null) {
            return mParentFragment.loadFragment(className);
        }else {
            return FrameworkManager.getInstance().getEnvironment().loadFragment(className);
        }
    }

    public void setLoadFragmentListener(FragmentCallback listener) {
        mListener = listener;
    }

    /**
     * Placeholder page whose view is an empty FrameLayout; on its first foreground it loads the
     * fragment named in mTargetFragmentInfo and places it in that container as a child fragment.
     */
    @KeepAnnotation
    public static class LoaderFragment extends BaseBizFragment {

        /**
         * Bundle key under which the target FragmentInfo survives state saving.
         */
        private static final String KEY_FRAGMENT_INFO = "key_lazy_load_fragment_info";

        private FragmentCallback mListener;

        private FrameLayout mContainer;

        private BaseFragment childFragment;
        /**
         * isLoading guards against starting a second load; mLoaded records that the child has been
         * placed.
         */
        private boolean isLoading;
        private boolean mLoaded;

        private FragmentInfo mTargetFragmentInfo;

        public LoaderFragment() {
            setObserveUserVisibleHint(true);
        }

        public BaseFragment getChildFragment() {
            return childFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The saved state is not passed to the base class; only the target info is read back
            // from it below.
            super.onCreate(null);

            if (savedInstanceState != null) {
                try {
                    // A restored FragmentInfo lacks backgroundColor and preloadType, since
                    // writeToParcel does not write them, so both come back as 0.
                    mTargetFragmentInfo = savedInstanceState.getParcelable(KEY_FRAGMENT_INFO);
                } catch (Exception e) {
                    Logger2.warning(e);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The container is created once and kept across view recreation; its id,
            // android.R.id.content, is the slot the child fragment is placed into.
            if (mContainer == null) {
                mContainer = new FrameLayout(getContext());
                mContainer.setId(android.R.id.content);
            }

            // mTargetFragmentInfo must be set by now, by the adapter or from saved state; a color
            // of 0 leaves the container background unchanged.
            if (mTargetFragmentInfo.backgroundColor != 0) {
                mContainer.setBackgroundColor(mTargetFragmentInfo.backgroundColor);
            }
            return mContainer;

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            // Cleared before the base destroy so the placeholder no longer refers to the child.
            childFragment = null;
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            if (outState != null && mTargetFragmentInfo != null) {
                outState.putParcelable(KEY_FRAGMENT_INFO, mTargetFragmentInfo);
            }
        }

        @Override
        public void onForeground() {
            super.onForeground();
            // Every foreground calls loadRealFragment, whose guard makes all but the first call do
            // nothing.
            loadRealFragment();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Visibility changes are forwarded to the child once it is loaded; before that only
            // the placeholder records them.
            if (childFragment != null) {
                childFragment.setUserVisibleHint(isVisibleToUser);
            }
        }

        private void loadRealFragment() {
            // isLoading is set even when the page is already loaded or has no target, so the block
            // runs at most once unless loadRealFragmentImpl clears the flag.
            if (isLoading) return;

            isLoading = true;
            if (!mLoaded && mTargetFragmentInfo != null) {

                final String fragmentName = mTargetFragmentInfo.fragmentName;

                // The load is handed to AabBundleUtil.runWhenFeatureInstalled under the fragment
                // name, and the runnable does the actual load.
                AabBundleUtil.runWhenFeatureInstalled(fragmentName, new Runnable() {
                    @Override
                    public void run() {
                        loadRealFragmentImpl(fragmentName);
                    }
                }, "loadRealFragment");

            }
        }

        private void loadRealFragmentImpl(String fragmentName) {
            Bundle bundle = mTargetFragmentInfo.params;
            // Loaded through the global environment here, not through the adapter's parent
            // fragment.
            BaseFragment fragment = FrameworkManager.getInstance().getEnvironment().loadFragment(fragmentName);

            if (fragment == null)
                return;

            // If the placeholder was detached in the meantime, the flag is cleared so the next
            // foreground can try again.
            if (!isAdded() || getActivity() == null) {
                isLoading = false;
                return;
            }

            mLoaded = true;
            childFragment = fragment;
            fragment.setBundleArguments(bundle);
            // Tagged with the name plus the instance hash so each loaded child gets its own tag;
            // commitAllowingStateLoss lets the commit go through even when it runs after state has
            // been saved.
            getChildFragmentManager().beginTransaction().replace(mContainer.getId(), fragment, fragmentName + fragment.hashCode()).commitAllowingStateLoss();

            if (mListener != null) {
                mListener.onFragmentReady(fragment);
            }

            // The child is marked visible after the listener is told, since loading is triggered
            // while the placeholder is in the foreground.
            childFragment.setUserVisibleHint(true);
        }

        @Override
        public boolean isParent() {
            return true;
        }

        @Override
        public boolean observeForeground() {
            return true;
        }

        public void setLoadFragmentListener(FragmentCallback mListener) {
            this.mListener = mListener;
        }

        public void setTargetFragmentInfo(FragmentInfo mTargetFragmentInfo) {
            this.mTargetFragmentInfo = mTargetFragmentInfo;
        }
    }

    /**
     * Page descriptor: title and tag for the tab, fragmentName and params for the target, image
     * URLs for the selected and unselected tab icons, plus a background color and preload type
     * that are kept only in memory.
     */
    public static class FragmentInfo implements Parcelable {
        public final String fragmentName;

        public final Bundle params;

        public final String title;

        public final String tag;

        /**
         * 标签图标选中
         */
        public String titleImageSelUrl = "";

        /**
         * 标签图标未选中
         */
        public String titleImageUnselUrl = "";

        /**
         * lazy load fragment 设置背景
         */
        public int backgroundColor;

        /**
         * 预加载类型
         */
        public int preloadType = TYPE_NOT_PRELOAD;

        public FragmentInfo(String title, String tag, String fragmentName, Bundle params) {
            this.title = title;
            this.tag = tag;
            this.fragmentName = fragmentName;
            this.params = params;
        }

        public FragmentInfo(String title, String tag, String fragmentName, String titleImageSelUrl,
                            String titleImageUnselUrl, Bundle params) {
            this(title, tag, fragmentName, params);
            this.titleImageUnselUrl = titleImageUnselUrl;
            this.titleImageSelUrl = titleImageSelUrl;
        }

        public FragmentInfo(Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them; changing one side
            // without the other shifts every later field.
            title = in.readString();
            tag = in.readString();
            fragmentName = in.readString();
            params = in.readBundle();
            titleImageSelUrl = in.readString();
            titleImageUnselUrl = in.readString();
        }

        @Override
        public String toString() {
            // Only fragmentName and params appear in the text.
            return "FragmentInfo{" +
                    "fragmentName='" + fragmentName + '\'' +
                    ", params=" + params +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes title, tag, fragmentName, params and the two image URLs; backgroundColor and
            // preloadType are left out.
            dest.writeString(title);
            dest.writeString(tag);
            dest.writeString(fragmentName);
            dest.writeBundle(params);
            dest.writeString(titleImageSelUrl);
            dest.writeString(titleImageUnselUrl);
        }

        /**
         * Used by getParcelable when a LoaderFragment restores its target.
         */
        public static final Creator<FragmentInfo> CREATOR = new Creator<FragmentInfo>() {
            @Override
            public FragmentInfo createFromParcel(Parcel in) {
                return new FragmentInfo(in);
            }

            @Override
            public FragmentInfo[] newArray(int size) {
                return new FragmentInfo[size];
            }
        };

        public void setBackgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
        }
    }

}
