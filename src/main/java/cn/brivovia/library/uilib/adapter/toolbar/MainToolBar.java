/*
 * Builds a main toolbar with a search entry, a more button, a download-manager button and a
 * message-box button, all inflated from one layout into a FrameLayout. Every wired child reports
 * clicks to onClick, which forwards them to a single MainToolBarListener and records click
 * statistics along the way. Callers set statPage and messageRefer, and these feed the tracking
 * events and the Bundle passed with a message click. The background layer is stretched to cover
 * the status bar. The message box appears only when a remote config flag is on. Touches that reach
 * the toolbar itself are consumed.
 */
package cn.brivovia.library.uilib.adapter.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import background.ToolBarBackgroundDrawable;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.uilib.adapter.ActionDownloadManagerButton;
import cn.brivovia.library.uilib.adapter.ActionMoreView;
import cn.brivovia.library.uilib.adapter.ngmessageview.box.NGMessageBoxButton;
import cn.brivovia.library.util.DensityUtil;
import app.configs.RemoteConfig;
import app.activity.FrameworkManager;
import stat.ClickStatsTracker;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

/**
 * One instance handles clicks for all of its wired children, so onClick tells them apart by view
 * id.
 */
public class MainToolBar extends FrameLayout implements View.OnClickListener {
    private View backgroundLayer;
    private ImageButton backButton;

    private TextView searchText;
    private ImageButton searchKeywordButton;

    private ActionDownloadManagerButton downloadManagerButton;
    private ActionMoreView moreButton;
    private NGMessageBoxButton messageBoxButton;

    /**
     * Page value sent with the more-button click event; it stays "qt_all" until setStateA1
     * replaces it.
     */
    private String statPage = "qt_all";
    /**
     * An empty value makes a message click fall back to the current fragment's class name for
     * tracking and to "others" as the refer.
     */
    private String messageRefer = "";
    private ToolBarBackgroundDrawable backgroundDrawable;
    /**
     * While this is null, onClick returns at once, so no callback and no click tracking happens.
     */
    private MainToolBarListener actionListener;

    public MainToolBar(Context context) {
        this(context, null);
    }

    public MainToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The layout must be inflated first, because every findViewById below looks up children that
     * the inflate adds to this view.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_toolbar, this);
        backgroundLayer = findViewById(R.id.background_layer);
        backgroundDrawable = new ToolBarBackgroundDrawable(getContext());
        // The drawable starts at ratio 0, and this class never changes its ratio afterwards.
        backgroundDrawable.setRatio(0);
        backgroundLayer.setBackgroundDrawable(backgroundDrawable);
        searchText = (TextView) findViewById(R.id.tv_search_text);
        searchKeywordButton = (ImageButton) findViewById(R.id.btn_search_keyword);
        searchKeywordButton.setImageResource(R.drawable.ic_ng_home_searchbar_icon);
        downloadManagerButton = (ActionDownloadManagerButton) findViewById(R.id.btn_download_mananger);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setImageResource(R.drawable.ic_ng_toolbar_more_icon);
        messageBoxButton = findViewById(R.id.btn_message_box);
        backButton = findViewById(R.id.btn_back);

        // The layer height is toolbar_height plus the status bar height, so the layer also spans
        // the status bar strip; for example 48 px plus 24 px gives 72 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int toolBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            toolBarHeight = toolBarHeight + DensityUtil.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = backgroundLayer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolBarHeight);
                backgroundLayer.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = toolBarHeight;
            }
        }

        //icon点击
        searchText.setOnClickListener(this);
        searchKeywordButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        downloadManagerButton.setOnClickListener(this);
        messageBoxButton.setOnClickListener(this);

        downloadManagerButton.setColor(Color.BLACK);
        messageBoxButton.setColor(Color.BLACK);

        // A null config value is treated like false, which leaves the message box GONE.
        Boolean val = RemoteConfig.getInstance().getValueOrDefault("message_enter_open", false);
        if (val != null && val) {
            messageBoxButton.setVisibility(VISIBLE);
        } else {
            messageBoxButton.setVisibility(GONE);
        }
    }

    /**
     * Returns this so that visibility setters can be chained.
     */
    private MainToolBar setViewVisibility(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    public MainToolBar setDownloadManagerVisible(boolean visible) {
        return setViewVisibility(downloadManagerButton, visible);
    }

    public View getBackgroundLayerView() {
        return backgroundLayer;
    }

    public ImageButton getBtnBack() {
        return backButton;
    }


    public ActionDownloadManagerButton getBtnDownloadMananger() {
        return downloadManagerButton;
    }


    /**
     * Returns whatever the search text view currently shows, including text set through
     * setSearchText.
     */
    public String getSearchText() {
        return searchText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.tv_search_text) {
            actionListener.onSearchTextClick();
        } else if (viewId == R.id.btn_search_keyword) {
            actionListener.onBtnSearchKeywordClick();
        } else if (viewId == R.id.search_view) {
            actionListener.onBtnSearchKeywordClick();
        } else if (viewId == R.id.btn_download_mananger) {
            actionListener.onDownloadMangerClick();
        } else if (viewId == R.id.btn_more) {
            // The click is tracked before the listener runs, with the page value from setStateA1.
            ClickStatsTracker.getInstance().trackClick("btn_more", statPage);
            actionListener.onMoreClick();
        } else if (viewId == R.id.btn_message_box) {
            // When messageRefer is set, it is used both in the event and as the "refer" argument;
            // for example "home" is sent and also put as refer "home". When it is empty, the event
            // carries the simple class name of the current fragment, but only if the current
            // activity is a BaseActivity that has a fragment, and refer becomes "others".
            Bundle args = new Bundle();
            boolean isLogin = AccountHelper.getAccountManager().isLogin();
            if (!TextUtils.isEmpty(messageRefer)) {
                ClickStatsTracker.getInstance().trackEvent("btn_entermsgbox", messageRefer,
                        isLogin ? "y" : "n", "");
                args.putString("refer", messageRefer);
            } else {
                Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    Fragment fragment = ((BaseActivity) activity).getCurrentFragment();
                    if (fragment != null) {
                        ClickStatsTracker.getInstance().trackEvent("btn_entermsgbox", fragment.getClass().getSimpleName(), isLogin ? "y" : "n", "");
                    }
                }
                args.putString("refer", "others");
            }

            actionListener.onMessageClick(args);
        }
    }

    /**
     * super still runs, so normal FrameLayout touch handling is kept. Returning true means even
     * the empty areas of the toolbar take the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //禁止与后面的View透传
        super.onTouchEvent(event);
        return true;
    }


    ////////////////////////////////////外部调用//////////////////////////////////////////////
    public void setActionListener(MainToolBarListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSearchText(CharSequence text) {
        searchText.setText(text);
    }

    /**
     * Sets the page value for the more-button click event.
     */
    public void setStateA1(String statPage) {
        this.statPage = statPage;
    }

    /**
     * Passing null or an empty string restores the fallback refer logic in onClick.
     */
    public void setStateMsgA1(String refer) {
        this.messageRefer = refer;
    }

    ////////////////////////////////////external callback///////////////////////////////////
    public interface MainToolBarListener {
        void onBtnSearchClick();

        void onBtnSearchKeywordClick();

        void onSearchTextClick();

        void onDownloadMangerClick();

        void onMoreClick();

        void onMessageClick(Bundle args);
    }
}
