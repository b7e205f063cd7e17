/*
 * Hosts a two-page swipeable pager whose page 0 is a VideoPlayingFrameFragment and page 1 a
 * VideoPersonalFragment, both created lazily by the adapter with the host's own arguments. Three
 * notifications, registered in onInitView and onForeground and dropped in onBackground, drive the
 * pager from outside: one refreshes the personal page by ucid and locks or unlocks swiping, one
 * jumps to page 1, one closes the screen. When entered through a shared element, the enter
 * transition is postponed in onCreate, and the enter callback is taken from page 0 once the
 * adapter builds it. Back presses unwind in order: personal page, then page 0's own handling, then
 * the base class.
 */
package cn.brivovia.moment.videodetail.fragment;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.SharedElementCallbackDelegate;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.SharedElementCompat;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.moment.videoflow.fragment.VideoPersonalFragment;
import cn.brivovia.moment.videoflow.view.CustomScrollViewPager;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import log.Logger2;

import java.util.List;

public class VideoPlayingTopFrameFragment extends BaseBizRootViewFragment implements View.OnClickListener, SharedElementCompat.SharedElementCallbackProvider {

    /**
     * Number of pages; also the offscreen limit, so once created both pages stay attached while
     * swiping between them.
     */
    private static final int PAGE_COUNT = 2;

    private CustomScrollViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    /**
     * Assigned only when the adapter builds page 0, so it stays null until then; read by the
     * shared element provider and by back handling.
     */
    private BaseFragment mIndexFragment;
    /**
     * Assigned when page 1 is built; the refresh notification skips refreshing the personal page
     * while it is still null.
     */
    private BaseFragment mPersonalFragment;
    /**
     * Kept in step with the pager by onPageSelected, and restored as the current item in
     * onInitView.
     */
    private int mViewPagerIndex = 0;

    /**
     * Runs at construction, before any lifecycle callback; for a shared-element entry all four
     * custom animations are set to 0.
     */
    public VideoPlayingTopFrameFragment() {
        if (isSharedFragment()) {
            setCustomAnimations(0, 0, 0, 0);
        }
    }

    /**
     * Subscribes to exactly the three names onNotify handles; paired with unregister in
     * onBackground.
     */
    private void register() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_video_personal_refresh", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_video_frame_personal", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("notify_video_frame_close", this);
    }

    private void unregister() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_video_personal_refresh", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_video_frame_personal", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("notify_video_frame_close", this);
    }

    /**
     * The inner provider decides at the moment it is asked: if page 0 implements the provider
     * interface its callback is used, otherwise a fallback that only logs at the start of the
     * shared element transition; before page 0 exists the fallback is what it gets.
     */
    @Override
    public SharedElementCallback getSharedElementCallback() {
        return new SharedElementCallbackDelegate(new SharedElementCompat.SharedElementCallbackProvider() {
            @Override
            public SharedElementCallback getSharedElementCallback() {
                if (mIndexFragment instanceof SharedElementCompat.SharedElementCallbackProvider) {
                    return ((SharedElementCompat.SharedElementCallbackProvider) mIndexFragment).getSharedElementCallback();
                } else {
                    return new SharedElementCallback() {

                        @Override
                        public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                            super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                            Logger2.log("");
                        }
                    };
                }
            }
        });
    }

    @Override
    public boolean isParent() {
        return true;
    }

    /**
     * Back is consumed by the first step that handles it: leaving page 1, then page 0's own back
     * handling, then the base class.
     */
    @Override
    public boolean onBackPressed() {
        // From page 1 a back press only returns to page 0.
        if (mViewPagerIndex != 0) {
            mViewPager.setCurrentItem(0);
            return true;
        }
        if (mIndexFragment != null && mIndexFragment instanceof VideoPlayingFrameFragment) {
            if (((VideoPlayingFrameFragment) mIndexFragment).onBackPressed()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        unregister();
    }

    /**
     * For a shared-element entry the enter transition is postponed and the enter and return
     * transitions are inflated from resources; TransitionInflater exists only from API 21, hence
     * the version check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSharedFragment()) {
            postponeEnterTransition();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(R.transition.transition_video_play_enter));
                setSharedElementReturnTransition(TransitionInflater.from(getContext()).inflateTransition(R.transition.transition_video_play_return));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        register();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_playing_top_frame, container, false);
    }

    @Override
    public void onInitView() {
        // The pager is looked up in mRootView, so this must run after onInflateView has produced
        // the layout.
        mViewPager = mRootView.findViewById(R.id.vp);
        mViewPager.setOffscreenPageLimit(PAGE_COUNT);
        mViewPager.setEnableScroll(true);
        // Pages are built on demand by getItem, which also records each instance in its field as a
        // side effect.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Both pages receive the host's arguments; when there are none, an empty Bundle is
                // given instead of null.
                Bundle bundleArguments = getBundleArguments();
                if (bundleArguments == null) {
                    bundleArguments = new Bundle();
                }

                BaseFragment visibleFragment = null;
                switch (position) {
                    case 0:
                        // The cast on the next statement assumes loadFragment returned a
                        // VideoPlayingFrameFragment for this class name.
                        visibleFragment = loadFragment(VideoPlayingFrameFragment.class.getName());
                        mIndexFragment = visibleFragment;

                        // only set for index fragment
                        setEnterSharedElementCallback(((VideoPlayingFrameFragment) mIndexFragment).getSharedElementCallback());

                        ((BaseBizFragment) visibleFragment).setObserveUserVisibleHint(true);
                        break;
                    case 1:
                        visibleFragment = loadFragment(VideoPersonalFragment.class.getName());
                        mPersonalFragment = visibleFragment;
                        break;
                }

                if (visibleFragment != null) {
                    visibleFragment.setBundleArguments(bundleArguments);
                    // After each page is built, any shared element snapshot kept under this host's
                    // class name is cleared.
                    SharedElementCompat.clearSnapshotFor(VideoPlayingTopFrameFragment.class.getName());
                }

                return visibleFragment;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected index is stored before notifying, so onBackPressed sees page 1 as
                // soon as it is selected.
                mViewPagerIndex = position;
                if (position == 1) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_select_personal_page"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Restores the last selected page; on first creation this is 0, the video page.
        mViewPager.setCurrentItem(mViewPagerIndex);
        register();
    }

    @Override
    public void onNotify(Notification2 data) {
        super.onNotify(data);
        if ("notify_video_personal_refresh".equals(data.name)) {
            if (data.data == null) {
                return;
            }
            // A refresh is ignored until the view is built, and while this fragment is not visible
            // to the user.
            if (mViewPager == null || !getUserVisibleHint()) {
                return;
            }
            if (mViewPager != null) {
                Long ucid = BundleUtils2.getLong(data.data, "ucid");
                // Swiping is enabled only for a positive ucid: for example ucid 0 keeps the pager
                // on the video page, while ucid 123 unlocks it and refreshes page 1 for that user.
                mViewPager.setEnableScroll(ucid > 0);
                if (mPersonalFragment != null) {
                    //根据不同Ucid刷新个人主页
                    ((VideoPersonalFragment) mPersonalFragment).refreshPersonal(ucid);
                }
            }
        } else if ("notify_video_frame_personal".equals(data.name)) {
            // The jump to the personal page happens only while visible and only when the adapter
            // reports at least one page.
            if (getUserVisibleHint()) {
                if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
                    // switch to right
                    mViewPager.setCurrentItem(1);
                }
            }
        } else if ("notify_video_frame_close".equals(data.name)) {
            // A close notification is handled exactly like an activity back press.
            onActivityBackPressed();
        }
    }
}
