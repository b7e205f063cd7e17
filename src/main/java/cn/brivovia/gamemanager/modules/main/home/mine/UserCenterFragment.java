/*
 * Builds the personal center page from a collapsing app bar and a three-tab pager of game lists.
 * The app bar holds a toolbar and a header child fragment. As the bar collapses, the toolbar
 * background is blended from the collapse fraction, which is held in mLastPercentage. A
 * notification sets mFlagShowGuildGameFolder, and the next onBackground consumes it to show a
 * shortcut dialog. Anchors replayed on each onForeground can scroll the app bar so the game list
 * sits just under the header. Tab column codes appear both in buildFragmentInfoList and in
 * getAcColumnByPosition, so the two must stay in step.
 */
package cn.brivovia.gamemanager.modules.main.home.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import game.mine.MineBizLog;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.anim.DownloadFlyAnim;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyGameFragment;
import cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyPlayingGameFragment;
import cn.brivovia.gamemanager.modules.main.home.mine.fragment.UserCenterHeadFragment;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.RedPointView;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.NumberUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import anchor.Anchor;
import anchor.RollCallback;

import app.prefs2.SdkEnvironment;

import log.Logger2;

/**
 * 我的-个人中心Fragment
 */
@Alias(value = {"user_center_head_data_change", "notify_has_game_behavior_can_show_gamefolder_guide"})
public class UserCenterFragment extends BaseBizRootViewFragment {
    // Compared against anchor.getAnchor1() in rollToAnchor; only this value makes the page scroll
    // to the game list.
    private static final int INDEX_MY_GAME = 1;


    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ToolBar mToolBar;
    private FrameLayout mHeadContainer;
    private View mMyGameCardView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    // Collapse fraction, clamped to at most 1.0, compared with each new fraction so the toolbar is
    // recolored only when the fraction actually changes.
    private float mLastPercentage;
    private boolean mFlagShowGuildGameFolder = false;// 是否需要弹窗引导添加桌面文件夹入口

