/*
 * Builds the main top bar: a search box whose hint word rotates, a Lottie download button with a
 * red count badge, and a message button shown only when a remote config switch is on. The
 * constructors inflate the layout and wire everything through init. Attaching to and detaching
 * from the window registers and unregisters the red point listeners, while onForeground and
 * onBackground register and unregister framework notifications. A "game_download_anim_btn"
 * notification plays the download animation, whose end runs a badge scale animation that refreshes
 * the count; a "search_recommend_switch" notification flips the switcher to a new word. Clicks go
 * to ToolbarClickListener or the search pages, with tracking and stats logged along the way.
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

import app.util.BundleBuilder2;

import app.keys2.BundleUtils2;

import app.configs.RemoteConfig;

import track.metalog.SpmEventBuilder;

public class OldMainToolbar extends ConstraintLayout implements View.OnClickListener, INotify {

    /**
     * Badge animation now running; while it is non-null, another end of the download animation
     * starts nothing, and it is reset to null when the badge animation ends or is cancelled.
     */
    private AnimatorSet mAnimateSet;
    /**
     * Page name given to each tracked view and used as the SPM B segment of the shade-word stats.
     */
    private final String VIRTUAL_PAGE_NAME = "topbar";
    private RTLottieAnimationView downloadImageView;
    private FrameLayout downloadFrameLayout;
    private FrameLayout messageFrameLayout;
    private ImageView messageImageView;
    private View searchContentView;
    private ImageView searchImageView;
    private RedPointView downloadRedPointView;
    private RedPointView messageRedPointView;
    /**
     * Null unless the "message_enter_open" remote switch is on, which is why every use checks it
     * first.
     */
    private RedPointListener messageRedPointListener;

    /**
     * Target of download and message clicks; while it is null, onClick ignores every click, the
     * search box included.
     */
    @Nullable
    private ToolbarClickListener listener;
    private RedPointListener downloadRedPointListener;
    private ViewSwitcher searchViewSwitcher;
    private boolean isSwitchInit = false;
    /**
     * 进搜索结果页时默认的tab
     */
    private String searchTabId = "total";
    /**
     * 搜索框词库
     */
    private boolean useRecommendWord = true;
    /**
     * Latest download count, set by the red point callback or read over the message broker in
     * updateDownloadNum.
     */
    private int downloadRedNum;
    /**
     * Count last written to the badge; comparing it with downloadRedNum decides whether to re-read
     * the count and whether to log an exposure.
     */
    private int downloadRedNumOld;
    /**
     * Stat extras that came with the current shade word; every key is forwarded to the click and
     * expose stats.
     */
    private Bundle searchShadeStatBundle;

    public OldMainToolbar(Context context) {
        super(context);
        init();
    }

    public OldMainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OldMainToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the word in the visible switcher child, or an empty string when the switcher or that
     * child is missing.
     */
    private String getCurrentShade() {
        if (searchViewSwitcher == null || searchViewSwitcher.getCurrentView() == null) {
            return "";
        }
        TextView textView = searchViewSwitcher.getCurrentView().findViewById(R.id.tv_search_stripe);
        return textView.getText().toString();
    }

    /**
     * 下载管理按钮的动画监听
     */
    private AnimatorListenerAdapter getDownloadAnimationListener() {
        // Runs when the Lottie download icon finishes. A visible badge first shrinks to zero over
        // 240 ms and then grows from 0 to 1 over 400 ms; a hidden badge instead pops from 0
        // through 1.15 back to 1 over 400 ms.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ignores this end while a badge animation is still running, so the sequences
                // never overlap.
                if (null != mAnimateSet) return;
                mAnimateSet = new AnimatorSet();
                AnimatorSet hide = null;
                if (downloadRedPointView.getVisibility() == View.VISIBLE) {
                    ObjectAnimator hideAlphaX = ObjectAnimator.ofFloat(downloadRedPointView, "scaleX", 1f, 0f);
                    ObjectAnimator hideAlphaY = ObjectAnimator.ofFloat(downloadRedPointView, "scaleY", 1f, 0f);
                    hide = new AnimatorSet();
                    hide.playTogether(hideAlphaX, hideAlphaY);
                    hide.setDuration(240);
                }
                ObjectAnimator objectAnimatorX = hide == null ?
                        ObjectAnimator.ofFloat(downloadRedPointView, "scaleX", 0f, 1.15f, 1f)
                        : ObjectAnimator.ofFloat(downloadRedPointView, "scaleX", 0f, 1f);
                ObjectAnimator objectAnimatorY = hide == null ?
                        ObjectAnimator.ofFloat(downloadRedPointView, "scaleY", 0f, 1.15f, 1f)
                        : ObjectAnimator.ofFloat(downloadRedPointView, "scaleY", 0f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
                animatorSet.setDuration(400);
                // Clearing mAnimateSet on end or cancel lets the next download animation start a
                // fresh sequence.
                animatorSet.addListener(new AnimatorListenerAdapter() {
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
                        // The count is refreshed when the grow step starts, not when the shrink
                        // starts, so the new number appears as the badge expands.
                        updateDownloadNum();
                    }
                });
                if (hide != null) {
                    mAnimateSet.playSequentially(hide, animatorSet);
                } else {
                    mAnimateSet.play(animatorSet);
                }
                mAnimateSet.start();
            }
        };
    }

    private void init() {
        // Attaches the layout to this view, so the findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_main_toolbar, this, true);
        searchContentView = findViewById(R.id.searchBackgroundView);
        searchContentView.setOnClickListener(this);
        downloadImageView = findViewById(R.id.downloadImageView);
        downloadImageView.setAnimation("lottie/ng_navbar_download_icon.json");
        downloadImageView.addAnimatorListener(getDownloadAnimationListener());
        downloadImageView.setOnClickListener(this);
        messageImageView = findViewById(R.id.messageImageView);
        messageImageView.setOnClickListener(this);
        downloadRedPointView = findViewById(R.id.downloadRedPointView);
        searchImageView = findViewById(R.id.searchIconView);
        downloadFrameLayout = findViewById(R.id.fl_download);
        messageFrameLayout = findViewById(R.id.fl_message);
        searchViewSwitcher = findViewById(R.id.searchViewSwitcher);
        // The search icon opens results for the shown word directly and does nothing when no word
        // is shown; tapping the box instead opens the search home.
        searchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getCurrentShade())) {
                    return;
                }
                openSearchResultPage(getCurrentShade());
            }
        });
        messageRedPointView = findViewById(R.id.messageRedPointView);

        // Stores each new count and mirrors it into the download icon's tracking params: status is
        // "no" and num is 0 when the badge is gone; for example, a visible badge with 3 gives
        // status "yes" and num 3.
        downloadRedPointListener = new DownloadRedPoint(downloadRedPointView, new DownloadRedPoint.CountListener() {
            @Override
            public void onNumChanged(int num) {
                downloadRedNum = num;
                if (downloadImageView == null) {
                    return;
                }
                TrackItem trackItem = TrackItem.getViewTrackItem(downloadImageView);
                if (null != trackItem) {
                    trackItem.putParam("status", downloadRedPointView.getVisibility() == GONE || downloadRedNum == 0 ? "no" : "yes")
                            .putParam("num", downloadRedPointView.getVisibility() == GONE ? 0 : downloadRedNum);
                }
            }
        });
        // Registered here and again in onAttachedToWindow, and unregistered in
        // onDetachedFromWindow.
        downloadRedPointListener.registerNotify();

        initViewSwitcher();

        // The message entry is shown, and its red point listener created, only when the switch
        // reads true; null or false hides it.
        Boolean message_enter_open = RemoteConfig.getInstance().getValueOrDefault("message_enter_open", false);
        if (message_enter_open == null || !message_enter_open) {
            messageFrameLayout.setVisibility(GONE);
        } else {
            messageRedPointListener = new MessageBoxRedPoint(messageRedPointView);
            messageRedPointListener.registerNotify();
            messageRedPointListener.setTag("main_tool");
            ((MessageBoxRedPoint) messageRedPointListener).setOnRedDotChangedListener(new MessageBoxRedPoint.OnRedDotChangedListener() {
                @Override
                public void onRedDotChanged(int count, boolean shouldShow) {
                    if (messageImageView == null) {
                        return;
                    }
                    TrackItem trackItem = TrackItem.getViewTrackItem(messageImageView);
                    if (null != trackItem) {
                        trackItem.putParam("status", count > 0 ? "yes" : "no")
                                .putParam("num", count);
                    }
                }
            });
            messageFrameLayout.setVisibility(VISIBLE);
        }

        // Attaches tracking items that the red point callbacks later look up with
        // getViewTrackItem; those callbacks skip their update when none is found.
        TrackItem.track(searchContentView, "search").setPageName(VIRTUAL_PAGE_NAME);
        TrackItem.track(downloadImageView, "down_management").setPageName(VIRTUAL_PAGE_NAME);
        TrackItem.track(messageImageView, "message").setPageName(VIRTUAL_PAGE_NAME);
    }

    /**
     * The isSwitchInit flag makes the factory and animations be set only once; the factory builds
     * each child from the recommend item layout, filling the switcher, and the animations play on
     * showNext.
     */
    private void initViewSwitcher() {
        if (isSwitchInit) {
            return;
        }
        isSwitchInit = true;
        searchViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_switch_item, null, false);
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
        searchViewSwitcher.setInAnimation(getContext(), R.anim.anim_recommend_word_visible);
        searchViewSwitcher.setOutAnimation(getContext(), R.anim.anim_recommend_word_gone);
    }

    /**
     * 打开搜索首页
     */
    private void openSearchHomePage() {
        // The shown word is passed as the prefilled keyword only when it is non-empty; the tab id
        // is always passed and is "total" unless setSearchResultDefaultIntent changed it.
        Bundle bundle = new Bundle();
        //设置搜索词
        if (!TextUtils.isEmpty(getCurrentShade())) {
            bundle.putString("recommend_keyword_text", getCurrentShade());
        }
        bundle.putString("search_tab_id", searchTabId);
        PageRouterMapping.SEARCH.jumpTo(bundle);
    }

    /**
     * 打开搜索结果页
     */
    private void openSearchResultPage(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A landing URL configured for this keyword takes precedence over the results page.
        String recoLandingUrl = queryRecoLandingUrl(keyword);
        if (!TextUtils.isEmpty(recoLandingUrl)) {
            Navigation.jumpTo(recoLandingUrl, new Bundle());
        } else {
            // Otherwise the search page opens with the keyword, a from value of "ad", and the
            // record-word and return-direct flags set.
            Bundle bundle = new BundleBuilder2()
                    .putString("keyword", keyword)
                    .putString("from", "ad")
                    .putBoolean("is_record_word", true)
                    .putBoolean("search_retrun_direct", true)
                    .create();
            PageRouterMapping.SEARCH.jumpTo(bundle);
        }

        // A click stat with the current shade extras is logged on both paths.
        statSearchIndexShadeWord(searchShadeStatBundle, true);

    }

    /**
     * 查询是否有配置落地页推荐任
     */
    private String queryRecoLandingUrl(String keyword) {
        // Asks synchronously over the message broker, and the URL comes back under "data".
        Bundle bundle = new Bundle();
        bundle.putString("recommend_keyword_text", keyword);
        Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_landing_url_by_keyword", bundle);
        return result.getString("data");
    }

    /**
     * Called from onForeground; unRegisterNotification in onBackground removes the same two names.
     */
    private void registerNotification() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_download_anim_btn", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("search_recommend_switch", this);
    }

    /**
     * Above half opacity the download button shows at that alpha; at 0.5 or below it turns
     * invisible but keeps its space. For example, 0.8 shows it at 80%, and 0.4 hides it.
     */
    private void setDownloadTransparent(float alpha) {
        if (alpha > 0.5f) {
            downloadFrameLayout.setVisibility(VISIBLE);
            downloadFrameLayout.setAlpha(alpha);
        } else {
            downloadFrameLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Rebuilds the search box params: 36 dp high, centred vertically, a 12 dp start margin and an
     * end margin of padding / 2.5 + 12 dp. From setProcess, pos 1 gives padding 100 and an end
     * margin of 52 dp, while pos 0 gives 12 dp.
     */
    private void setSearchBarWidth(float padding) {
        searchContentView.setVisibility(VISIBLE);
        //重新设置搜索框长度
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 36)));
        layoutParams.setMarginStart(DensityUtil.dpToPx(getContext(), 12));
        layoutParams.setMarginEnd(DensityUtil.dpToPx(getContext(), padding / 2.5f + 12));
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        searchContentView.setLayoutParams(layoutParams);
    }

    /**
     * The click stat reads the number shown on the badge itself, while the exposure stat below
     * uses downloadRedNum.
     */
    private void statDownRedClick() {
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("card_name", "down_management")
                .setArgs("status", downloadRedPointView.getNum() == 0 ? "no" : "yes")
                .setArgs("num", downloadRedPointView.getNum())
                .commit();
    }

    private void statDownRedExposed() {
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("card_name", "down_management")
                .setArgs("status", downloadRedNum == 0 ? "no" : "yes")
                .setArgs("num", downloadRedNum)
                .commit();
    }

    /**
     * Builds an SPM event for the topbar virtual page, search block and "ssdw" item. It copies
     * each key of the stat bundle as a string, adds "slot_id" as "recid" when it is present, then
     * commits as a click or an exposure.
     */
    private void statSearchIndexShadeWord(Bundle bundle, boolean isClick) {
        SpmEventBuilder builder = new SpmEventBuilder()
                .addSpmB(VIRTUAL_PAGE_NAME)
                .isVirtualPage(true) //是虚拟页面
                .addSpmC("search")
                .addSpmD("ssdw");
        if (null != bundle) {
            for (String key : bundle.keySet()) {
                builder.add(key, bundle.getString(key));
            }
        }
        String slotId = BundleUtils2.getString(bundle, "slot_id");
        if (!TextUtils.isEmpty(slotId)) {
            builder.add("recid", slotId);
        }
        if (isClick) {
            builder.commitToWidgetClick();
        } else {
            builder.commitToWidgetExpose();
        }

    }

    /**
     * 推荐词轮播切换
     */
    private void switchRecommend(String word) {
        // The word is written into the hidden child before showNext, so the in animation brings in
        // the new text; an exposure for it is logged afterwards.
        TextView textView = searchViewSwitcher.getNextView().findViewById(R.id.tv_search_stripe);
        textView.setText(word);
        searchViewSwitcher.showNext();
        statSearchIndexShadeWord(searchShadeStatBundle, false);
    }

    private void unRegisterNotification() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_download_anim_btn", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("search_recommend_switch", this);
    }

    /**
     * 更新下载管理中正在下载的个数，并统计。
     */
    private void updateDownloadNum() {
        // Skips everything when the badge view is missing.
        if (null == downloadRedPointView) return;
        // Re-reads the count over the message broker when it has not changed since the last
        // display, or when it is zero or less, so a stale or missing callback value is refreshed.
        if (downloadRedNumOld == downloadRedNum || downloadRedNum <= 0) {
            Bundle countBundle = MsgBrokerFacade.INSTANCE.sendMessageSync("base_biz_read_download_count");
            downloadRedNum = BundleUtils2.getInt(countBundle, "count");
        }

        // Logs an exposure only on a change; for example, showing 2 and then reading 3 logs once,
        // and a further 3 logs nothing.
        if (downloadRedNum != downloadRedNumOld) {
            statDownRedExposed();
        }

        downloadRedPointView.setNum(downloadRedNum, true);
        // Remembers the shown value, so the next call can detect a change.
        downloadRedNumOld = downloadRedNum;
        if (downloadImageView == null) {
            return;
        }
        TrackItem trackItem = TrackItem.getViewTrackItem(downloadImageView);
        if (null != trackItem) {
            trackItem.putParam("status", downloadRedPointView.getVisibility() == GONE || downloadRedNum == 0 ? "no" : "yes")
                    .putParam("num", downloadRedPointView.getVisibility() == GONE ? 0 : downloadRedNum);
        }
    }

    /**
     * Fetches the current shade word and its stats synchronously; the stats are stored even when
     * the word is empty, and in that case the hint stays as it is.
     */
    public void changeSearchHintText() {
        Bundle msgResult = MsgBrokerFacade.INSTANCE.sendMessageSync("get_current_shade_word_info");
        String recommendWord = BundleUtils2.getString(msgResult, "search_shade_word_text");
        searchShadeStatBundle = BundleUtils2.getBundle(msgResult, "stat");
        if (!TextUtils.isEmpty(recommendWord)) {
            setSearchHintText(recommendWord);
        }
    }

    /**
     * 获取下载图片的View
     */
    public View getDownloadView() {
        return downloadImageView;
    }

    public void invisibleMessage() {
        messageFrameLayout.setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers on each attach, matching the unregister calls on detach.
        downloadRedPointListener.registerNotify();
        if (null != messageRedPointListener) {
            messageRedPointListener.registerNotify();
        }
    }

    public void onBackground() {
        unRegisterNotification();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, no click is handled at all.
        if (null == listener) return;
        int id = v.getId();
        if (id == R.id.searchBackgroundView) {
            openSearchHomePage();
        } else if (id == R.id.downloadImageView) {
            statDownRedClick();
            listener.openDownloadManager();
        } else if (id == R.id.messageImageView) {
            listener.openMessageCenter();
            if (null != messageRedPointListener) {
                // Tells the message red point about the click after the message centre has been
                // opened.
                messageRedPointListener.notifyClickEvent();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        downloadRedPointListener.unregisterNotify();
        if (null != messageRedPointListener) {
            messageRedPointListener.unregisterNotify();
        }
    }

    /**
     * Registers notifications, then refreshes the hint word and the badge count; onBackground
     * undoes only the registration.
     */
    public void onForeground() {
        registerNotification();
        changeSearchHintText();
        updateDownloadNum();
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("game_download_anim_btn".equals(notification.name)) {
            downloadImageView.playAnimation();
        } else if ("search_recommend_switch".equals(notification.name)) {
            Bundle bundle = notification.bundle;
            String recommendWord = bundle.getString("search_shade_word_text");
            searchShadeStatBundle = bundle.getBundle("stat");
            // A null word keeps the current text, though the stat bundle has already been
            // replaced.
            if (null == recommendWord) return;
            switchRecommend(recommendWord);
        }
    }

    public void setClickListener(@Nullable ToolbarClickListener listener) {
        this.listener = listener;
    }

    /**
     * pos drives both the download button alpha and the search box end margin, as traced in
     * setDownloadTransparent and setSearchBarWidth.
     */
    public void setProcess(float pos) {
        setVisibility(VISIBLE);
        setDownloadTransparent(pos);
        setSearchBarWidth(100 * pos);
    }

    /**
     * Sets the text on the visible child directly, without the switch animation that
     * switchRecommend uses.
     */
    public void setSearchHintText(CharSequence searchHintText) {
        if (searchViewSwitcher == null || searchViewSwitcher.getCurrentView() == null) {
            return;
        }
        TextView textView = searchViewSwitcher.getCurrentView().findViewById(R.id.tv_search_stripe);
        textView.setText(searchHintText);
    }

    /**
     * 设置进搜索结果页时默认选中的tab
     */
    public void setSearchResultDefaultIntent(String intent) {
        searchTabId = intent;
    }

    public void setUserRecommendWord(boolean isUse) {
        useRecommendWord = isUse;
    }

    /**
     * Default click handling that opens the download manager or the message centre, passing the
     * from value given at construction.
     */
    public static class ToolbarClickListener {

        private final String from;

        public ToolbarClickListener(String from) {
            this.from = from;
        }

        public void openDownloadManager() {
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.DOWNLOAD_MANAGER, new BundleBuilder2().putString("from", from).create());
        }

        public void openMessageCenter() {
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MESSAGE_CENTER, new BundleBuilder2().putString("from", from).create());
        }
    }
}
