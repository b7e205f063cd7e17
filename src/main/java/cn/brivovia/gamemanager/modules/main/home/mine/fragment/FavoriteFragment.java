/*
 * Builds the favorites screen: a toolbar with an edit icon above a pager of three lazily loaded
 * tabs for videos, threads and articles. The toolbar is set up before the pager because the
 * pager's page listener switches the toolbar's first right icon, which is hidden whenever a tab
 * other than the first is selected. Tapping that icon broadcasts the notify_favorite_edit_act
 * notification instead of calling a tab directly; FavoriteVideoFragment is aliased to that name.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import bundle.BundleBuilder;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.nav.NGNavigation;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseBizRootViewFragment {

    private ToolBar mToolBar;

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the XML root's layout params are not resolved against container.
        return inflater.inflate(R.layout.fragment_usercenter_favorite, null);
    }

    @Override
    public void onInitView() {
        // Order matters: the page listener added in initViewPager uses mToolBar, which initToolBar
        // assigns.
        initToolBar();
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) $(R.id.view_pager);
        mTabLayout = (TabLayout) $(R.id.tab_layout);
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> infoList = buildFragmentInfoList();
        // Page order follows the list from buildFragmentInfoList: video, threads, article.
        mViewPager.setAdapter(new LazyLoadFragmentPagerAdapter(this, infoList));
        // The tab strip is bound only after the pager has its adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the video tab, the only tab aliased to the edit notification, so
                // the edit icon is offered only there.
                if (position == 0) {
                    mToolBar.setRightIcon1Visible(true);
                } else {
                    mToolBar.setRightIcon1Visible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initToolBar() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        mToolBar.setSubMode(getString(R.string.mine_tool_collect));
        mToolBar.setRightIcon1(R.drawable.ic_ng_navbar_edite_icon);
        mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }

            @Override
            public void onRightIcon1Click() {
                // Each tap sends the notification again; the receiver flips its edit mode every
                // time.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.getNotification("notify_favorite_edit_act"));
            }
        });
    }

    /**
     * 构造Tab内容
     *
     * @return list
     */
    private List<LazyLoadFragmentPagerAdapter.FragmentInfo> buildFragmentInfoList() {
        // Each entry holds a tab title, a tag made of the class name's hash followed by the tab's
        // position digit, the class name to instantiate and an empty bundle; for example the
        // article tag ends in 2.
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> infoList = new ArrayList<>();
        // 视频
        infoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(getString(R.string.mine_tab_title_video), FavoriteVideoFragment.class.getName().hashCode() + "0", FavoriteVideoFragment.class.getName(), new BundleBuilder().create()));
        // 帖子
        infoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(getString(R.string.mine_tab_title_threads), FavoriteThreadsFragment.class.getName().hashCode() + "1", FavoriteThreadsFragment.class.getName(), new BundleBuilder().create()));
        // 文章
        infoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(getString(R.string.mine_tab_title_article), FavoriteArticleFragment.class.getName().hashCode() + "2", FavoriteArticleFragment.class.getName(), new BundleBuilder().create()));
        return infoList;
    }

}
