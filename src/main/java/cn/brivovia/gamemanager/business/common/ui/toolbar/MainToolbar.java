/*
 * Builds the home top bar: a search box with a rotating hint word, a download shortcut with an
 * animated count badge, and a message shortcut that appears only when a remote switch is on. init
 * inflates the layout, wires the clicks, creates the red-point listeners and tags views for
 * tracking. Window attach and detach register and unregister those red points, while onForeground
 * and onBackground register framework notifications for the download animation and for hint
 * switching. onNotify either plays the download animation, whose end runs a badge scale animation
 * and refreshes the count, or swaps the hint through the ViewSwitcher. State shared across
 * methods: the badge counts, the stat bundle of the current hint, and mAnimateSet.
 */
package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Iterator;
import java.util.Set;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.RedPointView;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import bundle.BundleBuilder;

import track.metalog.SpmEventBuilder;

import cn.brivovia.library.util.BundleUtils2;

import app.configs.RemoteConfig;

public class MainToolbar extends ConstraintLayout implements View.OnClickListener, INotify {

    /**
     * Page name given to the three tracked views in init.
     */
    private final String VIRTUAL_PAGE_NAME = "topbar";

    private RTLottieAnimationView downloadImageView;
    private ImageView messageImageView;

    private View searchContentView;
    private FrameLayout downloadFrameLayout;
    private FrameLayout messageFrameLayout;
    private ViewSwitcher searchViewSwitcher;

    private RedPointView downloadRedPointView;
    private RedPointView messageRedPointView;

    @Nullable
    private ToolbarListener listener;

    private RedPointListener downloadRedPointListener;
    private RedPointListener messageRedPointListener;

    private ImageView searchImageView;

    /**
     * Non-null only while a badge animation runs; the grow phase's end or cancel callback resets
     * it to null so a later download animation can build a new one.
     */
    private AnimatorSet mAnimateSet;

    /**
     * downloadRedNum is the latest count, from the DownloadRedPoint callback or a broker read;
     * downloadRedNumOld is the count updateDownloadNum last put on the badge, compared to decide
     * whether to log an exposure.
     */
    private int downloadRedNum, downloadRedNumOld;

    private boolean isSwitchInit = false;

    /**
     * Sent as "search_tab_id" when the search home opens; replaced through
     * setSearchResultDefaultIntent.
     */
    private String searchTabId = "total";
    private boolean useRecommendWord = true;
    /**
     * Stat parameters of the hint word now shown, replaced by changeSearchHintText and by the
     * switch notification; every entry is copied into the hint exposure and click events.
     */
    private Bundle searchShadeStatBundle;

    public MainToolbar(Context context) {
        super(context);
        init();
    }

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true into this layout, so every findViewById below depends on
        // this running first; all three constructors call init.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_main_toolbar, this, true);
        searchContentView = findViewById(R.id.searchBackgroundView);
        searchContentView.setOnClickListener(this);

        downloadImageView = (RTLottieAnimationView) findViewById(R.id.downloadImageView);
        // Animation played by the "game_download_anim_btn" notification; the listener added next
        // starts the badge animation when it ends.
        downloadImageView.setAnimation("lottie/ng_navbar_download_icon.json");
        downloadImageView.addAnimatorListener(getDownloadAnimationListener());
        downloadImageView.setOnClickListener(this);

        messageImageView = (ImageView) findViewById(R.id.messageImageView);
        messageImageView.setOnClickListener(this);

        downloadRedPointView = (RedPointView) findViewById(R.id.downloadRedPointView);

        searchImageView = (ImageView) findViewById(R.id.searchIconView);

        downloadFrameLayout = (FrameLayout) findViewById(R.id.fl_download);
        messageFrameLayout = (FrameLayout) findViewById(R.id.fl_message);

        searchViewSwitcher = (ViewSwitcher) findViewById(R.id.searchViewSwitcher);

