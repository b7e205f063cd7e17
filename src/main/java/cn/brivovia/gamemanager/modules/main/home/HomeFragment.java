/*
 * Shows the home screen's bottom tab bar and places one child fragment per tab into a shared
 * container. Tab fragment class names come from the feature list config and are stored in two
 * static tables: the ordered SFRAGMENTS array, indexed by tab position, and a map from tab id to
 * class name. Every navigation path ends in setFragment: tab taps, launch arguments, new intents,
 * anchors and the switch-tab notification. setFragment reuses a child from mFragmentCache, or else
 * obtains one from the preload view model or the framework loader and adds it, hiding whichever
 * child was current. The notifications registered in onCreate are unregistered in onDestroy. The
 * red-point listeners, helpers and app-state listener set up around onInitView are released in
 * onDestroyView.
 */
package cn.brivovia.gamemanager.modules.main.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.transition.TransitionInflater;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.RedPointListener;
import cn.brivovia.gamemanager.business.common.viewmodel.FragmentPreloadViewModel;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.model.pojo.TabRedPointInfo;
import cn.brivovia.gamemanager.modules.main.home.live.HomeBottomTabLiveCustomTipsHelper;
import cn.brivovia.gamemanager.modules.main.home.model.HomeRedPointModel;
import cn.brivovia.gamemanager.modules.main.home.model.pojo.BottomTabInfo;
import cn.brivovia.gamemanager.modules.main.home.pop.guid.HomeGuidHelper;
import cn.brivovia.gamemanager.modules.main.home.pop.popnode.PopupDialogController;
import cn.brivovia.gamemanager.modules.main.home.view.BottomTabFactory;
import cn.brivovia.gamemanager.modules.main.home.view.HomeBottomTab;
import cn.brivovia.gamemanager.modules.main.home.view.UserCenterRedPointListener;
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.appconfigs.NGAppConfigs;
import cn.brivovia.library.featurelist.pojo.FeatureConfig;
import cn.brivovia.library.featurelist.pojo.FeatureListConfig;
import cn.brivovia.library.featurelist.pojo.FeatureRegisterInfo;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.FileSizeUtil;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.store.ConfigUpdateListener;

import anchor.Anchor;
import anchor.AnchorController;
import anchor.RollCallback;

import app.feature.FeatureListManager;
import app.threads2.TaskExecutors;
import app.lifecycle.ActivityStatusManager2;
import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import app.prefs2.SdkEnvironment;
import log.Logger2;

@KeepAnnotation
public class HomeFragment extends BaseBizRootViewFragment implements AnchorController, ActivityStatusManager2.AppStateListener {

    /**
     * Ordered tab fragment class names. onTabSelected indexes this array by the tapped tab's
     * position, so its order must match the tab items built by BottomTabFactory. It starts empty,
     * so every bounds check against its length fails until initTabFragment fills it. Because it is
     * static, it keeps its last non-empty contents across instances.
     */
    private static String[] SFRAGMENTS = new String[0];
    /**
     * Maps a tab id to its fragment class name. Within this class, entries are put or overwritten
     * but not removed.
     */
    private static HashMap<String, String> SFRAGMENTS_TABID_MAP = new HashMap<>();

    /**
     * Child fragments created so far, keyed by the hashCode of their class name string. Each tab
     * class therefore has at most one live instance. Entries are added in setInitFragment and
     * dropped all at once in updateTabFragment.
     */
    private SparseArray<BaseFragment> mFragmentCache = new SparseArray<>();
    /**
     * The child currently shown. setFragmentImpl hides it before showing the next one.
     * onBackPressed forwards to it only when it is the first tab's class.
     */
    private BaseFragment mCurrentFragment;
    private HomeBottomTab mHomeBottomTab;
    /**
     * Red-point listeners currently registered. They are kept here so they can be unregistered
     * when new red-point info arrives or the view is destroyed.
     */
    private List<RedPointListener> mRedPointListeners = new ArrayList<>();
    private HomeGuidHelper mHomeGuidHelper;
    private PopupWindow popupWindow;
    private ValueAnimator valueAnimator;
    private Animator mShowAnim, mHideAnim;
    private HomeBottomTabLiveCustomTipsHelper mLiveCustomTipsHelper;
    private NGStateView mNgStateView;
    /**
     * updateTabFragment skips its rebuild when this equals FeatureListManager.config.
     */
    private FeatureListConfig mLastInitConfig = null;

