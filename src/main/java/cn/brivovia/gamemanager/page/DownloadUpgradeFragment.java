/*
 * Hosts the download management screen: a toolbar, two lazily loaded tabs (game downloads at
 * position 0, game updates at position 1), tool box and cleaner shortcuts, and an optional
 * high-speed download entry. It registers for four framework notifications in onCreate and
 * unregisters the same four in onDestroy. onNotify then refreshes the download tab badge or the
 * high-speed red dot. onInitView wires the views, sets the download badge synchronously, fetches
 * the update badge asynchronously, and may switch to the update tab based on the arguments. When
 * the view is created, it broadcasts that download tips should be hidden and that downloads have
 * been seen.
 */
package cn.brivovia.gamemanager.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.download.fore.DownloadAssistant;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.page.fragment.DownloadManagerFragment;
import cn.brivovia.gamemanager.page.fragment.UpgradeManagerFragment;
import cn.brivovia.gamemanager.page.model.UpgradeManagerModel;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import bundle.BundleBuilder;
import cn.brivovia.library.util.BundleUtils2;
import app.highspeed.download2.HighSpeedConfig;

public class DownloadUpgradeFragment extends BaseBizRootViewFragment {

    private ToolBar mToolBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mCleanImageView;
    private ImageView mToolBoxImageView;
    /**
     * This field is assigned only when the high-speed entrance is enabled and stays null
     * otherwise, which is why onNotify checks it before use.
     */
    private ImageView mHighSpeedDownloadRedPoint;
    private LazyLoadFragmentPagerAdapter mPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's whole life rather than its view's; the names
        // registered here must match those in unregisterNotify and those handled in onNotify.
        registerNotify();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNotify();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_upgrade, container, false);
    }

    @Override
    public void onInitView() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        // Only the toolbar is null-checked; the tab layout, pager and both shortcut images are
        // used later without checks.
        if (mToolBar != null) {
            mToolBar.setTitle("下载管理");
            mToolBar.setListener(new ToolBar.BackTagNavListener("xzgl"));
        }

        mTabLayout = (TabLayout) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);
        mCleanImageView = (ImageView) $(R.id.btn_clean);
        mToolBoxImageView = (ImageView) $(R.id.btn_tool_box);

        // This must run after the tool box and clean images are looked up, because it sets their
        // images according to the high-speed switch.
        initHighSpeedDownload();

        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragments = new ArrayList<>();
        // The list order fixes the tab positions that the badge code, the click logging and
        // args_tab_index all rely on. Install arguments go only to the download tab.
        fragments.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("游戏下载", "download", DownloadManagerFragment.class.getName(), handleInstallBundle()));
        fragments.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("游戏更新", "upgrade", UpgradeManagerFragment.class.getName(), new Bundle()));
        mPagerAdapter = new LazyLoadFragmentPagerAdapter(this, fragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setVisibility(View.VISIBLE);
        mTabLayout.setOnTabClickedListener(new TabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(TabLayout.Tab tab) {
                // The tab click log carries a different column_name for each of the two positions;
                // other positions log nothing.
                if (tab.getPosition() == 0) {
                    BizLogBuilder.make("btn_tab").eventOfItemClick().setArgs("column_name", "xzgl").commit();
                } else if (tab.getPosition() == 1) {
                    BizLogBuilder.make("btn_tab").eventOfItemClick().setArgs("column_name", "yxgx").commit();
                }
            }
        });

        mToolBoxImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "fzgj").commit();
                // Both shortcuts pass from=download_manager so the target page can tell where it
                // was opened from.
                NGNavigation.jumpToPageTypeWithBundle(
                        PageRouterMapping.TOOLS,
                        new BundleBuilder()
                                .putString("from", "download_manager")
                                .create()
                );
            }
        });

        mCleanImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "ljql").commit();
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.CLEANER,
                        new BundleBuilder()
                                .putString("from", "download_manager")
                                .create());
            }
        });

        mTabLayout.setShowRedPoint(true);
        mTabLayout.setFormatRedPoint(true);
        // The download badge is read synchronously from DownloadAssistant when the view is set up;
        // later changes arrive through onNotify.
        if (mTabLayout.getTab(0) != null)
            mTabLayout.getTab(0).setBadgeCount(DownloadAssistant.getDownloadCount());

        // 拉取可更新数量
        if (mTabLayout.getTab(1) != null) {
            // The update count arrives asynchronously, possibly after the fragment is detached,
            // hence the isAdded and null checks; on failure the badge is left as it was.
            new UpgradeManagerModel().getUpgradeCount(new DataCallback<Integer>() {
                @Override
                public void onSuccess(Integer count) {
                    if (isAdded() && mTabLayout != null)
                        mTabLayout.getTab(1).setBadgeCount(count);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                }
            });
        }

        // Only the value 1 switches tabs; 0 or a missing value keeps the first page. The switch is
        // posted so it runs after the current initialization pass, once the adapter and tabs are
        // in place.
        final int tabIndex = BundleUtils2.getInt(getBundleArguments(), "args_tab_index");
        if (tabIndex == 1) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(tabIndex);
                }
            });
        }

        logPageTime();
    }

    /**
     * pull_install may arrive either as the string "true" or as a boolean true. For example,
     * {pull_install:"true", gameId:"123", pkgName:"p"} becomes {gameId:123, pkgName:"p",
     * pull_install:true, from:null}. A missing gameId becomes 0, and a non-numeric one makes
     * parseInt throw. Without the flag, or without any arguments, the download tab gets an empty
     * bundle.
     */
    private Bundle handleInstallBundle() {
        Bundle bundle = getBundleArguments();
        BundleBuilder builder = new BundleBuilder();
        if (bundle != null && (String.valueOf(true).equals(bundle.getString("pull_install")) || bundle.getBoolean("pull_install"))) {
            String gameId = bundle.getString("gameId");
            builder.putInt("gameId", Integer.parseInt(gameId == null ? "0" : gameId))
                    .putString("pkgName", bundle.getString("pkgName"))
                    .putBoolean("pull_install", true)
                    .putString("from", bundle.getString("from"))
                    .create();
        }
        return builder.create();
    }


    private void initHighSpeedDownload() {
        // When the entrance is disabled, the frame is hidden and the shortcuts use one icon pair.
        // When it is enabled, the frame is shown with another icon pair, a click opens the
        // high-speed page through an ACTION_VIEW deep-link intent, and the red dot is initialized.
        FrameLayout layoutHighSpeed = (FrameLayout) $(R.id.fl_high_speed_download);
        // 是否开启高速下载功能
        if (!HighSpeedConfig.Companion.isEntranceEnabled()) {
            layoutHighSpeed.setVisibility(View.GONE);
            mToolBoxImageView.setImageResource(R.drawable.ng_download_management_tool_enter_img);
            mCleanImageView.setImageResource(R.drawable.ng_download_management_cleaning_enter_img);
        } else {
            layoutHighSpeed.setVisibility(View.VISIBLE);
            mToolBoxImageView.setImageResource(R.drawable.bg_download_management_tool);
            mCleanImageView.setImageResource(R.drawable.bg_download_management_cleaning);
            $(R.id.btn_high_speed_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "wbxz").commit();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("appbox://box.example/highspeed");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
            initHighDownloadRedPoint();
        }
    }

    private void initHighDownloadRedPoint() {
        mHighSpeedDownloadRedPoint = (ImageView) $(R.id.iv_high_speed_red_point);
        // The count is queried synchronously through the message broker; if the reply lacks
        // downloadCount, it counts as 0 and the dot stays hidden.
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_high_download_count");
        int downloadCount = BundleUtils2.getInt(bundle, "downloadCount", 0);
        mHighSpeedDownloadRedPoint.setVisibility(downloadCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void logPageTime() {
        BizLogBuilder.make("page_view").eventOfPageView().setPage(getPageName()).commit();
    }

    /**
     * These three events are the ones that can change the number of download tasks, so each of
     * them triggers a fresh read of the count.
     */
    private boolean needRefreshDownloadTab(String notificationName) {
        if ("base_biz_download_event_new_download_task".equals(notificationName)
                || "base_biz_delete_download_record_complete".equals(notificationName)
                || "base_biz_package_installed".equals(notificationName)) {
            return true;
        }
        return false;
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if (needRefreshDownloadTab(notification.name)) {
            // The badge is refreshed by re-reading the count rather than by adjusting it by the
            // event's delta.
            if (mTabLayout.getTabCount() > 0)
                mTabLayout.getTab(0).setBadgeCount(DownloadAssistant.getDownloadCount());
        } else if ("high_speed_record_count_change".equals(notification.name)) {
            // A count change is ignored for display when the red dot was never initialized because
            // the high-speed entrance is off.
            int downloadCount = BundleUtils2.getInt(notification.bundle, "downloadCount", 0);
            if (mHighSpeedDownloadRedPoint != null)
                mHighSpeedDownloadRedPoint.setVisibility(downloadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two broadcasts go out each time the view is created, marking the download list as
        // seen by whoever listens for them.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_hide_download_num_tips"));
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_write_download_seen", new BundleBuilder().putBoolean("have_seen", true).create()));
    }

    public void registerNotify() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_download_event_new_download_task", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_delete_download_record_complete", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_package_installed", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("high_speed_record_count_change", this);
    }

    public void unregisterNotify() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_download_event_new_download_task", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_delete_download_record_complete", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_package_installed", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("high_speed_record_count_change", this);
    }

    @Override
    public String getPageName() {
        // This name is also used as the page in the page_view log sent from onInitView.
        return "down_management";
    }
}
