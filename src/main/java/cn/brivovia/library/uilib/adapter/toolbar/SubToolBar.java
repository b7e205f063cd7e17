/*
 * Builds a toolbar for secondary pages, with back and close, a title, search, share, more, several
 * right-side option buttons, a download manager and a message box with a count badge. Every wired
 * child sends clicks through onClick to one SubToolBarListener, and the more and message clicks
 * also record statistics. setCurrentRatio drives a fade: it attaches a shared background drawable
 * with that ratio and recolors the title, icons and divider by blending fixed colors with the same
 * ratio. setWhite jumps to the fully faded state, while setTransparent swaps in a clear
 * background. The message box starts hidden.
 */
package cn.brivovia.library.uilib.adapter.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import background.ToolBarBackgroundDrawable;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.uilib.adapter.ActionDownloadManagerButton;
import cn.brivovia.library.uilib.adapter.ActionMoreView;
import cn.brivovia.library.uilib.adapter.ngmessageview.box.NGMessageBoxButton;
import cn.brivovia.library.uilib.adapter.title.BadgeView;
import cn.brivovia.library.uilib.generic.NGBorderButton;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.DrawableUtils;
import app.activity.FrameworkManager;
import stat.ClickStatsTracker;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

import ui2.DensityUtils;

public class SubToolBar extends FrameLayout implements View.OnClickListener {
    private View rootView, divider;
    /**
     * 手机状态高度
     */
    private int statusBarHeight;
    private View backgroundLayer;
    private ImageButton backButton;
    private TextView titleView;
    private BadgeView badgeView;
    /**
     * searchIcon, shareIcon, backIcon and moreIcon are kept as fields so that setCurrentRatio can
     * tint the same instances the buttons display.
     */
    private Drawable searchIcon;
    private ImageButton searchButton;
    private Drawable shareIcon;
    private ImageButton shareButton;
    private ActionMoreView moreButton;
    private NGBorderButton optionBorderRightButton;
    private Button optionTextRightButton;
    private ImageButton optionIconRightButton, optionIconRight1Button;
    private ActionDownloadManagerButton downloadManagerButton;
    private NGMessageBoxButton messageBoxButton;
    private String statPage = "qt_all";
    private String messageRefer = "";
    private Button closeButton;
    private Drawable backIcon, moreIcon;
    private ToolBarBackgroundDrawable backgroundDrawable;
    private float currentRatio = 0;
    /**
     * Set to false by the first setCurrentRatio call.
     */
    private boolean backgroundPending = true;
    private SubToolBarListener actionListener;

    public SubToolBar(Context context) {
        this(context, null);
    }

    public SubToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        statusBarHeight = DensityUtils.getStatusBarHeight(getContext().getResources());