    public HomeFragment() {
        // The shared-element enter and return transitions both use the platform move transition at
        // 400 ms. The application context is used because a fragment has no context of its own
        // while it is being constructed.
        setSharedElementEnterTransition(TransitionInflater.from(SdkEnvironment.getInstance().getApplication()).
                inflateTransition(android.R.transition.move).setDuration(400));
        setSharedElementReturnTransition(TransitionInflater.from(SdkEnvironment.getInstance().getApplication()).
                inflateTransition(android.R.transition.move).setDuration(400));
    }

    /**
     * Rebuilds the static tab tables from the currently valid feature config. A tab feature
     * without register info is reported as a tech log and skipped. A feature whose class cannot be
     * loaded is skipped after a stack trace, so later entries shift down. For example, tabs A, B
     * (class missing) and C give SFRAGMENTS {A, C}, placing C at position 1.
     */
    private void initTabFragment() {
        // Bootstrap init must have run before FeatureListManager is queried for the valid config.
        BootStrapWrapper.getInstance().ensureInit();
        FeatureListConfig validFeatureConfig = FeatureListManager.getValidConfig();
        List<FeatureConfig> tabFeatureList = validFeatureConfig.getTabFeatureList();

        int size = tabFeatureList.size();
        ArrayList<String> tempTabClassNameList = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            FeatureRegisterInfo registerInfo = tabFeatureList.get(i).getRegisterInfo();
            if (registerInfo == null) {
                BizLogBuilder2.makeTech("exception_report").setArgs("k1", "initTabFragment registerInfo null, featureId:" + tabFeatureList.get(i).featureId).commit();
            } else {
                try {
                    String className = registerInfo.className;
                    // The class is loaded only to prove it exists. Any exception thrown here, such
                    // as ClassNotFoundException, drops this tab from both tables.
                    Class.forName(className);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                tempTabClassNameList.add(registerInfo.getClassName());
                // If a later feature has the same tab id, it overwrites the earlier mapping.
                SFRAGMENTS_TABID_MAP.put(registerInfo.getTabId(), registerInfo.getClassName());
            }
        }

        // An empty result leaves the previous array in place, including the initial empty one.
        if (tempTabClassNameList.size() > 0) {
            SFRAGMENTS = tempTabClassNameList.toArray(new String[tempTabClassNameList.size()]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab tables must be filled before onInitView runs, because it indexes SFRAGMENTS to
        // pick the first tab.
        initTabFragment();

        // These four names mirror the unregister calls in onDestroy. Of them, onNotify acts on the
        // switch-tab and first-download-start messages.
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_switch_home_tab", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_slide_home_bottom_nav", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_first_download_task_start", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("msg_main_activity_resumed", this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_switch_home_tab", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_slide_home_bottom_nav", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_first_download_task_start", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("msg_main_activity_resumed", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the app-state listener that the 200 ms delayed task in onInitView adds.
        ActivityStatusManager2.getInstance().removeListener(this);

        // Each red-point listener holds the bottom tab view, so all of them are released together
        // with the view.
        for (RedPointListener redPointListener : mRedPointListeners) {
            redPointListener.unregisterNotify();
        }
        mRedPointListeners.clear();

        if (mHomeGuidHelper != null){
            mHomeGuidHelper.unInit();
        }

        if(mLiveCustomTipsHelper != null) {
            mLiveCustomTipsHelper.unRegisterNotify();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The light status bar flag exists only from API 23 (M), hence the version check. It gives
        // dark status bar icons over a layout drawn behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // A pending anchor, restored from arguments or a new intent, is consumed when the fragment
        // returns to the foreground.
        if (mAnchor.hasAnchor()) {
            mAnchor.rollTo(this);
        }
        showMyGamePopupWindow();
        if (mHomeGuidHelper != null) {
            mHomeGuidHelper.onForeground();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        View view = AsyncInflateManager.getInstance().inflateWithPreload(inflater, R.layout.fragment_home, container, false);
        long cost = System.currentTimeMillis() - start;
        Logger2.debug("home# HomeFragment inflate cost:" + cost);
        return view;
    }

    @Override
    public void setBundleArguments(Bundle args) {
        super.setBundleArguments(args);
        if (args != null) {
            // Restores anchor data from the arguments so that onInitView or onForeground can roll
            // to it.
            mAnchor.restore(args);
        }
    }

    @Override
    public void onInitView() {
        BootStrapWrapper.getInstance().ensureInit();
        final HomeRedPointModel redPointModel = HomeRedPointModel.get();
        // bottom tabs
        mHomeBottomTab = (HomeBottomTab) $(R.id.home_bottom_tab);
        // The positions of these items must line up with SFRAGMENTS, because selection maps
        // position to class.
        mHomeBottomTab.setupItemViews(BottomTabFactory.buildTabItems());

        mHomeBottomTab.addTabSelectListener(new HomeBottomTab.TabSelectListener() {

            @Override
            public void onTabSelected(int position, HomeBottomTab.TabItem item) {
                String url;
                Bundle bundle;
                // The position alone picks the fragment class. The tab id only decides which
                // arguments are built and which id is logged.
                String fragmentClazz = SFRAGMENTS[position];
                switch (item.tabId) {
                    case "home":
                        setFragment(fragmentClazz, null);
                        showMyGamePopupWindow();
                        logRedPointClick(position, "home");
                        break;
                    case "findGame": // 发现tab
                        setFragment(fragmentClazz, null);
                        showMyGamePopupWindow();
                        logRedPointClick(position, "findGame");
                        break;
                    case "web":
                        // Web-style tabs get the item's url, with the hosting page's toolbar
                        // turned off.
                        bundle = new Bundle();
                        bundle.putString("url", item.getUrl());
                        bundle.putBoolean("has_tolbar", false);
                        setFragment(fragmentClazz, bundle);
                        showMyGamePopupWindow();
                        logRedPointClick(position, "web");
                        break;
                    case "littleGame":
                        bundle = new Bundle();
                        bundle.putString("url", item.getUrl());
                        bundle.putBoolean("has_tolbar", false);
                        setFragment(fragmentClazz, bundle);
                        showMyGamePopupWindow();
                        logRedPointClick(position, "littleGame");
                        break;
                    case "playing":
                        bundle = new Bundle();
                        // The playing tab appends layout sizes to its url. For example, "…?a=1"
                        // becomes "…?a=1&statusBarHeight=S&navigationBarHeight=H", where H is the
                        // home app bar height dimension. H is left out when there is no context.
                        url = item.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                Uri.Builder builder = Uri.parse(url).buildUpon();
                                builder.appendQueryParameter("statusBarHeight", String.valueOf(DensityUtil.getStatusBarHeight()));
                                Context context = getContext();
                                if (context != null) {
                                    String height = String.valueOf(context.getResources().getDimensionPixelSize(R.dimen.home_app_bar_height));
                                    builder.appendQueryParameter("navigationBarHeight", height);
                                }
                                // url is reassigned only after building succeeds, so a parse
                                // failure passes the original url through unchanged.
                                url = builder.toString();
                            } catch (Exception ignored) {
                            }
                        }
                        // The url may be null or empty here when the item has none; it is still
                        // put into the bundle.
                        bundle.putString("url", url);
                        bundle.putBoolean("status_bar_light", false);
                        bundle.putBoolean("fullscreen", true);
                        bundle.putBoolean("has_tolbar", false);
                        setFragment(fragmentClazz, bundle);
                        showMyGamePopupWindow();
                        logRedPointClick(position, "playing");
                        break;
                    case "mine":  // 我tab
                        setFragment(fragmentClazz, null);
                        // The mine tab dismisses the download tips popup rather than showing it.
                        hideMyDownloadTips();
                        logRedPointClick(position, "mine");
                        break;
                    case "live":  // 直播tab
                        setFragment(fragmentClazz, null);
                        showMyGamePopupWindow();
                        logRedPointClick(position, "live");
                        break;
                    case "forum":
                        // The forum tab always opens with its inner index set to "hot".
                        Bundle args = new BundleBuilder2().putString("index", "hot").create();
                        setFragment(fragmentClazz, args);
                        showMyGamePopupWindow();
                        logRedPointClick(position, "forum");
                        break;
                    default:
                        // Tab ids not listed above pass the item's own extra bundle straight
                        // through.
                        setFragment(fragmentClazz, item.extra);
                        showMyGamePopupWindow();
                        logRedPointClick(position, item.tabId);
                        break;
                }
                // 发送点击通知
                FrameworkManager.getInstance().getEnvironment().sendNotification("notify_current_tab_click",
                        new BundleBuilder2().putInt("key_tab_position", position).create());
            }

            // Logs a red-point click only when hideRedPoint returns true for this tab id. In that
            // case it also tells the model which position's red point was consumed.
            private void logRedPointClick(int position, String tabId) {
                if (mHomeBottomTab.hideRedPoint(tabId)) {
                    BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "home_tab_red_point").setArgs("column_element_name", tabId).setArgs("k5", position).commit();
                    redPointModel.selectHomeTabReaPoint(position);
                }
            }
        });

        //red point
        redPointModel.mTabRedPointInfoLiveData.observe(this, new Observer<TabRedPointInfo>() {
            @Override
            public void onChanged(@Nullable TabRedPointInfo tabRedPointInfo) {
                if (tabRedPointInfo == null) {
                    return;
                }

                // Red points aimed at the tab already selected are neither logged nor shown.
                if (mHomeBottomTab.getCurrentIndex() == tabRedPointInfo.showPosition) {
                    Logger2.info("current index is the guide position");
                    return;
                }
                BizLogBuilder.make("show").setArgs("column_name", "home_tab_red_point").setArgs("column_element_name", redPointModel.getTabIdByIndex(tabRedPointInfo.showPosition)).setArgs("k5", tabRedPointInfo.showPosition).commit();

                showTabToast(tabRedPointInfo);

                // Unregistering first keeps exactly one UserCenterRedPointListener registered
                // after each red-point update.
                if (!mRedPointListeners.isEmpty()) {
                    for (RedPointListener redPointListener : mRedPointListeners) {
                        redPointListener.unregisterNotify();
                    }
                    mRedPointListeners.clear();
                }
                UserCenterRedPointListener redPointListener = new UserCenterRedPointListener(mHomeBottomTab);
                redPointListener.registerNotify();
                mRedPointListeners.add(redPointListener);
            }
        });
        redPointModel.mBottomTabInfoLiveData.observe(this, new Observer<BottomTabInfo>() {
            @Override
            public void onChanged(@Nullable BottomTabInfo bottomTabInfo) {
                // The factory turns the latest bottom tab info into a filter, which updates the
                // tab items that match it.
                mHomeBottomTab.updateTabsMatching(BottomTabFactory.createTabFilter(bottomTabInfo));
            }
        });

        // The first tab is chosen in this order: a pending anchor, then the "index" argument, then
        // the "tabId" argument, then tab 0.
        if (mAnchor.hasAnchor()) {
            mAnchor.rollTo(this);
        } else {
            // An index of 0 or less, or one past the end, is treated as absent. For example, with
            // four tabs: index=2 opens tab 2; index=0 with tabId "live" opens the position holding
            // the live class; index=7 with no known tabId opens tab 0.
            int index = BundleUtils2.getInt((getBundleArguments()), "index");
            if (index <= 0 || index >= SFRAGMENTS.length) {
                String tabId = BundleUtils2.getString(getBundleArguments(), "tabId", "");
                if (!tabId.isEmpty() && SFRAGMENTS_TABID_MAP.containsKey(tabId)) {
                    String tabClassName = SFRAGMENTS_TABID_MAP.get(tabId);
                    index = 0;
                    // If the class name appears more than once, the last matching position wins.
                    // If it is absent, the index stays 0.
                    for (int i = 0; i < SFRAGMENTS.length; ++i) {
                        if (SFRAGMENTS[i].equals(tabClassName)) {
                            index = i;
                        }
                    }
                } else {
                    index = 0;
                }
            }
            Bundle bundle = null;
            // "index_index" is forwarded to the chosen child as that child's own "index" argument.
            if (getBundleArguments() != null && getBundleArguments().containsKey("index_index")) {
                bundle = new BundleBuilder2().putString("index", BundleUtils2.getString(getBundleArguments(), "index_index")).create();
            }
            // jumpBottomTab itself falls back to tab 0 when the index is out of range.
            jumpBottomTab(index, bundle); // 默认跳转到第一个tab
        }

        checkSTLogin();

        // Popup dialog checks and app-state listening start 200 ms after view setup, on the main
        // thread. Until then, onAppIntoForeground cannot be called for this fragment.
        TaskExecutors.postToMainDelayed(200, new Runnable() {
            @Override
            public void run() {
                PopupDialogController.getInstance().startPopupDialogCheck(HomeFragment.this, new Bundle());
                ActivityStatusManager2.getInstance().addListener(HomeFragment.this);
            }
        });

        // The "home_page_created" message is sent 500 ms after view setup.
        TaskExecutors.postToMainDelayed(500, new Runnable() {
            @Override
            public void run() {
                sendMessage("home_page_created");
            }
        });

        // The guide helper is created first because the live tips helper is constructed with it.
        mHomeGuidHelper = new HomeGuidHelper(this, mHomeBottomTab);
        mHomeGuidHelper.init();
        mLiveCustomTipsHelper = new HomeBottomTabLiveCustomTipsHelper(mHomeBottomTab, mHomeGuidHelper);
        mLiveCustomTipsHelper.registerNotify();

        // Config updates trigger updateTabFragment from here on.
        checkNeedUpdateAfterConfigsUpdate();
    }

    @Override
    public void onNewIntent(Bundle bundle) {
        super.onNewIntent(bundle);
        // Runs when the fragment is re-entered with new data. A null bundle changes nothing.
        if (bundle == null) {
            return;
        }
        mAnchor.restore(bundle);
        if (mAnchor.hasAnchor()) {
            // While in the background, the anchor stays pending and onForeground rolls to it
            // later.
            if (isForeground()) {
                mAnchor.rollTo(this);
            }
        } else if (bundle.containsKey("index") || bundle.containsKey("tabId")) {
            // The sub index and sub-category tag travel to the target child inside an extra
            // bundle. That bundle stays null when there is no sub index.
            final boolean hasSubIndex = bundle.containsKey("index_index");
            final Bundle extraBundle;
            if (hasSubIndex) {
                extraBundle = new BundleBuilder2().putString("index", BundleUtils2.getString(bundle, "index_index"))
                        .putString("sub_category_tag", BundleUtils2.getString(bundle, "sub_category_tag")).create();
            } else {
                extraBundle = null;
            }
            // The default here is -1, unlike in onInitView, so an explicit index of 0 is honoured.
            // For example, {index: 0} opens the first tab, while {tabId: "mine"} resolves through
            // the map and then searches SFRAGMENTS for its position.
            int index = BundleUtils2.getInt(bundle, "index", -1);
            String tabId = BundleUtils2.getString(bundle, "tabId", "");
            String fragmentClazz = null;
            if (index >= 0 && index < SFRAGMENTS.length) {
                fragmentClazz = SFRAGMENTS[index];
            } else if (SFRAGMENTS_TABID_MAP.containsKey(tabId)) {
                fragmentClazz = SFRAGMENTS_TABID_MAP.get(tabId);
                for (int i = 0; i < SFRAGMENTS.length; i++) {
                    if (SFRAGMENTS[i].equals(fragmentClazz)) {
                        index = i;
                    }
                }
            }
            if (fragmentClazz != null) {
                // The cached child's arguments receive the new extra bundle before the switch. A
                // null bundle replaces any earlier one.
                tryUpdateCacheFragmentArgs(fragmentClazz, extraBundle);
                final String targetClazz = fragmentClazz;
                final int targetIndex = index;
                // The switch is posted to the main thread, so it runs after onNewIntent returns.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment cacheFragment = mFragmentCache.get(targetClazz.hashCode());
                        // extraBundle is non-null whenever hasSubIndex is true. Removing "index"
                        // after the notification stops the same sub index from reaching the child
                        // again through its extra bundle.
                        if (hasSubIndex && cacheFragment != null) {
                            // let the cached tab switch its inner page itself
                            String tabUniqueId = BundleUtils2.getString(extraBundle, "index");
                            FrameworkManager.getInstance().getEnvironment().sendNotification(
                                    Notification2.make("tab_switch_by_index",
                                            new BundleBuilder2().putString("tab_unique_id", tabUniqueId).create()));
                            extraBundle.remove("index");
                        }
                        setFragment(targetClazz, extraBundle);
                        // The bottom bar selection follows the fragment switch. targetIndex may
                        // still be -1 if the class was not found in SFRAGMENTS.
                        mHomeBottomTab.setSelectIndex(targetIndex);
                    }
                });
            }
        }
    }

    private void checkNeedUpdateAfterConfigsUpdate() {
        // A listener is registered each time onInitView runs, and each config update calls
        // updateTabFragment.
        NGAppConfigs.registerUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdated() {
                updateTabFragment();
            }
        });
    }

    private void checkSTLogin() {
        // 登录了才需要去排查
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                if (AccountHelper.isReady()){
                    if (AccountHelper.getAccountService().isLogin() || AccountHelper.getAccountService().isOldLogin()){
                        AccountHelper.getAccountService().autoLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void showTabToast(final TabRedPointInfo redPointInfo) {
        // Returns early for null info, a negative position or an empty bubble image url. Otherwise
        // it starts loading the bubble image.
        if (redPointInfo == null || redPointInfo.showPosition < 0) {
            return;
        }

        if (FileSizeUtil.isEmpty(redPointInfo.bubbleImgUrl)) {
            return;
        }

        ImageUtils.loadImageWithListener(redPointInfo.bubbleImgUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(String url, Drawable drawable) {
                Activity activity = getActivity();
                if (activity != null && isAdded()) {
                }
            }

            @Override
            public void onImageLoadError(String url, Exception e) {

            }
        });
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Leaving the foreground dismisses any showing download tips popup.
        hideMyDownloadTips();
    }

    @Override
    public void onAppIntoBackground() {


    }

    @Override
    public void onAppIntoForeground() {
        // Starts no second check while a popup window is already showing. IS_FOREGROUND marks this
        // check as coming from a return to the foreground.
        if (!PopupDialogController.getInstance().isPopWindowShowing()) {
            //启动弹窗逻辑检测/显示
            PopupDialogController.getInstance().startPopupDialogCheck(this, new BundleBuilder2().putBoolean("IS_FOREGROUND", true).create());
        }
    }

    @Override
    public boolean onBackPressed() {
        // The popup controller gets the first chance to consume back.
        if (PopupDialogController.getInstance().goBack()) {
            return true;
        }

        // Back is forwarded to the child only when it is the first tab's class. For any other tab,
        // the base class decides.
        if (mCurrentFragment != null && SFRAGMENTS.length > 0
                && SFRAGMENTS[0].equals(mCurrentFragment.getName())) {
            return mCurrentFragment.onBackPressed();
        }

        return super.onBackPressed();
    }

    /**
     * Anchor variant: an out-of-range index changes nothing, and the anchor is handed to the
     * target child.
     */
    private void jumpBottomTab(int index, Anchor anchor) {
        if (index >= 0 && index < SFRAGMENTS.length) {
            setFragment(SFRAGMENTS[index], null, anchor);
            mHomeBottomTab.setSelectIndex(index);
        }
    }

    /**
     * Bundle variant: unlike the anchor variant, an out-of-range index falls back to tab 0 and
     * drops args.
     */
    private void jumpBottomTab(int index, Bundle args) {
        if (index >= 0 && index < SFRAGMENTS.length) {
            setFragment(SFRAGMENTS[index], args);
            mHomeBottomTab.setSelectIndex(index);
            return;
        }
        // out of range: fall back to the first tab
        setFragment(SFRAGMENTS[0], null);
        mHomeBottomTab.setSelectIndex(0);
    }

    /**
     * Can be called from anywhere. The notification reaches onNotify in any registered
     * HomeFragment, which calls jumpBottomTab with this index and bundle.
     */
    public static void switchToIndex(int tabIndex, Bundle bundle) {
        FrameworkManager.getInstance().getEnvironment().sendNotification(
                Notification2.make("base_biz_switch_home_tab",
                        new BundleBuilder2().putInt("index", tabIndex).putBundle("extra_bundle", bundle).create()
                ));
    }

    private void setFragment(String classClazz, Bundle args) {
        this.setFragment(classClazz, args, null);
    }


    /**
     * Lookup order: an existing cached child, then a preloaded instance from the activity's
     * FragmentPreloadViewModel, then the framework loader. Only the last two are added through
     * setInitFragment; a cached child is shown again.
     */
    private void setFragment(String classClazz, Bundle args, Anchor anchor) {
        BaseFragment cacheFragment = mFragmentCache.get(classClazz.hashCode());
        if (cacheFragment == null) {
            BaseFragment fragment = FragmentPreloadViewModel.getActivityViewModel().getFragment(classClazz);
            if (null != fragment) {
                setInitFragment(fragment, args, anchor, classClazz);
            } else {
                fragment = FrameworkManager.getInstance().getEnvironment().loadFragment(classClazz);
                setInitFragment(fragment, args, anchor, classClazz);
            }
        } else {
            // A reused child gets the anchor only if it is an AnchorController. Its new args are
            // stored by setFragmentImpl.
            if (anchor != null && cacheFragment instanceof AnchorController) {
                ((AnchorController) cacheFragment).setAnchor(anchor);
            }
            setFragmentImpl(true, cacheFragment, classClazz, args);
        }
    }

    /**
     * 更新主框架args，如Tab/TabId等
     */
    private void tryUpdateCacheFragmentArgs(String classClazz, Bundle args) {
        // Does nothing when the class has not been created yet. Its first creation receives args
        // through setInitFragment instead.
        BaseFragment cacheFragment = mFragmentCache.get(classClazz.hashCode());
        if (cacheFragment != null) {
            cacheFragment.getBundleArguments().putBundle("extra_bundle", args);
        }
    }

    public void setInitFragment(BaseFragment fragment, Bundle args, Anchor anchor, String tag) {
        // Returns silently when the fragment is detached, so nothing is cached or shown.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // The child's arguments are a copy of args plus route and main_page, with args also nested
        // under extra_bundle. For example, {url: x} becomes {url: x, route: "community_home",
        // main_page: true, extra_bundle: {url: x}}.
        fragment.setBundleArguments(args != null ? new BundleBuilder2().putAll(args).putString("route", "community_home").putBoolean("main_page", true).putBundle("extra_bundle", args).create()
                : new BundleBuilder2().putString("route", "community_home").putBoolean("main_page", true).create());

        if (anchor != null && fragment instanceof AnchorController) {
            ((AnchorController) fragment).setAnchor(anchor);
        }
        // The child is cached before the add, so the next switch to this class shows it rather
        // than adding it again.
        mFragmentCache.put(tag.hashCode(), fragment);
        setFragmentImpl(false, fragment, tag, args);
    }

    /**
     * When show is false, the fragment is added to the container with its class name as tag. When
     * show is true, an already-added fragment is revealed and its extra_bundle is refreshed with
     * args. In both cases the previous child is hidden in the same transaction.
     */
    private void setFragmentImpl(boolean show, BaseFragment fragment, String classClazz, Bundle args) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (mCurrentFragment != null) {
            fragmentTransaction.hide(mCurrentFragment);
        }
        if (!show) {
            fragmentTransaction.add(R.id.home_container, fragment, classClazz);
        } else {
            fragment.getBundleArguments().putBundle("extra_bundle", args);
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss lets a tab switch go through even after the host state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();

        // The current child is updated at once, although the committed transaction executes later.
        mCurrentFragment = fragment;
    }

    private boolean isFagmentCache(String classClazz) {
        BaseFragment cacheFragment = mFragmentCache.get(classClazz.hashCode());
        return cacheFragment != null;
    }

    @Override
    public void onNotify(Notification2 msg) {
        if ("base_biz_switch_home_tab".equals(msg.messageName)) {
            // Switch-tab requests use the bundle variant of jumpBottomTab, so a bad index lands on
            // tab 0.
            jumpBottomTab(BundleUtils2.getInt((msg.bundleData), "index"), BundleUtils2.getBundle((msg.bundleData), "extra_bundle"));
        }
        else if ("base_biz_first_download_task_start".equals(msg.messageName)) {
            checkMyDownloadTips();
        }
    }

    /**
     * Schedules the download tips popup about 5 s after the first download began. remaining =
     * firstTime + 5000 - now. For example, started 2000 ms ago gives a 3000 ms wait; started 6000
     * ms ago gives -1000, so the wait is 500 ms; a stored time in the future is capped at 5000 ms.
     */
    private void checkMyDownloadTips() {
        final long firstDownloadTime = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_first_download_time", -1L);
        final long currentTimeMillis = System.currentTimeMillis();
        final long firstDownloadThreshold = 5000L;
        final long minDelay = 500L;
        // -1 means no first download time is pending.
        if (firstDownloadTime == -1) {
            return;
        }
        long remainingInterval = firstDownloadTime + firstDownloadThreshold - currentTimeMillis;
        final long nextPopupInterval;
        if (remainingInterval <= 0) {
            nextPopupInterval = minDelay;
        } else if (remainingInterval < firstDownloadThreshold) {
            nextPopupInterval = remainingInterval;
        } else {
            nextPopupInterval = firstDownloadThreshold;
        }
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the root view's handler and does nothing once the activity is gone or
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    initPopWindow();
                    if (isForeground()) {
                        try {
                            showMyGamePopupWindow();
                            // Reached only while in the foreground. It clears the first-download
                            // flag after showMyGamePopupWindow returns without throwing.
                            SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_first_download", false);
                        } catch (Exception e) {
                            Logger2.debug(e);
                        }
                    }
                }
            }
        }, nextPopupInterval);

        // The stored time is reset right after scheduling, so a repeated start notification
        // schedules nothing more.
        SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_first_download_time", -1L);
    }

    private void updateTabFragment() {
        // Config equal to the last initialised one means no rebuild is needed.
        if (mLastInitConfig != null && mLastInitConfig.equals(FeatureListManager.config)) {
            return;
        }

        String currTabId = null;
        // Remembers the current tab by id so it can be reselected after the rebuild. Index 0 is
        // not remembered, so currTabId stays null in that case.
        if (mHomeBottomTab.getCurrentIndex()>0
                && mHomeBottomTab.getCurrentIndex() < mHomeBottomTab.getTabInfoList().size()){
            currTabId = mHomeBottomTab.getTabInfoList().get(mHomeBottomTab.getCurrentIndex()).tabId;
        }
        // Every cached child is removed from the child fragment manager, but only while attached.
        // The cache is cleared either way.
        if (isAdded()) {
            for (int i=0;i<mFragmentCache.size();i++) {
                getChildFragmentManager().beginTransaction().remove(mFragmentCache.valueAt(i)).commitAllowingStateLoss();
            }
        }
        mFragmentCache.clear();
        initTabFragment();
        mHomeBottomTab.setupItemViews(BottomTabFactory.buildTabItems());
        mHomeBottomTab.selectTab(currTabId);
    }

    public void showMyGamePopupWindow() {

    }

    /**
     * Builds a wrap-content, non-focusable popup from the bottom tips layout. Its close button
     * dismisses the popup and nulls the field, so later calls see no popup.
     */
    public void initPopWindow() {
        popupWindow = new PopupWindow();

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_bottom_tips, null);

        View tipsClose = contentView.findViewById(R.id.btn_close);
        tipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        popupWindow.setContentView(contentView);


    }

    private void hideMyDownloadTips() {

        // Dismisses only a popup that is showing, and cancels the animator only in that case.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
        }
    }

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public void rollToAnchor(Anchor anchor, RollCallback rollCallback) {
        // The anchor's first level selects the bottom tab. A copy of the anchor is passed to that
        // tab's child to handle the remaining levels.
        if (anchor != null && anchor.hasAnchor()) {
            jumpBottomTab(anchor.getAnchor1(), anchor.copy());
            rollCallback.success();
            return;
        }
        rollCallback.fail();
    }
}
