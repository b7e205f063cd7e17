/*
 * Hosts the same two-tab active-user screen, built on ForumActiveUserTabAdapter and the child
 * fragment manager. onCreate reads the board id, starting tab and source from the bundle
 * arguments. onCreateView inflates the root only once and keeps it. onViewCreated then calls
 * setupView, which wires the toolbar, pager and tabs inside that root. The adapter calls back into
 * getFid while creating pages, so fid must already be set by onCreate. The toolbar back callback
 * and the back button both lead to onActivityBackPressed; every other toolbar callback does
 * nothing.
 */
package cn.brivovia.modules.forum.forumuser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.uikit.generic.NGImageButton;
import cn.brivovia.library.uilib.adapter.toolbar.SubToolBar;
import cn.brivovia.modules.forum.forumuser.adapter.ForumActiveUserTabAdapter;

/**
 * 活跃用户
 *
 */

public class ForumUserFragment extends BaseBizFragment implements View.OnClickListener, SubToolBar.SubToolBarListener {
    /**
     * Cached root view; onCreateView returns this same instance each time it is called again.
     */
    private View mRootView;

    /**
     * Holds the "board_id" argument and is exposed to the adapter through getFid.
     */
    public int fid;
    public int oriTab;
    public String from;
    public static final String FID_KEY = "fid";
    public static final String TAB_KEY = "tab";
    public static final int INDEX_FORUM_ACTIVE_USER = 0;
    public static final int INDEX_FORUM_NEW_ADD_USER = 1;

    public NGImageButton mBtnback;
    public SubToolBar toolbar;
    public TabLayout tabLayout;
    public ViewPager customViewPager;
    public int statusBarHeight;


    public ForumActiveUserTabAdapter mAdapter;

    @Override
    public Class getHostActivity() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike BoardActiveUsersFragment, there is no null check here, so the fragment must be
        // started with bundle arguments.
        fid = getBundleArguments().getInt("board_id", 0);
        oriTab = getBundleArguments().getInt("tab", 0);
        from = getBundleArguments().getString("from","");
    }

    @Override
    public boolean observeForeground() {
        return true;
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and turns on visibility observation; later calls
        // reuse the cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.forum_active_user, null);
            setObserveUserVisibleHint(true);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }

    private void setupView() {
        mBtnback = (NGImageButton) mRootView.findViewById(R.id.btn_back);
        toolbar = (SubToolBar) mRootView.findViewById(R.id.toolbar);
        toolbar.setWhite();
        toolbar.setActionListener(this);
        // The message button may be absent from this toolbar, so it is hidden only when present.
        if (toolbar.getBtnMessage() != null) {
            toolbar.getBtnMessage().setVisibility(View.GONE);
        }
        toolbar.setTitle("圈子活跃用户");
        customViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) mRootView.findViewById(R.id.tablayout);
        // Passing this lets the adapter load its sub-fragments through this fragment and read the
        // fid from it.
        mAdapter = new ForumActiveUserTabAdapter(getChildFragmentManager(), this);
        customViewPager.setAdapter(mAdapter);
        // ViewPager clamps out-of-range indexes, so "tab" 1 opens the recently-joined page and 7
        // also ends on page 1.
        customViewPager.setCurrentItem(oriTab);
        tabLayout.setupWithViewPager(customViewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; a click on any other view is ignored.
        if (v == mBtnback) {
            onActivityBackPressed();
        }
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onBackClick() {
        onActivityBackPressed();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onOptionIconRightClick() {

    }

    @Override
    public void onOptionTextRightClick() {

    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onMessageClick(Bundle bundle) {

    }

    @Override
    public void onDownloadMangerClick() {

    }

    @Override
    public void onSearchIconClick() {

    }

    @Override
    public void onShareIconClick() {

    }

    /**
     * Called by ForumActiveUserTabAdapter.getItem to put the board id into each page's bundle.
     */
    public int getFid() {
        return fid;
    }
}
