package cn.brivovia.gamemanager.business.common.ui.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.account.adapter.jym.JymAccountManager;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.unread.UnreadManager;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.RedPointView;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.passport.account.connect.entry.ConnectScene;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import bundle.BundleBuilder;

import bundle.BundleUtils;

import callback.ResultCallback;

import app.configs.RemoteConfig;

import app.route.RouteRequest;

import track.metalog.SpmEventBuilder;

public class LiveHomeMainToolbar extends ConstraintLayout implements View.OnClickListener, INotify {
    private String searchTabId = "total";
    private View searchContentView;
    private ImageView searchImageView;
    private Bundle searchShadeStatBundle;
    private ViewSwitcher searchViewSwitcher;
    private boolean useRecommendWord = true;
    private View liveGiftView;
    private View dealMessageView;
    private View liveOrderView;
    private RedPointView liveGiftRedPointView;
    private RedPointView liveDealRedPointView;
    private RedPointView liveOrderRedPointView;
    private boolean isSwitchInit = false;

    public void changeSearchHintText() {
        Bundle result = MsgBrokerFacade.INSTANCE.sendMessageSync("get_current_shade_word_info");
        String useData = BundleUtils.getString(result, "search_shade_word_text");
        this.searchShadeStatBundle = BundleUtils.getBundle(result, "stat");
        if (!TextUtils.isEmpty(useData)) {
            setSearchHintText(useData);
        }
    }