        // inflate with a root attaches the layout and returns that root, so rootView refers to
        // this toolbar itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sub_toolbar, this);
        backgroundLayer = findViewById(R.id.background_layer);
        // Requires the layout to give the layer LayoutParams. The height becomes toolbar_height
        // plus the status bar, for example 48 + 24 = 72 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = backgroundLayer.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.toolbar_height) + statusBarHeight;
            backgroundLayer.setLayoutParams(layoutParams);
        }


        backButton = findViewById(R.id.btn_back);
        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.tv_title);
        searchButton = findViewById(R.id.btn_search);
        shareButton = findViewById(R.id.btn_share);
        downloadManagerButton = findViewById(R.id.btn_download_mananger);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setImageResource(R.drawable.ic_ng_toolbar_more_icon);
        optionTextRightButton = findViewById(R.id.btn_option_text_right);
        optionBorderRightButton = findViewById(R.id.btn_option_border_right);
        optionIconRightButton = findViewById(R.id.btn_option_icon_right);
        optionIconRight1Button = findViewById(R.id.btn_option_icon_right1);
        messageBoxButton = findViewById(R.id.btn_im_message);

        // The drawable is not attached yet; the layer keeps its layout background until
        // setCurrentRatio attaches this one.
        backgroundDrawable = new ToolBarBackgroundDrawable(getContext());
        backIcon = getDrawable(R.drawable.ic_ng_toolbar_back_icon);
        searchIcon = getDrawable(R.drawable.ic_ng_toolbar_search_icon);
        shareIcon = getDrawable(R.drawable.ic_ng_toolbar_share_icon);
        moreIcon = getDrawable(R.drawable.ic_ng_navbar_icon_more);

        backButton.setImageDrawable(backIcon);
        searchButton.setImageDrawable(searchIcon);
        shareButton.setImageDrawable(shareIcon);
        shareButton.setVisibility(GONE);
        // This drawable replaces the resource set on moreButton just above, and moreIcon is the
        // instance that later tints act on.
        moreButton.setImageDrawable(moreIcon);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        optionTextRightButton.setOnClickListener(this);
        optionBorderRightButton.setOnClickListener(this);
        optionIconRightButton.setOnClickListener(this);
        optionIconRight1Button.setOnClickListener(this);
        downloadManagerButton.setOnClickListener(this);
        messageBoxButton.setOnClickListener(this);

        // The badge is anchored to the message box button and is shown only through setBadgeCount.
        badgeView = new BadgeView(getContext(), messageBoxButton, new BadgeView.BadgeBackground(
                DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_point_number)));

        divider = findViewById(R.id.subtoolbar_divider);

        //默认隐藏本期间红点
        messageBoxButton.setVisibility(GONE);
    }

    private Drawable getDrawable(@DrawableRes int resId) {
        return DrawableUtils.getDrawable(getContext(), resId);
    }

    private void tintDrawable(Drawable drawable, int color) {
        DrawableUtils.tintDrawable(drawable, color);
    }

    public void setMessageIcon(Drawable drawable) {
        messageBoxButton.setIconDrawable(drawable);
    }

    /**
     * Updates moreIcon as well, so later setCurrentRatio calls tint the new drawable.
     */
    public void setMoreIconDrawable(Drawable drawable) {
        moreButton.setImageDrawable(drawable);
        moreIcon = drawable;
    }

    public SubToolBar setOptionTextRightEnabled(boolean enabled) {
        optionTextRightButton.setEnabled(enabled);
        return this;
    }

    public void hideBadge() {
        badgeView.hide();
    }

    private SubToolBar setViewVisibility(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SubToolBar setBackButtonVisible(boolean visible) {
        return setViewVisibility(backButton, visible);
    }

    public SubToolBar setCloseButtonVisible(boolean visible) {
        return setViewVisibility(closeButton, visible);
    }

    public SubToolBar setDownloadManagerVisible(boolean visible) {
        return setViewVisibility(downloadManagerButton, visible);
    }

    public SubToolBar setMessageBoxVisible(boolean visible) {
        return setViewVisibility(messageBoxButton, visible);
    }

    public SubToolBar setMoreVisible(boolean visible) {
        return setViewVisibility(moreButton, visible);
    }

    public SubToolBar setOptionBorderRightVisible(boolean visible) {
        return setViewVisibility(optionBorderRightButton, visible);
    }

    public SubToolBar setOptionIconRightVisible(boolean visible) {
        return setViewVisibility(optionIconRightButton, visible);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    public View getBackgroundLayerView() {
        return backgroundLayer;
    }

    public NGMessageBoxButton getBtnMessage() {
        return messageBoxButton;
    }

    public ActionMoreView getBtnMore() {
        return moreButton;
    }

    public ImageButton getBtnOptionIconRight() {
        return optionIconRightButton;
    }

    public ImageButton getBtnOptionIconRight1() {
        return optionIconRight1Button;
    }

    /**
     * Picks a visible button in a fixed priority: the option icon first, then the option text, and
     * otherwise moreButton even when it is hidden.
     */
    public View getBtnOptionRight() {
        if (optionIconRightButton.getVisibility() == VISIBLE) {
            return optionIconRightButton;
        } else if (optionTextRightButton.getVisibility() == VISIBLE) {
            return optionTextRightButton;
        } else {
            return moreButton;
        }
    }

    public View getDownloadManangerBtn() {
        return downloadManagerButton;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public View getTitleView() {
        return titleView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, and the more-button and message statistics are
        // skipped too.
        if (actionListener == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            actionListener.onBackClick();
        } else if (viewId == R.id.btn_close) {
            actionListener.onCloseClick();
        } else if (viewId == R.id.tv_title) {
            actionListener.onTitleClick();
        } else if (viewId == R.id.btn_search) {
            actionListener.onSearchIconClick();
        } else if (viewId == R.id.btn_share) {
            actionListener.onShareIconClick();
        } else if (viewId == R.id.btn_download_mananger) {
            actionListener.onDownloadMangerClick();
        } else if (viewId == R.id.btn_more) {
            ClickStatsTracker.getInstance().trackClick("btn_more", statPage);
            actionListener.onMoreClick();
        } else if (viewId == R.id.btn_option_text_right) {
            actionListener.onOptionTextRightClick();
        } else if (viewId == R.id.btn_option_border_right) {
            // The bordered option button shares the text option's callback, so the listener cannot
            // tell the two apart.
            actionListener.onOptionTextRightClick();
        } else if (viewId == R.id.btn_option_icon_right) {
            actionListener.onOptionIconRightClick();
        } else if (viewId == R.id.btn_im_message) {
            // A non-empty messageRefer is both tracked and passed as refer. Otherwise the event
            // uses the current fragment's simple class name, when the current activity is a
            // BaseActivity with a fragment, and refer is "others".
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
                    if (fragment != null && messageBoxButton != null) {
                        ClickStatsTracker.getInstance().trackEvent("btn_entermsgbox", fragment.getClass().getSimpleName(), isLogin ? "y" : "n", "");
                    }
                }
                args.putString("refer", "others");
            }

            actionListener.onMessageClick(args);
        }
    }
    ////////////////////////////////////外部调用//////////////////////////////////////////////

    public SubToolBar setOptionIconRight1Visible(boolean visible) {
        return setViewVisibility(optionIconRight1Button, visible);
    }

    public SubToolBar setOptionTextRightVisible(boolean visible) {
        return setViewVisibility(optionTextRightButton, visible);
    }

    public SubToolBar setSearchVisible(boolean visible) {
        return setViewVisibility(searchButton, visible);
    }

    /**
     * The share button is hidden whatever the argument is.
     */
    public SubToolBar setShareVisible(boolean visible) {
        shareButton.setVisibility(GONE);
        return this;
    }

    public void setActionListener(SubToolBarListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Unlike setMoreIconDrawable, setBtnMoreIcon leaves moreIcon unchanged, so setCurrentRatio
     * keeps tinting the earlier drawable.
     */
    public void setBtnMoreIcon(@DrawableRes int res) {
        moreButton.setImageResource(res);
    }

    public void setBtnMoreIcon(Drawable res) {
        moreButton.setImageDrawable(res);
    }

    public void setBtnMoreNeedShowDownloadRedIcon(boolean show) {
        moreButton.setShowDownloadRedIcon(show);
    }

    public void setBtnMoreNeedShowForumRedIcon(boolean show) {
        moreButton.setShowForumRedIcon(show);
    }

    public void setBtnMoreNeedShowRedIcon(boolean needShowRedIcon) {
        moreButton.isNeedShowRedIcon(needShowRedIcon);
    }

    public void setBtnOptionBorderText(CharSequence text) {
        optionBorderRightButton.setText(text);
    }

    public void setBtnOptionIcon(@DrawableRes int resId) {
        optionIconRightButton.setImageResource(resId);
    }

    public void setBtnOptionIcon(Drawable resId) {
        optionIconRightButton.setImageDrawable(resId);
    }

    public void setBtnOptionIcon1(@DrawableRes int resId) {
        optionIconRight1Button.setImageResource(resId);
    }

    public void setBtnOptionText(CharSequence text) {
        optionTextRightButton.setText(text);
    }

    public void setBtnShareIcon(int res) {
        shareButton.setImageResource(res);
    }

    /**
     * current is capped at 1, so 1.5 behaves like 1; values below 1 pass through unchanged. The
     * icon and divider colors are blended from their fixed color pairs by current, and the divider
     * alpha equals current, so 0.5 makes the divider half opaque.
     */
    public void setCurrentRatio(float current) {
        if (current > 1.0f) {
            current = 1.0f;
        }

        currentRatio = current;
        int iconColor = ColorUtils.blendArgb(Color.parseColor("#FF333333"), Color.WHITE, current);
        int dividerColor = ColorUtils.blendArgb(Color.parseColor("#FFF5F5F5"), 0, current);

        backgroundLayer.setBackgroundDrawable(backgroundDrawable);
        backgroundDrawable.setRatio(current);
        backgroundDrawable.invalidateSelf();
        // The back icon, download manager, title and message box are recolored on every call,
        // whatever their visibility.
        tintDrawable(backIcon, iconColor);

        downloadManagerButton.setColor(iconColor);
        titleView.setTextColor(iconColor);
        messageBoxButton.setColor(iconColor);

        if (backgroundPending) {
            backgroundPending = false;
            backgroundLayer.setBackgroundDrawable(backgroundDrawable);
        }

        divider.setBackgroundColor(dividerColor);
        divider.setAlpha(current);

        // The remaining buttons are tinted only while visible; a button shown later keeps its old
        // color until the next call.
        if (searchButton.getVisibility() == VISIBLE) {
            tintDrawable(searchIcon, iconColor);
        }

        if (shareButton.getVisibility() == VISIBLE) {
            tintDrawable(shareIcon, iconColor);
        }

        if (optionTextRightButton.getVisibility() == VISIBLE) {
            optionTextRightButton.setTextColor(iconColor);
        }

        if (optionIconRightButton.getVisibility() == VISIBLE) {
            DrawableUtils.tintDrawable(optionIconRightButton.getDrawable(), iconColor);
        }

        if (optionIconRight1Button.getVisibility() == VISIBLE) {
            DrawableUtils.tintDrawable(optionIconRight1Button.getDrawable(), iconColor);
        }

        if (closeButton.getVisibility() == VISIBLE) {
        }


        if (moreButton.getVisibility() == VISIBLE) {
            tintDrawable(moreIcon, iconColor);
        }
    }

    /**
     * im tip enable
     *
     * @param enable
     */
    public void setIMRedPointEnable(boolean enable) {
        // Turns the message box tip on or off through the button itself.
        if (messageBoxButton != null) {
            messageBoxButton.setTipEnable(enable);
        }
    }

    public void setMessageDrawableIcon(@DrawableRes int resId) {
        messageBoxButton.setMessageDrawableIcon(resId);
    }

    public void setMessageGone() {
        messageBoxButton.setVisibility(GONE);
    }

    public void setStateA1(String statPage) {
        this.statPage = statPage;
    }

    public void setStateMsgA1(String refer) {
        this.messageRefer = refer;
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * The divider becomes INVISIBLE, so it keeps its space. A later setCurrentRatio attaches the
     * fading background again but leaves the divider invisible.
     */
    public void setTransparent() {
        backgroundLayer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        divider.setVisibility(INVISIBLE);
    }

    public void setWhite() {
        setWhite(true);
    }

    /**
     * The ratio is set to 1 first, then line decides whether the divider is shown or GONE.
     */
    public void setWhite(boolean line) {
        setCurrentRatio(1f);
        divider.setVisibility(line ? VISIBLE : GONE);
    }


    //////////////////////////////////////////////////////////////////////////////////////////

    public void setBadgeCount(int count) {
        // Zero or a negative count hides the badge; for example, 3 shows the text "3".
        if (count <= 0) {
            hideBadge();
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.show();
        }
    }

    public void showMoreButton() {
        setMoreVisible(true);
    }

    ////////////////////////////callback///////////////////////////////////

    public interface SubToolBarListener {
        void onBackClick();

        void onCloseClick();

        void onTitleClick();

        void onSearchIconClick();

        void onShareIconClick();

        void onDownloadMangerClick();

        void onMoreClick();

        void onOptionTextRightClick();

        void onOptionIconRightClick();

        void onMessageClick(Bundle args);
    }
}
