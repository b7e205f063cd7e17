/*
 * Forum page variant that leaves tab content to a PriviTecView loaded with "square", under the
 * same search toolbar as ForumMainFragment. Tab selection is passed to that view as an extras map
 * holding the requested tab id, the child FragmentManager and the page name "forum". The tab id
 * comes from the arguments' "index", a nested "extra_bundle", or a notification. Unlike
 * ForumMainFragment, nothing here has a default tab, so a missing id changes nothing.
 */
package cn.brivovia.gamemanager.modules.main.home.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.business.common.biz.user.UserTaskModel;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.MainToolbar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.resourceposition.layoutview.PriviTecView;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import keep.KeepAnnotation;

import app.keys2.BundleUtils2;

import java.util.HashMap;

@Alias(value = {"recommend_status_change", "tab_switch_by_index"})
@KeepAnnotation
public class ForumMainFragmentV2 extends BaseBizRootViewFragment {

    private MainToolbar mToolBar;
    private PriviTecView mPositionView;
    private View mStatusBarSpaceView;
    private int mDeviceStatusBarHeight = 0;

    // The default is null, so without an "index" nothing is selected. When both the arguments and
    // "extra_bundle" carry an index, setExtra is called twice and the second one wins.
    private void initTabFromBundle() {
        Bundle bundle = getBundleArguments();
        String tagId = BundleUtils2.optString(bundle, "index", null);
        switchTab(tagId);
        Bundle bundleFromBizJump = BundleUtils2.getBundle(getBundleArguments(), "extra_bundle");
        if (bundleFromBizJump != null) {
            String newTagId = BundleUtils2.optString(bundleFromBizJump, "index", null);
            switchTab(newTagId);
        }
    }

    // Null or empty ids return early, so only a real id reaches the position view. Each call
    // builds a fresh map, so no earlier selection is carried over.
    private void switchTab(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("EXTRA_KEY_SELECT_TAB_ID", tagId);
        params.put("EXTRA_KEY_FRAGMENT_MANAGER", getChildFragmentManager());
        params.put("EXTRA_KEY_PAGE_NAME", getPageName());

        mPositionView.setExtra(params);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (mToolBar != null) {
            mToolBar.onBackground();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_switch_home_tab", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_switch_home_tab", this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (this.mRootView != null) {
            this.mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserTaskModel.reportBehavior("square", null);
                }
            }, 500L);
        }
        if (mToolBar != null) {
            mToolBar.onForeground();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forum_main_v2, container, false);
    }

    @Override
    public void onInitView() {
        mDeviceStatusBarHeight = DensityUtil.getStatusBarHeight();
        mStatusBarSpaceView = $(R.id.status_bar_space_view);
        mStatusBarSpaceView.getLayoutParams().height = mDeviceStatusBarHeight;
        mToolBar = (MainToolbar) $(R.id.tool_bar);
        mToolBar.setClickListener(new MainToolbar.ToolbarListener("sy_sq"));
        mToolBar.setSearchHintText("搜索内容");
        mToolBar.setSearchResultDefaultIntent("content");
        mToolBar.setUserRecommendWord(false);
        // mPositionView must be assigned before initTabFromBundle runs, because switchTab
        // dereferences it for any non-empty id.
        mPositionView = (PriviTecView) $(R.id.view_res_position);
        mPositionView.setData("square");
        initTabFromBundle();
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // Handled only when the notification carries "extra_bundle", and only with a non-empty
        // index inside it.
        if ("base_biz_switch_home_tab".equals(notification.name)) {
            Bundle bundleFromBizJump = BundleUtils2.getBundle(notification.bundle, "extra_bundle");
            if (bundleFromBizJump != null) {
                String newTagId = BundleUtils2.optString(bundleFromBizJump, "index", null);
                switchTab(newTagId);
            }
        } else if ("recommend_status_change".equals(notification.name)) {
            initTabFromBundle();
        } else if ("tab_switch_by_index".equals(notification.name)) {
            String tabId = BundleUtils2.getString(notification.bundle, "tab_unique_id");
            switchTab(tabId);
        }
    }

    @Override
    public String getPageName() {
        return "forum";
    }

    @Override
    public boolean isParent() {
        return true;
    }
}
