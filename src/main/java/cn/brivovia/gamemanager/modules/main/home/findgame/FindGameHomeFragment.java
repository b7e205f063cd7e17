/*
 * Shows the find-game page: a tab strip and a view pager built from the tab list that
 * FindGameViewModel publishes, with each tag's type mapped to a sub-tab fragment class by
 * createFragmentInfo. onCreate starts the first load, and onInitView observes the load state
 * (which drives the state view) and the tab list (which rebuilds the pager). The tab to open comes
 * from an "extra_bundle" argument or a "tab_switch_by_index" notification. It is kept in
 * mDefaultCategoryTag and mDefaultSubCategoryTag until it has been used, and each is set to ""
 * once applied, so a request takes effect only once. A foreground refresh and clicks on the error
 * or empty views reload the tab data.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.anim.DownloadFlyAnim;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.MainToolbar;
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.root.FindGameViewPager;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.CategoryTab;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.discovery.DiscoveryFragment;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.empty.EmptySubTab;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.OpenTestFragment;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.RankListTabFragment;
import cn.brivovia.gamemanager.modules.main.home.findgame.viewmodel.FindGameViewModel;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import app.activity.Notification2;

import keep.KeepAnnotation;

import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import callback.FragmentCallback;

import java.util.ArrayList;
import java.util.List;

import monitor.PageMonitor;

/**
 * 分类
 */
@Alias("tab_switch_by_index")
@KeepAnnotation
public class FindGameHomeFragment extends BaseBizRootViewFragment implements ForegroundRefreshable {

    /**
     * Activity-scoped view model created in onCreate; it supplies the tab list, the load state and
     * the loading calls.
     */
    private FindGameViewModel mFindGamePageViewModel;

    private TabLayout mTopTabLayout;
    private FindGameViewPager mViewPager;

    private MainToolbar mToolBar;

    /**
     * Set only when the pager reports a ready CategoryTab, so it stays null until then and
     * onForeground has to check it.
     */
    private CategoryTab mCategoryTab;
    private DownloadFlyAnim mDownloadFlyAnim;

    /**
     * 选中的分类
     */
    private String mDefaultCategoryTag;

    /**
     * 选中的二级分类标签
     */
    private String mDefaultSubCategoryTag;

    private NGStateView mStateView;

    /**
     * Filled lazily by getConfigure.
     */
    private ForegroundRefreshManager.ForegroundRefreshConfigure mRefreshOptions;

    @Override
    public PageMonitor createPageMonitor() {
        return FindGameViewModel.getActivityViewModel().getPageMonitor();
    }

