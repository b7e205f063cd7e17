/*
 * Shows a remotely configured splash screen of one or more images in a ViewPager, with a skip
 * button, a tap area and a Lottie animation. initViewPager loads the config and sets single-page
 * mode, which setSkipText then uses to decide whether a countdown runs at all. Each tick stores
 * the whole seconds left in mTickTime, so onResume can restart the timer from where onPause
 * cancelled it. Countdown end, skip, the adapter's enter callback and a tap on the current image
 * all pop this fragment and send the close-launcher message; only the tap path adds a target URL.
 * onDestroy records that the splash was shown according to the config's show mode, and exposures
 * and clicks are logged along the way.
 */
package cn.brivovia.gamemanager.modules.startup.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.launch.HostActivityProvider;
import app.prefs2.SdkEnvironment;
import app.splash.SplashStatsHelper;
import app.util.BundleBuilder2;
import app.configs.RemoteConfig;
import cn.brivovia.gamemanager.business.common.activity.MainActivity;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.startup.R;
import cn.brivovia.gamemanager.modules.startup.biz.SplashConfig;
import cn.brivovia.gamemanager.modules.startup.biz.SplashUtil;
import cn.brivovia.gamemanager.modules.startup.fragment.adapter.SplashPagerAdapter;
import cn.brivovia.library.uikit.generic.IconPageIndicator.IconPageIndicator;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;

import com.r2.diablo.atlog.BizLogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import track.metalog.SpmEventBuilder;

/**
 * 动态启动屏
 */
public class RemoteSplashFragment extends BaseBizRootViewFragment implements HostActivityProvider {
    private ViewPager mViewPager;
    private TextView mTvSkip;
    private TextView mTvClick;
    private CountDownTimer mCountDownTimer;
    private SplashPagerAdapter mVPAdapter;
    private RTLottieAnimationView mLottieAnimationView;

    /**
     * Starts at the 3000 ms default; setSkipText replaces it with the config's pace seconds, and
     * onResume shrinks it to the time that was left.
     */
    private int mSkipTime = SplashConstants.SplashTimeConfig.SKIP_TIME; // 倒计时时长（毫秒）
    /**
     * Stays -1 until the first tick; afterwards it holds floor(leftTime / 1000), which is why the
     * label shows one more than this value.
     */
    private int mTickTime = -1; // 记录当前的倒计时秒数，用在onResume的场景
    private View mLayoutClick;
    private SplashConfig mSplashData;
    /**
     * True when the config has zero or one image; only in that case does a countdown run.
     */
    private boolean isSinglePage; // 判断启动屏是否只有一页

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shown flag is stored here, on teardown, so it is recorded however the page was left.
        saveState();
        // Cancelling stops a pending onFinish from popping a fragment that is already being
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public String getPageName() {
        return "kpgg";
    }

