/*
 * Screen for choosing a board. A ViewPager holds two SimpleBoardListFragment tabs, built with
 * "type" 0 and "type" 1. A search from the toolbar places a "type" 2 list with the keyword in
 * container_layout under FRAGMENT_TAG and hides the recommendation view. Back or the clear button
 * removes that result list and shows the tabs again. A notification named base_biz_forum_choose
 * sets the result bundle and closes the screen, with mForceBack stopping onBackPressed from
 * intercepting that close.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.fragment.SimpleBoardListFragment;
import cn.brivovia.gamemanager.modules.community.search.SearchToolBar;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import app.activity.Notification2;

import app.util.BundleBuilder2;

@Alias(value = "base_biz_forum_choose")
public class ForumEditBoardSelectFragment extends BaseBizRootViewFragment {

    /**
     * Tag that identifies the single search result fragment, so that clear and back can find and
     * remove it.
     */
    private static final String FRAGMENT_TAG = "BoardSearchResultFragment";
    private SearchToolBar mToolBar;
    private View mViewContainer;
    /**
     * Last keyword searched; it is reset to null whenever the results are removed, so the same
     * keyword can be searched again.
     */
    private String mCurrentKeyword;
    /**
     * Set only by onNotify, so that the closing back press is not consumed by the search-result
     * handling.
     */
    private boolean mForceBack;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Read by getFragmentByPosition before it builds a new page fragment.
     */
    private SparseArray<BaseFragment> mFragmentCache = new SparseArray<>();

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_edit_select_board, container, false);
    }

    @Override
    public void onInitView() {
        mViewContainer = findViewById(R.id.search_recommend);
        initToolBar();
        initViewPager();
    }

    private void initToolBar() {
        mToolBar = (SearchToolBar) findViewById(R.id.toolbar);
        mToolBar.setHint("试试搜索感兴趣的圈子吧")
                .setListener(new SearchToolBar.SearchListener() {
                    @Override
                    public void onSearch(String keyword) {
                        handleSearchClick(keyword);
                    }

                    @Override
                    public void onKeywordChanged(String keyword) {
                    }

                    @Override
                    public void onBackClick() {
                        onActivityBackPressed();
                    }

                    @Override
                    public void onClearClick() {
                        mCurrentKeyword = null;
                        mViewContainer.setVisibility(View.VISIBLE);
                        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                        if (fragment != null) {
                            // commitAllowingStateLoss lets the removal go through even if the
                            // fragment state has already been saved.
                            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                        }
                    }
                });
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragmentByPosition(position);
            }

            @Override
            public int getCount() {
                // Always exactly two pages, matching the two titles below and the types 0 and 1 in
                // inflateFragment.
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "热门";
                } else {
                    return "我加入的";
                }
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Returns the cached fragment for the index if one exists, and otherwise builds one with
     * inflateFragment; the adapter calls it for positions 0 and 1.
     */
    public BaseFragment getFragmentByPosition(int index) {
        BaseFragment fragment = mFragmentCache.get(index);
        if (fragment == null) {
            fragment = inflateFragment(index);
        }
        return fragment;
    }

    private BaseFragment inflateFragment(int index) {
        BaseFragment fragment;
        // The "type" argument selects the list that SimpleBoardListFragment shows: 0 for the hot
        // tab, 1 for the joined tab. Any other index gets a fragment with no arguments.
        switch (index) {
            case 0:
                Bundle hotBundle = new BundleBuilder2()
                        .putInt("type", 0)
                        .build();
                fragment = loadFragment(SimpleBoardListFragment.class.getName());
                fragment.setBundleArguments(hotBundle);
                break;
            case 1:
                Bundle joinedBundle = new BundleBuilder2()
                        .putInt("type", 1)
                        .build();
                fragment = loadFragment(SimpleBoardListFragment.class.getName());
                fragment.setBundleArguments(joinedBundle);
                break;
            default:
                fragment = loadFragment(SimpleBoardListFragment.class.getName());
                break;
        }
        return fragment;
    }

    private void handleSearchClick(String keyword) {
        // Empty keywords and a repeat of the current keyword are ignored. For example, submitting
        // "abc" twice replaces the results only once, until clear or back resets mCurrentKeyword.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(keyword, mCurrentKeyword)) {
            mCurrentKeyword = keyword;
            Bundle bundle = new BundleBuilder2()
                    .putInt("type", 2)
                    .putString("keyword", keyword)
                    .build();

            mViewContainer.setVisibility(View.GONE);
            BaseFragment fragment = loadFragment(SimpleBoardListFragment.class.getName());
            fragment.setBundleArguments(bundle);
            // replace keeps at most one result fragment in container_layout, so a new keyword
            // swaps out the previous results.
            getChildFragmentManager().beginTransaction().replace(R.id.container_layout, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            DensityUtil.hideKeyboard(getContext(), mRootView.getWindowToken());
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to default handling.
        if (mForceBack) {
            return false;
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // With no search results shown, the back press is not consumed.
        if (fragment == null) {
            return false;
        } else {
            // Consumes the back press by removing the results and showing the recommendation view,
            // the same steps as the clear button.
            mCurrentKeyword = null;
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            mViewContainer.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("base_biz_forum_choose".equals(notification.name)) {
            setResultBundle(notification.bundle);
            // Set before onActivityBackPressed, so that onBackPressed returns false and the screen
            // closes even while search results are shown.
            mForceBack = true;
            onActivityBackPressed();
        }
    }

}
