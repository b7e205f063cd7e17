/*
 * Decides whether an ad-attributed launch should open a guide page whose URL comes from the
 * "ugAdGuide" resource position, and opens it. init stores the startup params, start or
 * updateStartTime sets the clock, and PullUpPage reports through setHasPullUp whether it already
 * navigated. jumpTo uses cached position data when present. Otherwise it registers an observer and
 * a fragment listener and handles the data when it arrives. handle acts at most once, and only
 * inside the TIMEOUT_LIMIT window, while home is in front and the URL is non-empty. Its outcomes
 * are logged as tech stat events.
 */
package cn.brivovia.gamemanager.modules.startup.controller.state;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.brivovia.gamemanager.business.common.fragment.GuideFragment;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizActivity;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.library.featurelist.pojo.FeatureRegisterInfo;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.resourceposition.PriviTecFacade;
import cn.brivovia.resourceposition.load.LoadStrategy;
import cn.brivovia.resourceposition.pojo.ComponentInfo;
import cn.brivovia.resourceposition.pojo.PositionInfo;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.DiablobaseApp;

import app.bizlog.AppLifecycleStats;
import bundle.BundleUtils;
import app.feature.FeatureRegistry;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.lifecycle.FragmentLifecycleDispatcher;
import log.Logger;
import app.position.PositionLoader;
import startup.LaunchHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 投放广告导流页
 */
public class UgAdGuide implements LaunchHandler, INotify {

    public static final String TAG = "UgAdGuide";
    /**
     * 给投放的广告的位置code key名
     */
    public static final String POSITION_CODE = "ugAdGuide";
    private static final String KEY_IS_UG_AD_GUIDE = "isUgAdGuide";
    /**
     * 加载数据超时时间（毫秒）
     */
    public static long TIMEOUT_LIMIT = 6 * 1000;
    /**
     * 启动开始时间，用来计算耗时
     */
    private long mStartTime = SystemClock.uptimeMillis();
    /**
     * 是否处理过
     */
    private volatile boolean mIsHandle = false;
    /**
     * 首页是否在前台
     */
    private volatile boolean mIsHomeForeground = true;

    /**
     * 首页相关的 Fragment 类名
     */
    private final List<String> mHomeFragments = new ArrayList<>(2);

    private final FragmentLifecycleDispatcher.FragmentListener mFragmentStatusListener = new FragmentStatusListener();

    public Bundle mStartUpParams = null;
    public Bundle mPassParams = null;
    public PositionInfo positionInfo = null;

    /**
     * Written by PullUpPage after its direct jump; jumpTo and needShow use it to tell whether
     * another page was already launched.
     */
    private boolean hasPullUp = false;

    /**
     * Holder idiom: INSTANCE is created when this class is first used, with the
     * class-initialization guarantees of the JVM.
     */
    public static class InstanceHolder {
        private static final UgAdGuide INSTANCE = new UgAdGuide();

        private InstanceHolder() {
        }

        public static UgAdGuide getInstance() {
            return INSTANCE;
        }
    }

    public static UgAdGuide getInstance() {
        return InstanceHolder.getInstance();
    }

    private UgAdGuide() {
    }

    @Keep
    public static class UgAdGuideData {
        public String guideUrl;
    }

    /**
     * 获取数据
     */
    public static class UgAdGuideDataLoader extends PositionLoader {

        @Override
        public boolean isLoadable() {
            // Reads the params stored by init, so init must run before the loader asks; with no
            // params, needUgAdGuide(null) depends only on the activation check and isUgAdGuide.
            boolean canLoadData = UgAdGuide.getInstance().needUgAdGuide();
            Logger.debug("%s#canLoadData: %s", TAG, canLoadData);
            return canLoadData;
        }

        @Nullable
        @Override
        public JSONObject getPositionExtra() {
            // Sends the device oaid and the AppLifecycleStats suffix as extra request fields.
            JSONObject paramsMap = new JSONObject();
            paramsMap.put("oaid", DensityUtil.getOaid(DiablobaseApp.getInstance().getApplication()));
            paramsMap.put("k2", AppLifecycleStats.getInstance().getSuffix());
            return paramsMap;
        }

        @NonNull
        @Override
        public LoadStrategy getLoadStrategy() {
            return LoadStrategy.OnceActivate;
        }
    }

