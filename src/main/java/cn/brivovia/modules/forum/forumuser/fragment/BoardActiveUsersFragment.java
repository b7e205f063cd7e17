/*
 * Shows a board's active-user screen as a toolbar over two lazily loaded tabs. onCreate copies the
 * board id, starting tab and source from the bundle arguments into fields. onInitView sets up the
 * toolbar with a back action and then calls initViewPager. initViewPager builds the tab entries,
 * attaches the adapter and tab layout, and moves to the starting tab. That method reads boardId
 * and oriTab, so it depends on onCreate having run first.
 */
package cn.brivovia.modules.forum.forumuser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.nav.NGNavigation;

import java.util.ArrayList;
import java.util.List;

public class BoardActiveUsersFragment extends BaseBizRootViewFragment {
    private ToolBar mToolBar;

    /**
     * Starting tab from the "tab_index" argument. It stays 0 when there are no arguments or the
     * key is absent.
     */
    private int oriTab;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private static final String TAG_FORUM_ACTIVE_USER = "tag_active";
    private static final String TAG_FORUM_NEW_ADD_USER = "tag_new";

    private int boardId;
    private String from;

    private void initViewPager() {
        mTabLayout = (TabLayout) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);

        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragments = new ArrayList<>();

        // A single bundle is shared by both FragmentInfo entries, so both tabs receive the same
        // fid.
        Bundle bundle = new Bundle();
        bundle.putInt("fid", boardId);
        fragments.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("本周活跃", TAG_FORUM_ACTIVE_USER, SubForumActiveUserFragment.class.getName(), bundle));
        fragments.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("最近加入", TAG_FORUM_NEW_ADD_USER, SubForumNewAddUserFragment.class.getName(), bundle));

        LazyLoadFragmentPagerAdapter mPagerAdapter = new LazyLoadFragmentPagerAdapter(this, fragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With two tabs, only oriTab 1 passes this check, because 0 is already the default page.
        // For example, oriTab 1 posts setCurrentItem(1), while oriTab 5 or -1 leaves the first tab
        // selected.
        if (oriTab > 0 && oriTab < fragments.size()) {
            // Posting delays the page change until the view's message queue reaches it, after the
            // adapter and tab binding above are in place.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(oriTab);
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getBundleArguments();
        if(bundle != null){
            // The starting tab is read from "tab_index" here, but ForumUserFragment reads it from
            // "tab".
            boardId = bundle.getInt("board_id", 0);
            oriTab = bundle.getInt("tab_index", 0);
            from = bundle.getString("from","");
        }

    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's XML layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_active_users, null);
    }

    @Override
    public void onInitView() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        mToolBar.setBackIconVisible(true)
                .setTitle("圈子活跃用户")
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }
                });
        initViewPager();
    }

    @Override
    public String getModuleName() {
        return "nr";
    }

    @Override
    public String getPageName() {
        return "qzhyyh";
    }
}