    @Override
    public String getModuleName() {
        return "kpgg";
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_remote_splash, container, false);
    }

    @Override
    public void onInitView() {
        mTvSkip = findViewById(R.id.tv_skip);
        //填充多图
        initViewPager();
        // initViewPager must run first because it sets mSplashData and isSinglePage, which
        // setSkipText reads to pick the countdown length and decide whether to start it.
        setSkipText();
        setupClickView();
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as handled, so back does not leave the splash.
        return true;
    }

    private void JumpToNextPage() {
        // 关闭启动页面
        popFragment();
        // Sends the close message with no extras; handleSplashViewClick sends the same message
        // with a bundle that carries the click target.
        sendMessage("cn.brivovia.gamemanager.startup.msg_on_close_launcher_page");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止倒计时
        if (null != mCountDownTimer) {
            // The timer is cancelled but left non-null, so onResume can tell that a countdown was
            // running.
            mCountDownTimer.cancel();
        }

        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation(); // stop Lottie animation
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mLottieAnimationView != null) {
            mLottieAnimationView.playAnimation();
        }

        // 重新开始倒计时
        if (null != mCountDownTimer && mTickTime >= 0 && mTickTime < mSkipTime / 1000) {
            mSkipTime = (mTickTime + 1) * 1000;
            if (mSkipTime == 0) {
                // 到0了
                JumpToNextPage();
                return;
            }
            startCountDownTimer(mTvSkip);
        }

        // Logs the exposure of both the game and cancel buttons for the visible page. Any
        // exception is swallowed, so a logging failure never stops the resume.
        try {
            List<SplashConfig.SplashImage> dataList = mVPAdapter.getDataList();
            if (dataList == null) {
                return;
            }
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem != -1 && currentItem < dataList.size()) {
                SplashConfig.SplashImage splashImage = dataList.get(currentItem);
                Pair<String, String> splashId = getSplashId(splashImage);
                // 上报启动页
                new SpmEventBuilder()
                        .addSpmC("0")
                        .add("btn_name", "game")
                        .add("game_id", TextUtils.isEmpty(splashId.second) ? splashImage.getGameId() : splashId.second)
                        .add("ad_position", "adp_913")
                        .add("ad_material", splashImage.getCode())
                        .commitToWidgetExpose();

                new SpmEventBuilder()
                        .addSpmC("0")
                        .add("btn_name", "cancel")
                        .add("game_id", TextUtils.isEmpty(splashId.second) ? splashImage.getGameId() : splashId.second)
                        .add("ad_position", "adp_913")
                        .add("ad_material", splashImage.getCode())
                        .commitToWidgetExpose();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置跳过按钮的位置、点击事件和倒计时。
     */
    private void setSkipText() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvSkip.getLayoutParams();
        // Places the skip button below the status bar: for example, a 72 px status bar plus 10 dp
        // at density 3 gives a top margin of 102 px.
        layoutParams.topMargin = DensityUtil.getStatusBarHeight() + DensityUtil2.dpToPx(getContext(), 10);
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling and clearing the timer first keeps onFinish from closing the page a
                // second time.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                statClosePage();
                JumpToNextPage();
            }
        });
        // With several pages no countdown runs; the user leaves through skip, a tap or the
        // adapter's enter callback.
        if (!isSinglePage) {
            return;
        }

        // Pace times are in seconds, so 5 gives 5000 ms; a value of zero or less keeps the current
        // length.
        if (mSplashData != null && mSplashData.getPaceTimes() > 0) {
            mSkipTime = mSplashData.getPaceTimes() * 1000;
        }

        startCountDownTimer(mTvSkip);
    }


    private void onPageClick() {
        List<SplashConfig.SplashImage> dataList = mVPAdapter.getDataList();
        if (dataList == null) return;
        int currentItem = mViewPager.getCurrentItem();
        // The bounds check keeps an empty or shorter list from throwing on the current index.
        if (currentItem != -1 && currentItem < dataList.size()) {
            SplashConfig.SplashImage splashImage = dataList.get(currentItem);
            Pair<String, String> splashId = getSplashId(splashImage);
            statClickPage(currentItem, splashId, splashImage);
            handleSplashViewClick(splashImage);
        }
    }

    private void setupClickView() {
        Resources resources = getContext().getResources();
        String defaultTxt = resources.getString(R.string.text_hobby_guide_click);
        // The tap-area label comes from remote config, with the bundled string as the fallback.
        String content = RemoteConfig.getInstance().getValueOrDefault(SplashConstants.SplashKeys.KEY_STARTUP_SPLASH_CLICK_TXT, defaultTxt);

        mTvClick = findViewById(R.id.tv_click);
        mTvClick.setText(content);
        mLayoutClick = findViewById(R.id.fl_click);
        mLayoutClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onPageClick();
            }
        });
        // One second after setup, a TransitionDrawable background runs a 320 ms transition; the
        // null check covers the view being cleared by then.
        mLayoutClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayoutClick == null) {
                    return;
                }
                Drawable drawable = mLayoutClick.getBackground();
                if (drawable instanceof TransitionDrawable) {
                    ((TransitionDrawable) drawable).startTransition(320);
                }
            }
        }, 1000);
        mLottieAnimationView = findViewById(R.id.iv_lottie_loading);
        mLottieAnimationView.playAnimation();
    }

    //region logic
    private void startCountDownTimer(final TextView textView) {
        // Ticks once per second over mSkipTime. Example: leftTime 2999 gives mTickTime 2, and the
        // label shows 3; onFinish then ends the splash.
        mCountDownTimer = new CountDownTimer(mSkipTime, 1000) {
            @Override
            public void onTick(long leftTime) {
                mTickTime = (int) (leftTime / 1000);
                textView.setText(String.format(getResources().getString(R.string.text_skip_splash_page), (mTickTime + 1)));
            }

            @Override
            public void onFinish() {
                JumpToNextPage();
            }
        }.start();
    }

    private void handleSplashViewClick(SplashConfig.SplashImage splashImage) {
        String clickUrl = splashImage.getClickUrl();
        // Click type 4 discards the configured URL and builds a game-detail route from the image's
        // game id.
        if (splashImage.getClickType() == 4) {
            //游戏详情
            Uri targetUri = PageRouterMapping.GAME_DETAIL.toUri(new BundleBuilder2().putInt("gameId", splashImage.getGameId()).create());
            clickUrl = targetUri.toString();
        }
        Bundle bundle = new Bundle();
        bundle.putString("from_url_splash_click", clickUrl);
        bundle.putString("from_column", "kpgg");
        // The target URL and column travel in the close message's bundle, so the receiver of that
        // message learns where the tap should lead.
        popFragment();
        sendMessage("cn.brivovia.gamemanager.startup.msg_on_close_launcher_page", bundle);
    }
    //endregion

    @Override
    public Class getHostActivity() {
        return MainActivity.class;
    }


    private void initViewPager() {
        mViewPager = findViewById(R.id.viewpager);
        mSplashData = SplashUtil.getSplashConfig();
        // A missing config gives an empty list, which takes the single-page path below.
        List<SplashConfig.SplashImage> images = mSplashData == null ? new ArrayList<>() : mSplashData.getImages();
        mVPAdapter = new SplashPagerAdapter(getActivity(), images);
        // A tap on an image inside the adapter only logs an event; onEnter is what ends the
        // splash.
        mVPAdapter.setEnterListener(new SplashPagerAdapter.PagerListener() {
            @Override
            public void onPageClick(int position) {
                SplashConfig.SplashImage splashImage = images.get(position);
                Pair<String, String> splashId = getSplashId(splashImage);
                //单独点击图片
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setPage(RemoteSplashFragment.this.getPageName())
                        .setArgs("btn_name", "splash_page")
                        .setArgs("item_id", splashId.first)
                        .setArgs("game_id", splashId.second)
                        .commit();
            }

            @Override
            public void onEnter() {
                JumpToNextPage();
            }
        });
        mViewPager.setAdapter(mVPAdapter);

        IconPageIndicator indicator = findViewById(R.id.page_indicator);
        // The indicator is shown only for two or more pages; zero or one image hides it and
        // switches to single-page mode.
        if (images.size() > 1) {
            indicator.setViewPager(mViewPager);
        } else {
            isSinglePage = true;
            indicator.setVisibility(View.GONE);
        }

        // With no images the show is still reported, but per-image logging is skipped because
        // there is no image to read.
        if (images.isEmpty()) {
            SplashStatsHelper.onSplashShow();
            return;
        }
        // Logs the ad exposure and the page view for the page that is showing after the adapter is
        // set.
        SplashConfig.SplashImage splashImage = images.get(mViewPager.getCurrentItem());
        Pair<String, String> splashId = getSplashId(splashImage);
        //曝光
        BizLogBuilder.make("ad_show")
                .eventOfItemExpro()
                .setArgs("ac_column", "kpgg")
                .setArgs("k1", splashId.first)
                .commit();
        BizLogBuilder.make("page_view")
                .eventOfPageView()
                .setPage(RemoteSplashFragment.this.getPageName())
                .setArgs("item_id", splashId.first)
                .setArgs("game_id", TextUtils.isEmpty(splashId.second) ? splashImage.getGameId() : splashId.second)
                .setArgs("ad_position", "adp_913")
                .setArgs("ad_material", splashImage.getCode())
                .commit();
        SplashStatsHelper.onSplashShow();
    }

    /**
     * Reads the click URL's query string. The first value is splashId; the second is gameid,
     * falling back to gameId. For example, "?splashId=12&gameId=34" gives ("12","34"). A null
     * image gives two empty strings, and parse failures leave the defaults in place.
     */
    private Pair<String, String> getSplashId(SplashConfig.SplashImage splashImage) {
        if (splashImage == null) {
            return new Pair<>("", "");
        }
        String splashId = "";
        String gameId = "";
        try {
            String clickUrl = splashImage.getClickUrl();
            if (!TextUtils.isEmpty(clickUrl)) {
                Uri uri = Uri.parse(clickUrl);
                // getQueryParameter returns null when the key is absent, so either value of the
                // pair may be null.
                splashId = uri.getQueryParameter("splashId");
                try {
                    gameId = uri.getQueryParameter("gameid");
                    if (TextUtils.isEmpty(gameId)) {
                        gameId = uri.getQueryParameter("gameId");
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return new Pair<>(splashId, gameId);
    }

    private void saveState() {
        if (mSplashData == null) {
            return;
        }
        // Mode 1 stores a shown-on-install flag, mode 2 stores today's formatted date, and any
        // other mode stores nothing.
        int showMode = mSplashData.getShowMode();
        switch (showMode) {
            case 1:
                SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_has_show_splash_on_install", true);
                break;
            case 2:
                // 保存日期如果是每天显示
                SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd");
                SdkEnvironment.getInstance().getKeyValueStorage().put("pref_key_has_show_splash_today", formatter.format(new Date()));
                break;
        }
    }

    //region stats

    private void statClosePage() {
        SplashConfig.SplashImage splashImage;
        List<SplashConfig.SplashImage> images = mSplashData == null ? new ArrayList<>() : mSplashData.getImages();
        // With no images there is no current item to describe, so nothing is logged.
        if (images.isEmpty()) {
            return;
        }
        splashImage = images.get(mViewPager.getCurrentItem());
        Pair<String, String> splashId = getSplashId(splashImage);
        //点击关闭
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setPage(RemoteSplashFragment.this.getPageName())
                .setArgs("item_id", splashId.first)
                .setArgs("btn_name", "cancel")
                .setArgs("game_id", TextUtils.isEmpty(splashId.second) ? splashImage.getGameId() : splashId.second)
                .setArgs("ad_position", "adp_913")
                .setArgs("ad_material", splashImage.getCode())
                .commit();
    }

    /**
     * Logs two events for a tap: an ad_click that takes the page index as ad_position, then a
     * click event that carries the fixed ad position and the material code.
     */
    private void statClickPage(int position, Pair<String, String> splashId, SplashConfig.SplashImage splashImage) {
        //广告统计
        BizLogBuilder.make("ad_click")
                .eventOfItemClick()
                .setArgs("ac_column", "kpgg")
                .setArgs("ad_position", position)
                .setArgs("k1", splashId.first)
                .commit();

        // 点击启动页
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setPage(RemoteSplashFragment.this.getPageName())
                .setArgs("btn_name", "game")
                .setArgs("item_id", splashId.first)
                .setArgs("game_id", TextUtils.isEmpty(splashId.second) ? splashImage.getGameId() : splashId.second)
                .setArgs("ad_position", "adp_913")
                .setArgs("ad_material", splashImage.getCode())
                .commit();
    }
    //endregion
}