    @Override
    public ForegroundRefreshManager.ForegroundRefreshConfigure getConfigure() {
        // Falls back to the manager's default configuration the first time it is asked for and
        // then reuses that object.
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure();
        }
        return mRefreshOptions;
    }

    @Override
    public void onForegroundRefresh() {
        // Reloads only the tab list through loadTabData, not the first-load path that onCreate
        // uses.
        loadData();
    }

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Types 2 and 4 both open RankListTabFragment and also carry the tag name as "rank_name"; 5
     * opens DiscoveryFragment, 1 CategoryTab, 3 OpenTestFragment, and any other type EmptySubTab.
     * For example, type 4 named "Hot" with cateTag "x" gives title "Hot", key "find_game_x" and a
     * bundle holding the tag as "data", has_tolbar false, findGame true and rank_name "Hot".
     */
    public static LazyLoadFragmentPagerAdapter.FragmentInfo createFragmentInfo(CategoryRankTagList.CategoryRankTag categoryRankTag) {

        Bundle bundle = new BundleBuilder2()
                .putParcelable("data", categoryRankTag)
                .putBoolean("has_tolbar", false)
                .putBoolean("findGame", true)
                .create();

        String clazz;
        switch (categoryRankTag.getType()) {
            case 4:
                clazz = RankListTabFragment.class.getName();
                bundle.putString("rank_name", categoryRankTag.getName());
                break;
            case 2:
                clazz = RankListTabFragment.class.getName();
                bundle.putString("rank_name", categoryRankTag.getName());
                break;
            case 5:
                clazz = DiscoveryFragment.class.getName();
                break;
            case 1:
                clazz = CategoryTab.class.getName();
                break;
            case 3:
                clazz = OpenTestFragment.class.getName();
                break;
            default:
                clazz = EmptySubTab.class.getName();
                break;
        }

        String title = categoryRankTag.getName();
        // The tag name is the tab title; the key joins "find_game_" with cateTag.
        return new LazyLoadFragmentPagerAdapter.FragmentInfo(title, "find_game_" + categoryRankTag.cateTag, clazz, bundle);
    }

    @Override
    public void onClick(View view) {
        // The state view's empty and error icons and its error button all lead to a reload of the
        // tab list.
        if (view.getId() == R.id.uikit_empty_icon
                || view.getId() == R.id.uikit_error_icon
                || view.getId() == R.id.uikit_error_button) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view model is created and its creation time stored before super.onCreate, so the
        // stored uptime comes before the base class setup; the first load starts only after it.
        mFindGamePageViewModel = createActivityViewModel(FindGameViewModel.class);
        mFindGamePageViewModel.setFragmentCreateTime(SystemClock.uptimeMillis());
        super.onCreate(savedInstanceState);
        mFindGamePageViewModel.firstLoadData();
    }

    private void loadData() {
        mFindGamePageViewModel.loadTabData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadFlyAnim != null) {
            // Releases the fly animation made in onInitView; onStop only stops it playing.
            mDownloadFlyAnim.destory();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();

        if (mToolBar != null) {
            mToolBar.onForeground();
        }

        // Reads the arguments again on each return to the foreground, so a tab request delivered
        // while in the background is applied now.
        initSelectTabFromBundle();
        switchTabByTag();

        // Applies a pending sub-category only after the tab list has loaded; if the CategoryTab is
        // not ready yet, the tag stays pending for the onFragmentReady callback, but the pager
        // still moves to the first page.
        if (!TextUtils.isEmpty(mDefaultSubCategoryTag) && mFindGamePageViewModel.getTabListLiveData().getValue() != null) {
            if (mCategoryTab != null) {
                mCategoryTab.getBundleArguments().putBundle("extra_bundle", new BundleBuilder2()
                        .putString("sub_category_tag", mDefaultSubCategoryTag)
                        .create());
                // Cleared so the same sub-category is not pushed again on the next foreground.
                mDefaultSubCategoryTag = "";
            }
            mViewPager.setCurrentItem(0);
        }
    }


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_game, container, false);
    }

    @Override
    public void onInitView() {
        // Makes the spacer exactly as tall as the status bar so the content below starts under it.
        $(R.id.space_view).getLayoutParams().height = DensityUtil.getStatusBarHeight();
        mToolBar = (MainToolbar) $(R.id.tool_bar);

        mToolBar.setClickListener(new MainToolbar.ToolbarListener("zyx"));
        mTopTabLayout = (TabLayout) $(R.id.top_tab_layout);
        mViewPager = (FindGameViewPager) $(R.id.vp_find_game_content);
        mStateView = (NGStateView) $(R.id.state_view);

        // Both retry and empty-button clicks reach onClick on this fragment.
        mStateView.setOnErrorToRetryClickListener(this);
        mStateView.setOnEmptyViewBtnClickListener(this);

        this.mFindGamePageViewModel.getLoadingViewState().observe(this, new Observer<NGStatViewModel.LoadState>() {

            @Override
            public void onChanged(@Nullable NGStatViewModel.LoadState loadState) {
                switch (loadState) {
                    case START_LOADING:
                        mStateView.setState(NGStateView.ContentState.LOADING);
                        break;
                    case LOAD_EMPTY:
                        mStateView.setState(NGStateView.ContentState.EMPTY);
                        break;
                    case LOAD_SUCCESS:
                        mStateView.setState(NGStateView.ContentState.CONTENT);
                        break;
                    case LOAD_FAILED_ERROR:
                        mStateView.setState(NGStateView.ContentState.ERROR);
                        break;
                }
            }
        });

        // Needs the toolbar's download view, so it can only be built after the toolbar lookup
        // above.
        mDownloadFlyAnim = new DownloadFlyAnim(mRootView, mToolBar.getDownloadView());

        mFindGamePageViewModel.getTabListLiveData().observe(this, new Observer<List<CategoryRankTagList.CategoryRankTag>>() {
            @Override
            public void onChanged(@Nullable List<CategoryRankTagList.CategoryRankTag> categoryRankTag) {

                // A null list means there is nothing to build, so the error state is shown and the
                // pager is left as it was.
                if (categoryRankTag == null) {
                    mStateView.setState(NGStateView.ContentState.ERROR);
                    return;
                }

                // The first tag equal to mDefaultCategoryTag gives the start page, and the tag is
                // cleared there so later tags cannot match. For example, tags [a, b, c] with
                // default "b" give defaultIndex 1.
                int defaultIndex = 0;
                List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfos = new ArrayList<>();
                int index = 0;
                for (CategoryRankTagList.CategoryRankTag tag : categoryRankTag) {
                    fragmentInfos.add(createFragmentInfo(tag));
                    if (!TextUtils.isEmpty(mDefaultCategoryTag)) {
                        if (mDefaultCategoryTag.equals(tag.getTag())) {
                            mDefaultCategoryTag = "";
                            defaultIndex = index;
                        }
                    }
                    index++;
                }

                // With zero or one tab the strip is hidden; it is not shown again here when a
                // later list has more tabs.
                if (fragmentInfos.size() <= 1) {
                    mTopTabLayout.setVisibility(View.GONE);
                }
                mViewPager.setSubTabs(FindGameHomeFragment.this, fragmentInfos, new FragmentCallback() {
                    @Override
                    public void onFragmentReady(BaseFragment fragment) {
                        // Runs when the pager has created a sub-tab; only a CategoryTab is kept,
                        // and it receives any pending sub-category.
                        if (fragment instanceof CategoryTab) {
                            mCategoryTab = (CategoryTab) fragment;

                            // 只选中二级分类的场景
                            if (!TextUtils.isEmpty(mDefaultSubCategoryTag)) {
                                // Makes sure there is an argument bundle before "extra_bundle" is
                                // put into it.
                                if (mCategoryTab.getBundleArguments() == null) {
                                    mCategoryTab.setBundleArguments(new Bundle());
                                }
                                mCategoryTab.getBundleArguments().putBundle("extra_bundle", new BundleBuilder2()
                                        .putString("sub_category_tag", mDefaultSubCategoryTag)
                                        .create());
                                // Cleared so the sub-category is handed over only once.
                                mDefaultSubCategoryTag = "";
                            }
                        }
                    }
                });
                // 标签较多时可滚动
                if (fragmentInfos.size() >= 6) {
                    // For example, seven tabs use mode 0 and five tabs use mode 1.
                    mTopTabLayout.setMode(0);
                } else {
                    mTopTabLayout.setMode(1);
                }
                // Bound after setSubTabs, so the strip takes its tabs from the pager that has just
                // been filled.
                mTopTabLayout.setupWithViewPager(mViewPager);
                // Index 0 is skipped because it is already the first page after setSubTabs.
                if (defaultIndex > 0) {
                    mViewPager.setCurrentItem(defaultIndex, false);
                }
            }
        });

        // Stores any requested tab from the arguments here, so the tab list observer can use it
        // when it builds the pager.
        initSelectTabFromBundle();

    }

    /**
     * Reads the request only when no category tag is pending, and removes "extra_bundle" so it is
     * used once. "category_tag" is read first and "index" only when that is empty; for example
     * {index: "r"} gives category "r" and sub-category "".
     */
    private void initSelectTabFromBundle() {
        Bundle extraBundle = BundleUtils2.getBundle(getBundleArguments(), "extra_bundle");

        if (extraBundle != null && TextUtils.isEmpty(mDefaultCategoryTag)) {
            getBundleArguments().remove("extra_bundle");
            mDefaultCategoryTag = extraBundle.getString("category_tag", "");
            mDefaultSubCategoryTag = extraBundle.getString("sub_category_tag", "");
            if (TextUtils.isEmpty(mDefaultCategoryTag)) {
                mDefaultCategoryTag = extraBundle.getString("index", "");
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        // The base class handles the notification first; then only "tab_switch_by_index" is acted
        // on here.
        super.onNotify(notification);
        if ("tab_switch_by_index".equals(notification.messageName)) {
            // Replaces any tag that is still pending with the one named in the notification.
            mDefaultCategoryTag = BundleUtils2.getString(notification.bundleData, "tab_unique_id");
            switchTabByTag();
        }
    }

    /**
     * Does nothing until the tab list has loaded, so the tag stays pending for the list observer.
     * Once the list is there, the first matching tab is selected and the tag is cleared whether or
     * not a match was found, so an unknown tag is dropped.
     */
    private void switchTabByTag() {
        if (!TextUtils.isEmpty(mDefaultCategoryTag) && mFindGamePageViewModel.getTabListLiveData().getValue() != null) {
            int index = 0;
            for (CategoryRankTagList.CategoryRankTag tag : mFindGamePageViewModel.getTabListLiveData().getValue()) {
                if (mDefaultCategoryTag.equals(tag.getTag())) {
                    final int tIndex = index;
                    // The page change is posted to run later on the pager's thread, not applied
                    // during this call.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(tIndex, false);
                        }
                    });
                    break;
                }
                index++;
            }
            mDefaultCategoryTag = "";
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();

        if (mToolBar != null) {
            // Matches the toolbar's onForeground call in onForeground.
            mToolBar.onBackground();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mDownloadFlyAnim != null) {
            // Only stops the animation playing; onDestroy releases it.
            mDownloadFlyAnim.stopPlayAnim();
        }
    }
}