    /**
     * @return 执行任务花费的时间
     */
    public long getCost() {
        // Example: mStartTime 1000, now 4000, guide fragment shown 1500 ms, so cost = 3000 - 1500
        // = 1500.
        long cost = SystemClock.uptimeMillis() - mStartTime;
        if (GuideFragment.Companion.getDuration() > 0) {
            //需要将展示导流页的时长扣除掉
            cost = cost - GuideFragment.Companion.getDuration();
        }
        return cost;
    }

    /**
     * 初始化
     *
     * @param startUpParams 启动获取到的Intent中的参数
     */
    public void init(Bundle startUpParams) {
        mStartUpParams = startUpParams;

        if (mStartUpParams != null) {
            mPassParams = mStartUpParams.getBundle("passParams");
        }
        Logger.debug("%s#startUpParams: %s", TAG, startUpParams);
        Logger.debug("%s#passParams: %s", TAG, mPassParams);
    }

    public boolean isHomeForeground() {
        // A true flag is trusted as is; a false flag is rechecked against the visible page.
        if (mIsHomeForeground) {
            return mIsHomeForeground;
        }

        // 根据当前页面判断
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity != null && activity instanceof BaseBizActivity) {
            BaseBizActivity baseBizActivity = (BaseBizActivity) activity;
            Fragment fragment = baseBizActivity.getCurrentFragment();
            if (fragment != null && fragment instanceof BaseBizFragment) {
                BaseBizFragment baseBizFragment = (BaseBizFragment) fragment;
                // True only for a foreground BaseBizFragment whose class name contains
                // "HomeFragment"; any other activity or fragment gives false.
                return baseBizFragment.isForeground() && baseBizFragment.getClass().getName().contains("HomeFragment");
            }
        }
        return false;
    }

    public boolean isUgAdGuide() {
        // Only the string "1" counts; for example "true" or a missing key gives false.
        return mPassParams != null && mPassParams.containsKey(KEY_IS_UG_AD_GUIDE) && "1".equals(mPassParams.getString(KEY_IS_UG_AD_GUIDE));
    }

    @Override
    public boolean jumpTo(Bundle bundle) {
        // Cached data is used first and handled at once, without waiting for a fresh load.
        positionInfo = PriviTecFacade.getCachedPosition(POSITION_CODE);
        //优先展示缓存的数据
        Logger.debug("%s#jumpTo:%s, hasPullUp:%s", TAG, getCost(), hasPullUp);
        if (positionInfo != null) {
            BizLogBuilder2.makeTech("ugad_strategy_direct")
                    .setArgs("k1", String.valueOf(getCost()))
                    .setArgs("k2", String.valueOf(isHomeForeground()))
                    .setArgs("k3", String.valueOf(getUrl(positionInfo)))
                    .commit();

            boolean result = handle(positionInfo);
            // True when the guide opened or PullUpPage already navigated; either way the launch
            // flow stops here.
            return result || hasPullUp;
        }

        //监听这个位置数据的加载结果
        PriviTecFacade.registerObserver(POSITION_CODE, new Observer<PositionInfo>() {
            @Override
            public void onChanged(PositionInfo positionInfo) {
                UgAdGuide.this.positionInfo = positionInfo;
                BizLogBuilder2.makeTech("ugad_strategy_receive")
                        .setArgs("k1", String.valueOf(getCost()))
                        .setArgs("k2", String.valueOf(isHomeForeground()))
                        .setArgs("k3", String.valueOf(getUrl(positionInfo)))
                        .commit();
                // run() is called directly, so unregister and handle execute synchronously on the
                // observer's thread, in that order.
                new Runnable() {
                    @Override
                    public void run() {
                        // 取消注册前台监听后再处理
                        unregister();
                        handle(positionInfo);
                    }
                }.run();
            }
        });
        // The fragment listener keeps mIsHomeForeground current while waiting; the returned value
        // then reflects only the pull-up, because the guide has not run yet.
        register();

        // 返回是否已经拉起页面
        return hasPullUp;
    }

    @Override
    public boolean needShow(Bundle bundle) {
        boolean b = needUgAdGuide(bundle);
        Logger.debug("%s#needShow:%s, %s %s", TAG, b, getCost(), bundle);
        if (b) {
            BizLogBuilder2.makeTech("ugad_strategy")
                    .setArgs("k1", String.valueOf(getCost()))
                    .setArgs("k2", String.valueOf(isHomeForeground()))
                    .commit();
        }

        // Example: no guide needed and no pull-up gives true; no guide needed after a successful
        // pull-up gives false.
        if (b) {
            return true;
        }

        return !hasPullUp;
    }

    public boolean needUgAdGuide() {
        return needUgAdGuide(mStartUpParams);
    }

    public boolean needUgAdGuide(Bundle bundle) {
        // Once activation no longer needs reporting, the guide is never wanted.
        if (!AppLifecycleStats.getInstance().shouldReportActivate()) {
            return false;
        }

        // canJumpToHome holds when there is no action, its target is empty, or its target is the
        // home page; a message-center link, for example, blocks the guide.
        Navigation.Action action = getPullUpAction(bundle);
        //如果有拉起跳转，不进行导流页跳转
        boolean canJumpToHome = action == null || TextUtils.isEmpty(action.targetClassName) || TextUtils.equals(action.targetClassName, PageRouterMapping.HOME.targetClassName);
        return isUgAdGuide() && canJumpToHome;
    }

    /**
     * 启动处理
     *
     * @param positionInfo 位置数据
     * @return 是否跳转成功
     */
    private boolean handle(PositionInfo positionInfo) {
        Logger.debug("%s#handle: %s", TAG, positionInfo);
        if (positionInfo == null) {
            return false;
        }

        // mIsHandle is set before the checks below, so a timeout, a background home page or an
        // empty URL also uses up the single attempt.
        if (mIsHandle) {
            Logger.debug("%s#handle#hasHandle: %s", TAG, getCost());
            return false;
        }

        // 标记为已处理过
        mIsHandle = true;
        // Remaining time budget. Example: limit 6000, 4000 elapsed, guide fragment shown 1500,
        // giving 3500, so the jump proceeds. With 7000 elapsed and no guide shown, it is -1000, so
        // handle reports a timeout.
        long duration = (TIMEOUT_LIMIT - (SystemClock.uptimeMillis() - mStartTime));
        if (GuideFragment.Companion.getDuration() > 0) {
            duration += GuideFragment.Companion.getDuration();
        }
        String configUrl = getUrl(positionInfo);

        if (duration < 0) {
            Logger.debug("%s#handle#duration < 0: %s", TAG, duration);
            BizLogBuilder2.makeTech("ugad_strategy_timeout")
                    .setArgs("k1", String.valueOf(getCost()))
                    .setArgs("k2", String.valueOf(isHomeForeground()))
                    .setArgs("k3", configUrl)
                    .setArgs("k4", String.valueOf(duration))
                    .commit();
            return false;
        }

        // Rechecked now because the user may have left the home page while data loaded.
        if (!isHomeForeground()) {
            Logger.debug("%s#handle#isHomeBackground: %s", TAG, getCost());
            BizLogBuilder2.makeTech("ugad_strategy_background")
                    .setArgs("k1", String.valueOf(getCost()))
                    .setArgs("k2", String.valueOf(isHomeForeground()))
                    .setArgs("k3", configUrl)
                    .setArgs("k4", String.valueOf(duration))
                    .commit();
            return false;
        }

        if (TextUtils.isEmpty(configUrl)) {
            Logger.debug("%s#handle#TextUtils.isEmpty(url)", TAG);
            BizLogBuilder2.makeTech("ugad_strategy_invalid")
                    .setArgs("k1", String.valueOf(getCost()))
                    .setArgs("k2", String.valueOf(isHomeForeground()))
                    .commit();
            return false;
        }

        // Parsed with an empty bundle, so no startup params reach the guide page; a null action
        // counts as a failed jump.
        Navigation.Action action = Navigation.Action.parse(configUrl, new Bundle());
        Logger.debug("%s#handle#action.jumpTo():%s %s", TAG, getCost(), action);
        BizLogBuilder2.makeTech("ugad_strategy_jump")
                .setArgs("k1", String.valueOf(getCost()))
                .setArgs("k2", String.valueOf(isHomeForeground()))
                .setArgs("k3", configUrl)
                .commit();
        boolean result = action != null && action.jumpTo();
        if (!result) {
            BizLogBuilder2.makeTech("ugad_strategy_jump_fail")
                    .setArgs("k1", String.valueOf(getCost()))
                    .setArgs("k2", String.valueOf(isHomeForeground()))
                    .setArgs("k3", configUrl)
                    .commit();
        }
        return result;
    }

    private String getUrl(PositionInfo positionInfo) {
        // Only the first config item is read; it is cast to ComponentInfo and parsed into
        // UgAdGuideData. No items, a null first item or null parse data gives null.
        if (positionInfo.getConfigItems() != null && !positionInfo.getConfigItems().isEmpty() && positionInfo.getConfigItems().get(0) != null) {
            final UgAdGuideData parseData = (UgAdGuideData) ((ComponentInfo) positionInfo.getConfigItems().get(0))
                    .toParseInfo(UgAdGuideData.class).getParseData();
            if (parseData == null) {
                return null;
            }

            return parseData.guideUrl;
        }
        return null;
    }

    /**
     * Same parsing as PullUpPage.parseAction, but a null or empty bundle yields null without
     * calling parse.
     */
    private static Navigation.Action getPullUpAction(Bundle mStartUpParams) {
        // 使用 url 与 params 拼装为action对象
        if (mStartUpParams == null || mStartUpParams.isEmpty()) {
            return null;
        }
        final String url = BundleUtils.getString(mStartUpParams, "url");
        final Bundle params = BundleUtils.getBundle(mStartUpParams, "params");
        return Navigation.Action.parse(url, params);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // These notification keys update the same flag as the fragment listener; any other key is
        // ignored.
        if ("index_foreground".equals(notification.key)) {
            mIsHomeForeground = true;
            Logger.debug("%s#foreground notification: %s\uff0c %s", TAG, getCost(), "" + mIsHomeForeground);
        } else if ("index_background".equals(notification.key)) {
            mIsHomeForeground = false;
            Logger.debug("%s#foreground notification: %s\uff0c %s", TAG, getCost(), "" + mIsHomeForeground);
        }
    }

    public void register() {
        List<FeatureRegisterInfo> featureRegisterInfos = FeatureRegistry.INSTANCE.getFeatureList();
        // Entries are appended without deduplication; contains still matches correctly.
        for (FeatureRegisterInfo featureRegisterInfo : featureRegisterInfos) {
            //通过统计 tabId = home的feature，拿到首页相关所有的 Fragment
            if ("home".equals(featureRegisterInfo.getTabId())) {
                mHomeFragments.add(featureRegisterInfo.getClassName());
            }
        }

        FragmentLifecycleDispatcher.getInstance().addListener(mFragmentStatusListener);
        Logger.debug("%s#register foreground listener: %s", TAG, getCost());
    }

    /**
     * Called by PullUpPage.jumpTo before that handler returns.
     */
    public void setHasPullUp(boolean pullUpResult) {
        hasPullUp = pullUpResult;
        Logger.debug("%s#setHasPullUp:%s, hasPullUp:%s", TAG, getCost(), hasPullUp);
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        Logger.debug("%s#start:%s TIMEOUT_LIMIT: %s", TAG, getCost(), TIMEOUT_LIMIT);
    }

    public void unregister() {
        FragmentLifecycleDispatcher.getInstance().removeListener(mFragmentStatusListener);
        Logger.debug("%s#unregister foreground listener: %s", TAG, getCost());
    }

    /**
     * Same effect as start, without the log line.
     */
    public void updateStartTime() {
        mStartTime = SystemClock.uptimeMillis();
    }

    public class FragmentStatusListener implements FragmentLifecycleDispatcher.FragmentListener {

        private FragmentStatusListener() {
        }

        @Override
        public void onFragmentCreate(BaseFragment fragment) {

        }

        @Override
        public void onFragmentForeground(BaseFragment fragment) {
            // Matches fragment.getName() against the registered home class names; other fragments
            // leave the flag untouched.
            if (mHomeFragments.contains(fragment.getName())) {
                mIsHomeForeground = true;
                Logger.debug("%s#foreground listener: %s\uff0c %s", TAG, getCost(), "" + mIsHomeForeground);
            }
        }

        @Override
        public void onFragmentBackground(BaseFragment fragment) {
            if (mHomeFragments.contains(fragment.getName())) {
                // Any home fragment going to the background marks home as not foreground, even if
                // another home fragment stays visible.
                mIsHomeForeground = false;
                Logger.debug("%s#foreground listener: %s\uff0c %s", TAG, getCost(), "" + mIsHomeForeground);
            }
        }

        @Override
        public void onFragmentDestroy(BaseFragment fragment) {

        }
    }
}
