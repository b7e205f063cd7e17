/*
 * A placeholder tab whose only job is to open the URL passed in its arguments whenever it comes to
 * the foreground, and then ask the detail page to switch tabs. onForeground builds a bundle
 * carrying the optional board info, navigates to the URL, and 100 ms later sends a switch-tab
 * notification through the framework environment. observeForeground returning true opts the
 * fragment into these foreground callbacks, so the jump repeats on every return to this tab.
 */
package cn.brivovia.gamemanager.modules.game.detail.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.nav.NGNavigation;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import app.keys2.BundleUtils2;

import keep.KeepAnnotation;

/**
 * 跳转到参数中的链接，延时100ms后通知切换到详情Tab
 */
@KeepAnnotation
public class TabUrlFragment extends BaseBizRootViewFragment {
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_url, null);
    }

    @Override
    public void onInitView() {
    }

    @Override
    public void onForeground() {
        super.onForeground();
        Bundle bundle = new Bundle();
        // board_info is forwarded only when present; otherwise the target page receives an empty
        // bundle.
        BoardInfo boardInfo = BundleUtils2.getParcelable(getBundleArguments(), "board_info");
        if (boardInfo != null) {
            bundle.putParcelable("board_info", boardInfo);
        }
        NGNavigation.jumpTo(BundleUtils2.getString(getBundleArguments(),
                "url"), bundle);
        // Posted on the root view, so the notification is sent on the UI thread 100 ms after the
        // jump has been started.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameworkManager.getInstance().getEnvironment().sendNotification(
                        Notification2.obtain("notification_switch_tab"
                                , new BundleBuilder2().putString("tab_id", "jj").putString("tab_name", "详情").create()));
            }
        }, 100);
    }

    @Override
    public boolean observeForeground() {
        return true;
    }
}
