/*
 * Post search screen: a toolbar takes the keyword, and each new keyword becomes a forum search URL
 * for a child WebViewFragment in container_layout. The first search creates and attaches the web
 * fragment. Later searches reuse it by replacing its arguments and reloading. While the view
 * exists, the window's system UI visibility flags are set to a fixed value; the previous flags are
 * saved in onInitView and put back in onDestroyView.
 */
package cn.brivovia.gamemanager.modules.community.search.post;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.search.SearchToolBar;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.DensityUtil;

import app.activity.FrameworkManager;

import app.keys2.BundleUtils2;

import app.threads2.TaskExecutors;

/**
 * 帖子搜索
 */
public class SearchPostFragment extends BaseBizRootViewFragment {

    /**
     * The system UI visibility flags applied while this screen is shown.
     */
    private static final int BLACK_STATUS_BAR_COLOR = 0x00002400;

    private SearchToolBar mToolBar;

    private String mCurrentKeyword;

    private WebViewFragment mSubFragment;

    // 状态栏样式（进来时的样式， 关闭的时候重置）
    private int mCurrStatusBarColorMode = BLACK_STATUS_BAR_COLOR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null, so the base class starts fresh rather than from saved state.
        super.onCreate(null);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_post, container, false);
    }

    @Override
    public void onInitView() {

        initToolBar();
        // Runs on the main thread after a 300 ms delay, by which time initToolBar has set
        // mToolBar.
        TaskExecutors.postToMainDelayed(300L, new Runnable() {
            @Override
            public void run() {
                mToolBar.hideKeyboard();
            }
        });
        View decorView = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();

        //设置状态栏背景色
        mCurrStatusBarColorMode = systemUiVisibility;
        // The previous flags are saved first so onDestroyView can restore them; the field starts
        // equal to the constant, so nothing is restored unless onInitView saw different flags.
        if (systemUiVisibility != BLACK_STATUS_BAR_COLOR) {
            decorView.setSystemUiVisibility(BLACK_STATUS_BAR_COLOR);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        View decorView = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().getDecorView();

        // Restores only when the saved flags differed, mirroring the check in onInitView.
        if (mCurrStatusBarColorMode != BLACK_STATUS_BAR_COLOR) {
            decorView.setSystemUiVisibility(mCurrStatusBarColorMode);
        }
    }

    /**
     * 初始化 ToolBar
     */
    private void initToolBar() {
        mToolBar = (SearchToolBar) findViewById(R.id.toolbar);
        mToolBar.setHint("试试搜索感兴趣的帖子吧")
                .setListener(new SearchToolBar.SearchListener() {
                    @Override
                    public void onBackClick() {
                        onActivityBackPressed();
                    }

                    @Override
                    public void onClearClick() {
                        // Forgetting the keyword lets the same text be searched again after
                        // clearing.
                        mCurrentKeyword = null;
                    }

                    @Override
                    public void onKeywordChanged(String keyword) {
                    }

                    @Override
                    public void onSearch(String keyword) {
                        handleSearchClick(keyword);
                    }
                });
    }

    private void handleSearchClick(String keyword) {
        // Empty input and a repeat of the current keyword are ignored, so resubmitting does not
        // reload the page.
        if (TextUtils.isEmpty(keyword) || TextUtils.equals(keyword, mCurrentKeyword)) {
            return;
        }

        mCurrentKeyword = keyword;

        String url = generateUrl(mCurrentKeyword);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("fullscreen", true);

        // The first search attaches a new WebViewFragment; allowing state loss keeps the commit
        // from throwing after state has been saved.
        if (mSubFragment == null) {
            mSubFragment = (WebViewFragment) loadFragment(WebViewFragment.class.getName());
            mSubFragment.setBundleArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.container_layout, mSubFragment).commitAllowingStateLoss();
        } else {
            // Later searches reuse the attached fragment: new arguments, then load().
            mSubFragment.setBundleArguments(bundle);
            mSubFragment.load();
        }

        DensityUtil.hideSoftInput(getContext(), mRootView.getWindowToken());
    }

    private String generateUrl(String keyword) {
        int boardId = BundleUtils2.getInt(getBundleArguments(), "board_id");
        // The keyword is percent-encoded: "a b" with board_id 12 gives host +
        // /forum/search?keyword_type=normal&ng_ssl=1&keyword=a%20b&fid=12.
        String url = NGHost.H5_SERVICE.getHost() + "/forum/search?keyword_type=normal&ng_ssl=1&keyword=" + Uri.encode(keyword);
        // fid is appended only for a positive board id.
        if (boardId > 0) {
            url += "&fid=" + boardId;
        }

        return url;
    }
}