    private String getCurrentShade() {
        return (this.searchViewSwitcher == null || this.searchViewSwitcher.getCurrentView() == null) ? "" : ((TextView) this.searchViewSwitcher.getCurrentView().findViewById(R.id.tv_search_stripe)).getText().toString();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_live_home_main_toolbar, this, true);
        this.searchContentView = findViewById(R.id.searchBackgroundView);
        this.searchContentView.setOnClickListener(this);
        this.searchImageView = (ImageView) findViewById(R.id.searchIconView);
        this.searchImageView.setOnClickListener(this);
        this.searchViewSwitcher = (ViewSwitcher) findViewById(R.id.searchViewSwitcher);
        this.liveGiftView = findViewById(R.id.liveGift);
        this.dealMessageView = findViewById(R.id.dealMessage);
        this.liveOrderView = findViewById(R.id.liveOrder);
        this.liveGiftRedPointView = (RedPointView) findViewById(R.id.liveGiftRedPoint);
        this.liveDealRedPointView = (RedPointView) findViewById(R.id.dealMessageRedPoint);
        this.liveOrderRedPointView = (RedPointView) findViewById(R.id.liveOrderRedPoint);
        this.liveGiftView.setOnClickListener(this);
        this.dealMessageView.setOnClickListener(this);
        this.liveOrderView.setOnClickListener(this);
        updateUnreadState();
        logItemView(this.liveGiftView, this.liveGiftRedPointView.getVisibility() == 0, "live_gift");
        logItemView(this.dealMessageView, this.liveDealRedPointView.getVisibility() == 0, "live_transaction_message");
        logItemView(this.liveOrderView, this.liveOrderRedPointView.getVisibility() == 0, "live_my_purchases");
        initViewSwitcher();
        TrackItem.bindTrackItem(this.searchContentView, "").setPageName("zb").putParam("card_name", "top_search");
    }

    private void initViewSwitcher() {
        if (this.isSwitchInit) {
            return;
        }
        this.isSwitchInit = true;
        this.searchViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override // android.widget.ViewSwitcher.ViewFactory
            public View makeView() {
                View view = LayoutInflater.from(LiveHomeMainToolbar.this.getContext()).inflate(R.layout.layout_recommend_switch_item, null, false);
                view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                return view;
            }
        });
        this.searchViewSwitcher.setInAnimation(getContext(), R.anim.anim_recommend_word_visible);
        this.searchViewSwitcher.setOutAnimation(getContext(), R.anim.anim_recommend_word_gone);
    }

    private void jumpToDeal() {
        JymAccountManager.INSTANCE.checkLoginBizAndJymAccount(ConnectScene.JIUYOU_LIVE_LOGIN.name(), new ResultCallback<String>() {
            @Override // callback.ResultCallback
            public void onResult(String data) {
                String url = RemoteConfig.getInstance().getValueOrDefault("jym_inbox", "http://web.gamecenter.example/share?pageType=jym_trade&url=https%3A%2F%2Fm.trade.example%2Fmessage%2Finbox%3FisHideActivity%3D1");
                NGNavigation.jumpTo(url, new BundleBuilder().put("connectScene", data).build());
                UnreadManager.getInstance().markRead("DEAL_MSG");
            }
        });
    }

    private void jumpToOrder() {
        JymAccountManager.INSTANCE.checkLoginBizAndJymAccount(ConnectScene.JIUYOU_LIVE_LOGIN.name(), new ResultCallback<String>() {
            @Override // callback.ResultCallback
            public void onResult(String data) {
                String url = RemoteConfig.getInstance().getValueOrDefault("jym_buyer", "http://web.gamecenter.example/share?pageType=jym_trade&url=https%3A%2F%2Fm.trade.example%2Forder%2Flist%2Fbuyer");
                NGNavigation.jumpTo(url, new BundleBuilder().put("connectScene", data).build());
                UnreadManager.getInstance().markRead("LIVE_ORDER");
            }
        });
    }

    private void jumpToReward() {
        AccountHelper.getAccountManager().loginThenRun(RouteRequest.of("live"), new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                String url = RemoteConfig.getInstance().getValueOrDefault("live_reward", "https://render.gamecenter.example/p/q/1d41c3c5359ba4a4/portal.html");
                NGNavigation.jumpTo(url, new Bundle());
                UnreadManager.getInstance().markRead("LIVE_GIFT");
            }
        });
    }

    private void logItemView(View view, boolean isRedPointShow, String ext) {
        TrackItem.bindTrackItem(view, "").putParam("card_name", "live_portal").putParam("sub_card_name", ext).putParam("item_type", isRedPointShow ? "new_message_red_dot" : "");
    }

    private void openSearchHomePage() {
        String keyword = null;
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(getCurrentShade())) {
            keyword = getCurrentShade();
            bundle.putString("recommend_keyword_text", getCurrentShade());
        }
        bundle.putString("search_tab_id", this.searchTabId);
        PageRouterMapping.SEARCH.jumpTo(bundle);
        BizLogBuilder.make("click").eventOfItemClick().setArgs("keyword", keyword).setArgs("keyword_type", "normal").setArgs("k1", this.searchTabId).setArgs("k2", Boolean.valueOf(this.useRecommendWord)).commit();
    }

    private void openSearchResultPage(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String redirectUrl = queryRecoLandingUrl(keyword);
        if (!TextUtils.isEmpty(redirectUrl)) {
            Navigation.jumpTo(redirectUrl, new Bundle());
        } else {
            Bundle bundle = new BundleBuilder().put("keyword", keyword).put("from", "ad").put("is_record_word", true).put("search_retrun_direct", true).build();
            PageRouterMapping.SEARCH.jumpTo(bundle);
        }
        statSearchIndexShadeWord(this.searchShadeStatBundle, true);
    }

    private String queryRecoLandingUrl(String shade) {
        Bundle bundle = new Bundle();
        bundle.putString("recommend_keyword_text", shade);
        return MsgBrokerFacade.INSTANCE.sendMessageSync("search_get_recommend_landing_url_by_keyword", bundle).getString("data");
    }

    private void statSearchIndexShadeWord(Bundle ext, boolean isClick) {
        SpmEventBuilder builder = new SpmEventBuilder().addSpmB("topbar").isVirtualPage(true).addSpmC("search").addSpmD("ssdw");
        if (ext != null) {
            for (String key : ext.keySet()) {
                builder.add(key, ext.getString(key));
            }
        }
        if (isClick) {
            builder.commitToWidgetClick();
        } else {
            builder.commitToWidgetExpose();
        }
    }

    private void switchRecommend(String shade) {
        TextView textView = (TextView) this.searchViewSwitcher.getNextView().findViewById(R.id.tv_search_stripe);
        textView.setText(shade);
        this.searchViewSwitcher.showNext();
        statSearchIndexShadeWord(this.searchShadeStatBundle, false);
    }

    private void updateUnreadState() {
        int dealMessageUnreadCount = UnreadManager.getInstance().getUnreadCount("DEAL_MSG");
        int liveOrderUnreadCount = UnreadManager.getInstance().getUnreadCount("LIVE_ORDER");
        int liveGiftUnreadCount = UnreadManager.getInstance().getUnreadCount("LIVE_GIFT");
        if (dealMessageUnreadCount > 0) {
            this.liveDealRedPointView.setVisibility(0);
            this.liveDealRedPointView.setNum(dealMessageUnreadCount, false);
        } else {
            this.liveDealRedPointView.setVisibility(8);
        }
        if (liveOrderUnreadCount > 0) {
            this.liveOrderRedPointView.setVisibility(0);
            this.liveOrderRedPointView.setNum(liveOrderUnreadCount, false);
        } else {
            this.liveOrderRedPointView.setVisibility(8);
        }
        if (liveGiftUnreadCount > 0) {
            this.liveGiftRedPointView.setVisibility(0);
            this.liveGiftRedPointView.setNum(liveGiftUnreadCount, false);
            return;
        }
        this.liveGiftRedPointView.setVisibility(8);
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameworkManager.getInstance().getEnvironment().registerNotification("on_unread_changed", this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.searchBackgroundView) {
            openSearchHomePage();
        } else if (id == R.id.searchIconView) {
            if (!TextUtils.isEmpty(getCurrentShade())) {
                openSearchResultPage(getCurrentShade());
            }
        } else if (id == R.id.liveGift) {
            jumpToReward();
        } else if (id == R.id.dealMessage) {
            jumpToDeal();
        } else if (id == R.id.liveOrder) {
            jumpToOrder();
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("on_unread_changed", this);
    }

    @Override // com.r2.diablo.arch.componnent.gundamx.core.INotify
    public void onNotify(Notification2 notify) {
        if (notify != null && TextUtils.equals("on_unread_changed", notify.key)) {
            updateUnreadState();
        } else if ("search_recommend_switch".equals(notify.key)) {
            Bundle data = notify.data;
            String shade = data.getString("search_shade_word_text");
            this.searchShadeStatBundle = data.getBundle("stat");
            if (shade != null) {
                switchRecommend(shade);
            }
        }
    }

    public void registerNotification() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("game_download_anim_btn", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("search_recommend_switch", this);
    }

    public void setSearchHintText(CharSequence hint) {
        if (this.searchViewSwitcher != null && this.searchViewSwitcher.getCurrentView() != null) {
            TextView textView = (TextView) this.searchViewSwitcher.getCurrentView().findViewById(R.id.tv_search_stripe);
            textView.setText(hint);
        }
    }

    public void setSearchResultDefaultIntent(String tabId) {
        this.searchTabId = tabId;
    }

    public void unRegisterNotification() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("game_download_anim_btn", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("search_recommend_switch", this);
    }

    public LiveHomeMainToolbar(Context context) {
        super(context);
        init();
    }

    public LiveHomeMainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveHomeMainToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