        // Tapping the search icon goes straight to results for the hint now shown, without the
        // search home page; an empty hint does nothing. Unlike onClick, this path does not need a
        // ToolbarListener.
        searchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = getCurrentShade();
                if (!TextUtils.isEmpty(keyword)) {
                    openSearchResultPage(getCurrentShade());
                }
            }
        });

        messageRedPointView = (RedPointView) findViewById(R.id.messageRedPointView);
        // Each count change is stored and written to the download item's tracking params: status
        // "no" when the badge is GONE or the count is 0, and num 0 when the badge is GONE. For
        // example, count 3 with a visible badge gives yes and 3; count 3 with a GONE badge gives
        // no and 0.
        downloadRedPointListener = new DownloadRedPoint(downloadRedPointView,
                new DownloadRedPoint.CountListener() {
                    @Override
                    public void onNumChanged(int num) {
                        downloadRedNum = num;
                        if (downloadImageView == null) {
                            return;
                        }
                        TrackItem trackItem = TrackItem.getViewTrackItem(downloadImageView);
                        if (trackItem != null) {
                            trackItem.putParam("status",
                                    (downloadRedPointView.getVisibility() == View.GONE || downloadRedNum == 0) ? "no" : "yes")
                                    .putParam("num", (downloadRedPointView.getVisibility() == View.GONE) ? 0 : downloadRedNum);
                        }
                    }
                });
        downloadRedPointListener.registerNotify();

        // setFactory creates the switcher's two child views, which setSearchHintText,
        // getCurrentShade and switchRecommend look up.
        initViewSwitcher();

        // Remote key "message_enter_open", default false. Only when it is true is the message red
        // point created and its entry shown; otherwise messageRedPointListener stays null, which
        // is why every later use checks it.
        Boolean trueConfigDefault = RemoteConfig.getInstance().getValueOrDefault("message_enter_open", Boolean.FALSE);
        if (trueConfigDefault != null && trueConfigDefault) {
            messageRedPointListener = new MessageBoxRedPoint(messageRedPointView);
            messageRedPointListener.registerNotify();
            messageRedPointListener.setTag("main_tool");
            ((MessageBoxRedPoint) messageRedPointListener).setOnRedDotChangedListener(new MessageBoxRedPoint.OnRedDotChangedListener() {
                @Override
                public void onRedDotChanged(int num, boolean notifyMsg) {
                    if(messageImageView == null) {
                        return;
                    }
                    TrackItem trackItem = TrackItem.getViewTrackItem(messageImageView);
                    if (trackItem != null) {
                        trackItem.putParam("status", num > 0 ? "yes" : "no").putParam("num", num);
                    }
                }
            });
            messageFrameLayout.setVisibility(View.VISIBLE);
        } else {
            messageFrameLayout.setVisibility(View.GONE);
        }

        // Registers tracking items so the later getViewTrackItem calls on these views find
        // something to update.
        TrackItem.track(searchContentView, "search").setPageName(VIRTUAL_PAGE_NAME);
        TrackItem.track(downloadImageView, "down_management").setPageName(VIRTUAL_PAGE_NAME);
        TrackItem.track(messageImageView, "message").setPageName(VIRTUAL_PAGE_NAME);
    }

    /**
     * When the download animation ends, a visible badge first shrinks to 0 over 240 ms and then
     * grows 0 to 1 over 400 ms. A badge that is not visible gets only the 400 ms grow, with an
     * overshoot of 0 to 1.15 to 1.
     */
    private AnimatorListenerAdapter getDownloadAnimationListener() {
        return new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 上一组动画未结束时不重复执行
                if (mAnimateSet != null) {
                    return;
                }

                mAnimateSet = new AnimatorSet();
                AnimatorSet upDown = null;
                if (downloadRedPointView.getVisibility() == VISIBLE) {
                    ObjectAnimator scaleiConDown1x = ObjectAnimator.ofFloat(downloadRedPointView, "scaleX", 1.0f, 0.0f);
                    ObjectAnimator scaleiConDown1y = ObjectAnimator.ofFloat(downloadRedPointView, "scaleY", 1.0f, 0.0f);
                    upDown = new AnimatorSet();
                    upDown.playTogether(scaleiConDown1x, scaleiConDown1y);
                    upDown.setDuration(240);
                }

                // The overshoot is used only when there is no shrink phase, so a badge already on
                // screen just pops back to its normal size.
                ObjectAnimator scaleiConUp2x = upDown == null ? ObjectAnimator.ofFloat(downloadRedPointView, "scaleX", 0.0f, 1.15f, 1.0f)
                        : ObjectAnimator.ofFloat(downloadRedPointView, "scaleX", 0.0f, 1.0f);
                ObjectAnimator scaleiConUp2y = upDown == null ? ObjectAnimator.ofFloat(downloadRedPointView, "scaleY", 0.0f, 1.15f, 1.0f)
                        : ObjectAnimator.ofFloat(downloadRedPointView, "scaleY", 0.0f, 1.0f);

                AnimatorSet upAnim = new AnimatorSet();
                upAnim.playTogether(scaleiConUp2x, scaleiConUp2y);
                upAnim.setDuration(400);
                // The count refresh runs at the start of the grow phase, so the new number appears
                // while the badge scales up from 0.
                upAnim.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mAnimateSet = null;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mAnimateSet = null;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        updateDownloadNum();
                    }
                });

                // With a shrink phase, it must finish before the grow starts; otherwise only the
                // grow plays.
                if (upDown != null) {
                    mAnimateSet.playSequentially(upDown, upAnim);
                } else {
                    mAnimateSet.play(upAnim);
                }
                mAnimateSet.start();
            }
        };
    }

    public void setUserRecommendWord(boolean use) {
        useRecommendWord = use;
    }

    private void initViewSwitcher() {
        // Guards against setting the factory twice; the in and out animations set below are the
        // ones showNext plays in switchRecommend.
        if (isSwitchInit) {
            return;
        }

        isSwitchInit = true;

        searchViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Inflated with no parent, so layout params that fill the switcher are set
                // explicitly on the next line.
                View switchItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_switch_item, null, false);
                switchItemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return switchItemView;
            }
        });

        searchViewSwitcher.setInAnimation(getContext(), R.anim.anim_recommend_word_visible);
        searchViewSwitcher.setOutAnimation(getContext(), R.anim.anim_recommend_word_gone);
    }

    private void openSearchHomePage() {
        // The current hint is passed as "recommend_keyword_text" only when non-empty; the tab id
        // is always passed.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(getCurrentShade())) {
            bundle.putString("recommend_keyword_text", getCurrentShade());
        }

        bundle.putString("search_tab_id", searchTabId);
        PageRouterMapping.SEARCH.jumpTo(bundle);
    }

    private void openSearchResultPage(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // A non-empty landing URL from the broker wins; otherwise the search page opens with the
        // keyword, marked as coming from "ad". Both paths log a hint click with the current stat
        // bundle.
        String url = queryRecoLandingUrl(keyword);
        if (!TextUtils.isEmpty(url)) {
            Navigation.jumpTo(url, new Bundle());
        } else {
            BundleBuilder builder2 = new BundleBuilder();
            builder2.putString("keyword", keyword);
            builder2.putString("from", "ad");

            builder2.putBoolean("is_record_word", true);
            builder2.putBoolean("search_retrun_direct", true);
            Bundle args = builder2.create();
            PageRouterMapping.SEARCH.jumpTo(args);
        }

        statSearchIndexShadeWord(searchShadeStatBundle, true);
    }

    private String queryRecoLandingUrl(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("recommend_keyword_text", keyword);
        // Synchronous broker request; the reply's "data" string is the landing URL.
        Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_landing_url_by_keyword", bundle);
        return result.getString("data");
    }

    /**
     * Red points receive notifications only while the toolbar is in a window; onDetachedFromWindow
     * undoes this registration.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        downloadRedPointListener.registerNotify();
        if (messageRedPointListener != null) {
            messageRedPointListener.registerNotify();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        downloadRedPointListener.unregisterNotify();
        if (messageRedPointListener != null) {
            messageRedPointListener.unregisterNotify();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click routed here is dropped until a ToolbarListener is set, including the search
        // box, although opening the search home does not use the listener.
        if (listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.searchBackgroundView) {
            openSearchHomePage();
        } else if (id == R.id.downloadImageView) {
            // The click is logged with the badge's count before navigation.
            statDownRedClick();
            listener.openDownloadManager();
        } else if (id == R.id.messageImageView) {
            listener.openMessageCenter();
            if (messageRedPointListener != null) {
                messageRedPointListener.notifyClickEvent();
            }
        }
    }

    /**
     * Undoes onForeground's notification registration; callers pair the two with page visibility.
     */
    public void onBackground() {
        unRegisterNotification();
    }

    /**
     * Subscribes to the download animation and hint switch notifications, then pulls the current
     * hint and download count, since changes made while in the background were not delivered.
     */
    public void onForeground() {
        registerNotification();
        changeSearchHintText();
        updateDownloadNum();
    }

    public void changeSearchHintText() {
        // The stat bundle is always replaced, but the text changes only for a non-empty word, so
        // an empty reply keeps the old hint.
        Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_current_shade_word_info");
        String shadeWord = BundleUtils2.getString(bundle, "search_shade_word_text");
        searchShadeStatBundle = BundleUtils2.getBundle(bundle, "stat");
        if (!TextUtils.isEmpty(shadeWord)) {
            setSearchHintText(shadeWord);
        }
    }

    private void updateDownloadNum() {
        if (downloadRedPointView != null) {
            // The broker is read only when the count has not changed since it was last shown, or
            // is not positive; a fresh callback value is trusted. For example, with old 2 and a
            // callback of 5, there is no read, an exposure is logged, the badge shows 5 and old
            // becomes 5. With old 5 and current 5, the broker is read, and a reply of 5 logs no
            // exposure.
            if (downloadRedNumOld == downloadRedNum || downloadRedNum <= 0) {
                Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_read_download_count");
                downloadRedNum = BundleUtils2.getInt(bundle, "count");
            }

            if (downloadRedNum != downloadRedNumOld) {
                statDownRedExposed();
            }

            downloadRedPointView.setNum(downloadRedNum, true);

            // Remembered so the next call can tell a changed count from a repeat.
            downloadRedNumOld = downloadRedNum;

            if (downloadImageView == null) {
                return;
            }
            TrackItem trackItem = TrackItem.getViewTrackItem(downloadImageView);
            if (trackItem != null) {
                // Same status and num rules as the count callback in init.
                trackItem.putParam("status", (downloadRedPointView.getVisibility() == View.GONE || downloadRedNum == 0) ? "no" : "yes")
                        .putParam("num", (downloadRedPointView.getVisibility() == View.GONE) ? 0 : downloadRedNum);
            }
        }
    }

    private void registerNotification() {
        // These names must match the ones checked in onNotify.
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_download_anim_btn", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("search_recommend_switch", this);
    }

    private void unRegisterNotification() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_download_anim_btn", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("search_recommend_switch", this);
    }

    /**
     * Shows the toolbar and scales both the download entry and the search box's end margin from
     * process.
     */
    public void setProcess(float process) {
        setVisibility(View.VISIBLE);
        setDownloadTransparent(process);
        setSearchBarWidth(process * 100);
    }

    public void setClickListener(@Nullable ToolbarListener listener) {
        this.listener = listener;
    }

    private void setDownloadTransparent(float process) {
        // Above 0.5, alpha follows process; at 0.5 or less the entry is INVISIBLE, so it still
        // keeps its space. For example, 0.8 gives alpha 0.8, and 0.4 hides it.
        if (process > 0.5f) {
            downloadFrameLayout.setVisibility(View.VISIBLE);
            downloadFrameLayout.setAlpha(process);
        } else {
            downloadFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setSearchBarWidth(float process) {
        searchContentView.setVisibility(View.VISIBLE);
        // New params on every call: full width, 36 dp high, 12 dp start margin, and centred
        // vertically by the top and bottom constraints.
        LayoutParams params = new LayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 36.0f)));
        params.setMarginStart(DensityUtil.dpToPx(getContext(), 12.0f));
        // process here is already multiplied by 100. For example, setProcess(0.8) gives 80 / 2.5 +
        // 12 = 44 dp, and setProcess(0) gives 12 dp.
        params.setMarginEnd(DensityUtil.dpToPx(getContext(), process / 2.5f + 12.0f));
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        searchContentView.setLayoutParams(params);
    }

    public void invisibleMessage() {
        messageFrameLayout.setVisibility(GONE);
    }

    public void setSearchHintText(CharSequence str) {
        // Writes the current view directly, without animation; switchRecommend instead writes the
        // next view and animates it in.
        if (searchViewSwitcher != null && searchViewSwitcher.getCurrentView() != null) {
            TextView textView = searchViewSwitcher.getCurrentView().findViewById(R.id.tv_search_stripe);
            textView.setText(str);
        }
    }

    private String getCurrentShade() {
        // Returns "" when no current view exists; callers treat an empty hint as no keyword.
        if (searchViewSwitcher == null || searchViewSwitcher.getCurrentView() == null) return "";
        TextView textView = searchViewSwitcher.getCurrentView().findViewById(R.id.tv_search_stripe);
        return textView.getText().toString();
    }

    public View getDownloadView() {
        return downloadImageView;
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("game_download_anim_btn".equals(notification.name)) {
            downloadImageView.playAnimation();
        } else if ("search_recommend_switch".equals(notification.name)) {
            // The stat bundle is replaced even when the word is null, but the hint switches only
            // for a non-null word.
            Bundle bundle = notification.bundle;
            String shadeWord = bundle.getString("search_shade_word_text");
            searchShadeStatBundle = bundle.getBundle("stat");
            if (shadeWord != null) {
                switchRecommend(shadeWord);
            }
        }
    }

    private void switchRecommend(String word) {
        // Filling the off-screen view first lets showNext animate the new word in while the old
        // one animates out; an exposure is then logged with the stat bundle.
        TextView textView = searchViewSwitcher.getNextView().findViewById(R.id.tv_search_stripe);
        textView.setText(word);
        searchViewSwitcher.showNext();
        statSearchIndexShadeWord(searchShadeStatBundle, false);
    }

    public void setSearchResultDefaultIntent(String tabId) {
        searchTabId = tabId;
    }

    /**
     * Default navigation for the message and download entries; both pages receive the "from" value
     * given at construction. Its methods are public and non-final, so a subclass can replace them.
     */
    public static class ToolbarListener {

        private final String from;

        public ToolbarListener(String from) {
            this.from = from;
        }

        public void openMessageCenter() {
            BundleBuilder bundle = new BundleBuilder().putString("from", from);
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, bundle.create());
        }

        public void openDownloadManager() {
            BundleBuilder bundle = new BundleBuilder().putString("from", from);
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.DOWNLOAD_MANAGER, bundle.create());
        }
    }

    private void statSearchIndexShadeWord(Bundle bundle, boolean isClickEvent) {
        // Event path topbar.search.ssdw on a virtual page; each key of the stat bundle is added as
        // a string value.
        SpmEventBuilder builder = new SpmEventBuilder().addSpmB("topbar").isVirtualPage(true).addSpmC("search").addSpmD("ssdw");
        if (bundle != null) {
            Set keys = bundle.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                builder.add(key, bundle.getString(key));
            }
        }
        // Click events come from openSearchResultPage, and exposures from switchRecommend.
        if (isClickEvent) {
            builder.commitToWidgetClick();
        } else {
            builder.commitToWidgetExpose();
        }
    }

    /**
     * Reads the number held by the badge view, whereas the exposure uses downloadRedNum.
     */
    private void statDownRedClick() {
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "down_management")
                .setArgs("status", downloadRedPointView.getNum() == 0 ? "no" : "yes")
                .setArgs("num", downloadRedPointView.getNum())
                .commit();
    }

    /**
     * Called from updateDownloadNum only when the count differs from the one last shown.
     */
    private void statDownRedExposed() {
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "down_management")
                .setArgs("status", downloadRedNum == 0 ? "no" : "yes")
                .setArgs("num", downloadRedNum)
                .commit();
    }
}