    private DownloadFlyAnim mDownloadFlyAnim;//下载入口动画

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // With a null parent, the layout attributes on the XML root are not applied against the
        // container.
        return inflater.inflate(R.layout.fragment_user_center, null);
    }

    @Override
    public boolean isParent() {
        return true;
    }


    @Override
    public void onInitView() {
        // findViews runs first so mHeadContainer is set before any anchor scroll reads it.
        findViews();
        initToolbar();
        initHeadView();
        initViewPager();
    }

    private void findViews() {
        mMyGameCardView = $(R.id.card_my_game);
        mHeadContainer = (FrameLayout) $(R.id.head_container);
    }


    private void initHeadView() {
        UserCenterHeadFragment userCenterHeadFragment = new UserCenterHeadFragment();
        // commitAllowingStateLoss lets the header be added even after state was saved, at the cost
        // of the transaction not being restored with that state.
        getChildFragmentManager().beginTransaction()
                .add(R.id.head_container, userCenterHeadFragment).commitAllowingStateLoss();
    }

    private void initToolbar() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        // Right icon 3 shows the settings icon; the listener maps icon 1 to the message center,
        // icon 3 to settings, and the download button to the download manager with a click log.
        mToolBar.setBackIconVisible(false).setBackColor(0).setRightIcon3(R.drawable.ic_ng_navbar_setting_icon)
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onRightIcon1Click() {
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, null);
                    }

                    @Override
                    public void onRightIcon3Click() {
                        NGNavigation.jumpToPageType(PageRouterMapping.SETTING);
                    }

                    @Override
                    public void onDownloadBtnClick() {
                        NGNavigation.jumpTo("download_manager", null);
                        MineBizLog.logManageClick();
                    }
                });


        // The red point over right icon 3, the settings icon, is driven by
        // SettingsRedPointListener through the toolbar.
        RedPointView settingRedPoint = mToolBar.getTvRed3();
        SettingsRedPointListener redPointListener = new SettingsRedPointListener(settingRedPoint);
        mToolBar.registerRedPointListener(redPointListener);

        mDownloadFlyAnim = new DownloadFlyAnim(mRootView, mToolBar.getRightDownloadBtn());

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) $(R.id.collapse_toolbar);
        // Deferred until after layout so the toolbar height is measured; the collapsing layout
        // then never shrinks below the toolbar.
        mCollapsingToolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                mCollapsingToolbarLayout.setMinimumHeight(mToolBar.getHeight());
            }
        });
        mAppBarLayout = (AppBarLayout) $(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of a 170dp collapse range; e.g. an offset of -255px at density 3
                // (510px) gives 0.5.
                float v = Math.abs(verticalOffset) * 1.0f / DensityUtils.dipToPx(getContext(), 170.0f);
                if (!NumberUtils.approxEqualFloat(mLastPercentage, v)) {
                    // Clamped so a deeper collapse, e.g. -765px giving 1.5, is stored as 1.0.
                    mLastPercentage = v > 1.0f ? 1.0f : v;
                    // The white and color_trans resources are blended by the stored fraction.
                    mToolBar.setBackgroundColor(
                            ColorUtils.blendArgb(getResources().getColor(R.color.white), getResources().getColor(R.color.color_trans), mLastPercentage));
                }
            }
        });
    }


    private void initViewPager() {
        mViewPager = (ViewPager) $(R.id.view_pager);
        mTabLayout = (TabLayout) $(R.id.tab_layout);
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfos = buildFragmentInfoList();
        // The adapter gets the tab list built below; tab order here fixes the indexes used for
        // logging and column codes.
        mViewPager.setAdapter(new LazyLoadFragmentPagerAdapter(this, fragmentInfos));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(1);
        mTabLayout.setOnTabClickedListener(new TabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Each tab click logs both a click and an exposure event with a 1-based position,
                // e.g. tab index 2 is logged as position 3.
                BizLogBuilder.make("click").eventOfItemClick()
                        .setArgs("card_name", "wdyx")
                        .setArgs("btn_name", tab.getText())
                        .setArgs("position", index + 1)
                        .commit();
                BizLogBuilder.make("show").eventOfItemExpro()
                        .setArgs("card_name", "wdyx")
                        .setArgs("btn_name", tab.getText())
                        .setArgs("position", index + 1)
                        .commit();
            }
        });
    }

    // Tab order is playing, then reserved (tab_id 1), then followed (tab_id 2); the two
    // MyGameFragment tabs differ only by that argument.
    private List<LazyLoadFragmentPagerAdapter.FragmentInfo> buildFragmentInfoList() {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();
        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(
                getString(R.string.mine_tab_title_playing),
                "wdyx_zzw",
                MyPlayingGameFragment.class.getName(),
                new BundleBuilder2().build()));
        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(
                getString(R.string.mine_tab_title_already_reserved),
                "wdyx_yyy",
                MyGameFragment.class.getName(),
                new BundleBuilder2().putInt("tab_id", 1).build()));

        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(
                getString(R.string.mine_tab_title_already_concerned),
                "wdyx_ygz",
                MyGameFragment.class.getName(),
                new BundleBuilder2().putInt("tab_id", 2).build()));
        return fragmentInfoList;
    }


    @Override
    public String getPageName() {
        return "wd";// 个人中心页面名
    }

    @Override
    public String getModuleName() {
        return "wd";// 个人中心页面名
    }


    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // The two names handled here are the ones listed in @Alias, so a new message needs adding
        // in both places.
        if ("notify_has_game_behavior_can_show_gamefolder_guide".equals(notification.messageName)) {
            // Consumed and cleared in onBackground, so the dialog shows once per notification,
            // when the page leaves the foreground.
            mFlagShowGuildGameFolder = true;// 标记需要弹窗引导添加桌面文件夹入口
        } else if ("user_center_head_data_change".equals(notification.messageName)) {
            // A header data change is counted as a page view of this page.
            BizLogBuilder.make("page_view").eventOfPageView().commit();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Broadcast on every foreground; the toolbar is null-checked because onInitView may not
        // have run yet.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("NOTIFY_USER_CENTER_ON_FOREGROUND"));
        if (mToolBar != null) {
            mToolBar.onForeground();
        }
        // Replays any pending anchor each time the page comes to the foreground.
        triggerAnchor();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (mFlagShowGuildGameFolder) { // 标记需要弹窗引导添加桌面文件夹入口
            tryShowGameFolderTips();
            mFlagShowGuildGameFolder = false;
        }
        if (mToolBar != null) {
            mToolBar.onBackground();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the animation is created only in initToolbar.
        if (mDownloadFlyAnim != null) {
            mDownloadFlyAnim.destory();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDownloadFlyAnim != null) {
            mDownloadFlyAnim.stopPlayAnim();
        }
    }

    // Returns true at most once per stored flag: the first call for a logged-in user stores true,
    // so every later call returns false; logged-out calls leave the flag untouched.
    private boolean isShowTopTip() {
        if (!AccountHelper.getAccountManager().isLogin()) {
            return false;
        }
        boolean isShowTip = SdkEnvironment.getInstance().getKeyValueStorage().get("is_show_account_upgrade_tips", false);
        if (!isShowTip) {
            SdkEnvironment.getInstance().getKeyValueStorage().put("is_show_account_upgrade_tips", true);
            return true;
        }
        return false;
    }


    @Override
    public void rollToAnchor(Anchor anchor, RollCallback requestCallback) {
        super.rollToAnchor(anchor, requestCallback);
        // A null or empty anchor is reported as a failure without scrolling.
        if (anchor == null || !anchor.hasAnchor()) {
            requestCallback.fail();
            return;
        }
        int index = anchor.getAnchor1();
        // Other anchor values do nothing, yet are still reported as success.
        if (index == INDEX_MY_GAME) {
            scrollToMyGame();
        }
        requestCallback.success();
    }


    private void scrollToMyGame() {
        if (null != mHeadContainer) {
            // Posted so the header height is measured before the offset is computed.
            mHeadContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Leaves 50dp of the header showing; e.g. a 900px header at density 3 gives
                    // -(900 - 150) = -750.
                    int offset = -(mHeadContainer.getHeight() - DensityUtils.dipToPx(getContext(), 50.0f));
                    scrollToTargetPosition(offset);
                }
            });
        }
    }

    private void scrollToTargetPosition(int offset) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // With any other behavior the offset is silently not applied.
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appbarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            appbarLayoutBehavior.setTopAndBottomOffset(offset);
        }
    }

    /**
     * 有锚点时滚动到锚点位置
     */
    private void triggerAnchor() {
        // mAnchor comes from the base class; without a pending anchor nothing scrolls.
        if (null != mAnchor && mAnchor.hasAnchor()) {
            mAnchor.rollTo(this);
        }
    }

    /**
     * 根据viewPage的index返回对应栏目位置
     */
    public String getAcColumnByPosition(int index) {
        // Index 0 and 1 map to their own codes, and every other index, including negatives, falls
        // to the third tab's code; these match buildFragmentInfoList.
        if (index == 0) {
            return "wdyx_zzw";
        } else if (index == 1) {
            return "wdyx_yyy";
        } else {
            return "wdyx_ygz";
        }
    }

    /**
     * 弹窗引导添加桌面文件夹快捷入口
     */
    private void tryShowGameFolderTips() {
        IKeyValueStorage kvStorage = SdkEnvironment.getInstance().getKeyValueStorage();
        // Stored as "<millis>_<count>", defaulting to "0_0" before the first dialog.
        String countStr = kvStorage.get("key_last_show_create_game_folder_tips", "0_0");
        String[] splits = countStr.split("_");
        int count = 0;
        try {
            // If the value has no second part or it is not a number, the error is logged and count
            // stays 0.
            count = Integer.parseInt(splits[1]);
        } catch (Exception e) {
            Logger2.error(e);
        }

        // Records the current time and the incremented count, e.g. a stored count of 2 becomes 3;
        // the count is written before the dialog shows, whatever the user picks.
        kvStorage.put("key_last_show_create_game_folder_tips", "" + System.currentTimeMillis() + "_" + (count + 1));

        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("column_name", "wdyxwjjtc")
                .commit();
        // Both buttons log a click under the same column; only confirm sends the
        // create_gamefolder_short_cut message.
        new CommonDialog.Builder()
                .setTitle("添加“我的游戏”快捷方式到桌面？")
                .setCancelable3(false)
                .setMessage("\n添加成功后，你可以快捷启动游戏、打开游戏专区、还能获得游戏加速哦~")
                .setConfirmText("马上添加")
                .setCancelText("取消")
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        BizLogBuilder.make("click").eventOfItemClick()
                                .setArgs("column_name", "wdyxwjjtc")
                                .put("column_element_name", "mstj")
                                .commit();
                        MsgBrokerFacade.INSTANCE.sendMessage("create_gamefolder_short_cut");
                    }

                    @Override
                    public void onDialogCancel() {
                        BizLogBuilder.make("click").eventOfItemClick()
                                .setArgs("column_name", "wdyxwjjtc")
                                .put("column_element_name", "qx")
                                .commit();
                    }
                });
    }

}
