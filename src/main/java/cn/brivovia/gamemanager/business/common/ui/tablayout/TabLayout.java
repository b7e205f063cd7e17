/*
 * Keeps a list of Tab models and a matching row of TabView children inside one SlidingTabStrip,
 * and keeps the selection, the scroll offset and the drawn indicator in step. Selection starts
 * from a tab click or selectTab. When a ViewPager is bound, it goes through the pager and comes
 * back via TabLayoutOnPageChangeListener to setCurrentTab, which marks views selected and notifies
 * listeners. Pager scroll progress drives setScrollPosition, which moves the indicator, centers
 * the tab in scrollable mode and can blend title sizes. Attributes read once in the constructor
 * are applied to each TabView as it is built, and again by applyTabMode.
 */
package cn.brivovia.gamemanager.business.common.ui.tablayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.imageload.ImageLoader;

import app.TextFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ui2.DensityUtils;
import log.Logger2;

/**
 * Horizontally scrolling tab bar that can be bound to a {@link ViewPager}.
 */
public class TabLayout extends HorizontalScrollView implements ScrollableTabLayout {
    /**
     * Tabs keep their natural width and the strip may be wider than the view; only in this mode
     * does calculateScrollX return a non-zero offset to center a tab.
     */
    public static final int MODE_SCROLLABLE = 0;

    /**
     * With GRAVITY_FILL each tab gets width 0 and weight 1 so they share the width equally;
     * onMeasure also squeezes a too-wide strip back to the view width so nothing scrolls.
     */
    public static final int MODE_FIXED = 1;

    /**
     * Only acted on when autoAdjustSpaceWidth is set: onMeasure then calls applyFlexibleSpacing.
     * applyTabMode sets no strip gravity for this mode.
     */
    public static final int MODE_FLEXIBLE = 2;

    /**
     * Combined with MODE_FIXED, applyTabWeight splits the strip width equally between tabs.
     */
    public static final int GRAVITY_FILL = 0;

    /**
     * Combined with MODE_FIXED, SlidingTabStrip.onMeasure gives every tab the width of the widest
     * one if all of them fit.
     */
    public static final int GRAVITY_CENTER = 1;

    private static final int DEFAULT_STATE = 1;

    /**
     * Converted to pixels in onMeasure and used when the parent leaves the height AT_MOST or
     * UNSPECIFIED.
     */
    private static final int DEFAULT_TAB_HEIGHT_DP = 48;

    /**
     * Subtracted from the measured width to cap tab widths; e.g. a 360 px bar at density 2 gives a
     * cap of 360 - 112 = 248 px.
     */
    private static final int DEFAULT_MAX_WIDTH_MARGIN_DP = 56;

    /**
     * Per side; SlidingTabStrip.onMeasure reserves twice this value when checking whether
     * equal-width centered tabs fit.
     */
    private static final int DEFAULT_STRIP_PADDING_DP = 16;

    /**
     * Start offset of the indicator when it jumps over more than one tab.
     */
    private static final int DEFAULT_INDICATOR_SLIDE_DP = 24;

    /**
     * Shared by the scroll animation and the indicator animation started in scrollToTab, so both
     * finish together.
     */
    private static final int DEFAULT_ANIMATION_DURATION_MS = 150;

    /**
     * Tab models in display order. Index i matches child i of tabStrip and the Tab's own position
     * field; insertTab and removeAllTabs keep these in step.
     */
    private final ArrayList<Tab> tabs = new ArrayList<Tab>();

    /**
     * The currently selected tab.
     */
    private Tab currentTab;

    /**
     * Set by setupWithViewPager. When non-null, selectTab moves the pager instead of setting the
     * current tab directly.
     */
    private ViewPager viewPager;

    /**
     * Written by SlidingTabStrip.animateIndicator. While it is started, setScrollPosition,
     * setPositionOffset and strip layout leave the indicator bounds alone.
     */
    private ValueAnimator indicatorAnimator;

    /**
     * Created lazily by addOnTabChangeListener and null until then, so every notify loop in
     * setCurrentTab checks it first.
     */
    private List<OnTabChangeListener> tabSelectedListeners;

    /**
     * Only direct child of this scroll view; holds one TabView per tab and draws the divider and
     * the indicator.
     */
    private final SlidingTabStrip tabStrip;

    private NinePatch ninePatch;

    /**
     * Layout inflated for each tab's default view; 0 makes updateTab fall back to the built-in tab
     * item layout.
     */
    private int itemLayoutRes;

    /**
     * Pixel size. setSelected only switches sizes when both sizes are positive, and textChangeAnim
     * only blends when the selected size is larger.
     */
    private int normalTextSize;

    private int selectedTextSize;

    /**
     * Applied to every title view in updateTab before textColors, so explicit colors override the
     * appearance's color.
     */
    private int tabTextAppearance;

    /**
     * Applied to each title. It comes from the text appearance, is replaced by tabTextColor, or is
     * merged with tabSelectedTextColor. When null, titles keep the appearance's color.
     */
    private ColorStateList textColors;

    /**
     * Besides bolding, setSelected only shows a tab's selected title image when this is true;
     * otherwise the unselected image rules apply even to the selected tab.
     */
    private boolean selectedBold;

    /**
     * Whether the title size is animated while the pager is scrolled.
     */
    private boolean textChangeAnim;

    /**
     * Tab padding read in the constructor. It is applied to tab views only in MODE_SCROLLABLE, and
     * the spacing methods rewrite start and end.
     */
    private int paddingStart;
    private int paddingTop;
    private int paddingEnd;
    private int paddingBottom;

    /**
     * Extra space given to each tab when spacing is adjusted automatically; -1 until computed.
     */
    private int autoSpaceWidth = -1;

    /**
     * Start inset of the strip in scrollable mode. applyTabMode subtracts paddingStart because the
     * first tab already carries that padding.
     */
    private int contentStart;

    /**
     * One of the MODE_* values; read by applyTabWeight, onMeasure, calculateScrollX, each new
     * TabView and the strip's measure pass.
     */
    private int mode;

    /**
     * {@link #GRAVITY_FILL} or {@link #GRAVITY_CENTER}.
     */
    private int gravity;

    /**
     * Measured tab widths below this are raised to it by TabView.onMeasure; 0 disables the
     * minimum.
     */
    private int tabMinWidth;

    /**
     * Background resource for every new TabView; 0 leaves tabs without a background.
     */
    private int tabBackgroundRes;

    /**
     * Explicit width cap from attributes; 0 means no explicit cap, so onMeasure uses the view
     * width minus the margin instead.
     */
    private int tabMaxWidth;

    /**
     * Enables the one-off spacing pass in onMeasure for scrollable and flexible modes.
     */
    private boolean autoAdjustSpaceWidth = false;

    /**
     * Computed in onMeasure before the tabs are used and read by each TabView's onMeasure; 0
     * disables the cap.
     */
    private int resolvedMaxWidth;

    /**
     * Created once by the first setupWithViewPager call and reused afterwards.
     */
    private TabLayoutOnPageChangeListener pageChangeListener = null;

    /**
     * External scroll observer, called after tab visibility is updated in onScrollChanged.
     */
    private ScrollChangeListener scrollChangeListener = null;

    /**
     * Single listener told the new position (or -1) whenever setCurrentTab changes the tab.
     */
    private TabSelectedListener tabSelectedListener = null;

    /**
     * Called on every tab click before the tab is selected.
     */
    private OnTabClickListener tabClickListener;

    /**
     * Fed every event seen by onInterceptTouchEvent; it does not affect interception.
     */
    private GestureDetector gestureDetector;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setFillViewport stretches the strip to at least the view width, which the weights of
        // fixed tabs need in order to fill the bar.
        setHorizontalScrollBarEnabled(false);

        setFillViewport(true);

        // The strip must exist before the attribute reads below, since they go straight into its
        // setters.
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Attributes resolve from XML, then the defStyle attribute, then the default widget style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyle,
                R.style.Widget_Design_TabLayout);
        tabStrip.setSelectedIndicatorHeight(a.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorHeight, 0));
        tabStrip.setSelectedIndicatorWidth(a.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorWidth, 0));
        int gradientStartColor = a.getColor(R.styleable.TabLayout_tabIndicatorStartColor, 0);
        int gradientEndColor = a.getColor(R.styleable.TabLayout_tabIndicatorEndColor, 0);
        // A gradient is only used when both ends are set; a color of 0 counts as not set, so
        // either missing end falls back to the flat indicator color.
        if (gradientStartColor != 0 && gradientEndColor != 0) {
            tabStrip.setGradientColors(gradientStartColor, gradientEndColor);
        } else {
            tabStrip.setSelectedIndicatorColor(a.getColor(R.styleable.TabLayout_tabIndicatorColor, 0));
        }
        tabStrip.setDividerHeight(a.getDimensionPixelSize(R.styleable.TabLayout_tabBottomDividerHeight, 0));
        tabStrip.setDividerColor(a.getColor(R.styleable.TabLayout_tabBottomDividerColor, 0));

        itemLayoutRes = a.getResourceId(R.styleable.TabLayout_tabLayout, 0);
        tabTextAppearance = a.getResourceId(R.styleable.TabLayout_tabTextAppearance, R.style.TextAppearance_Design_Tab);

        // Loading the default padding from the theme
        int defaultPadding = a.getDimensionPixelSize(R.styleable.TabLayout_tabPadding, 0);
        // Every side starts from the shared tabPadding; the per-side reads below only override the
        // sides they define.
        paddingBottom = paddingEnd = paddingTop = paddingStart = defaultPadding;

        // Now read the tab padding attrs from XML, superseding any theme padding attrs
        paddingStart = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingStart, paddingStart);
        paddingTop = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingTop, paddingTop);
        paddingEnd = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingEnd, paddingEnd);
        paddingBottom = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingBottom, paddingBottom);

        // Text colors come from the text appearance first
        textColors = loadTextColorsFromStyle(tabTextAppearance);

        if (a.hasValue(R.styleable.TabLayout_tabTextColor)) {
            // If we have an explicit text color set, use it instead
            textColors = a.getColorStateList(R.styleable.TabLayout_tabTextColor);
        }

        if (a.hasValue(R.styleable.TabLayout_tabSelectedTextColor)) {
            // We have an explicit selected text color set, so we need to merge it with the
            // current colors.
            final int selected = a.getColor(R.styleable.TabLayout_tabSelectedTextColor, 0);
            // Keeps the default color of the current list and puts the explicit color on the
            // selected state.
            textColors = createColorStateList(textColors.getDefaultColor(), selected);
        }

        selectedBold = a.getBoolean(R.styleable.TabLayout_tabSelectedNeedBold, false);

        textChangeAnim = a.getBoolean(R.styleable.TabLayout_tabTextChangeAnim, false);

        normalTextSize = a.getDimensionPixelSize(R.styleable.TabLayout_tabNormalTextSize, 0);
        selectedTextSize = a.getDimensionPixelSize(R.styleable.TabLayout_tabSelectedTextSize, 0);

        tabMinWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabMinWidth, 0);
        tabMaxWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabMaxWidth, 0);
        tabBackgroundRes = a.getResourceId(R.styleable.TabLayout_tabBackground, 0);
        contentStart = a.getDimensionPixelSize(R.styleable.TabLayout_tabContentStart, 0);

        // Fixed mode is the default when the attribute is absent.
        mode = a.getInt(R.styleable.TabLayout_tabMode, MODE_FIXED);

        gravity = a.getInt(R.styleable.TabLayout_tabGravity, GRAVITY_FILL);

        a.recycle();

        // Runs after mode, gravity, contentStart and padding are read. With no tabs yet, it only
        // sets the strip's padding and gravity.
        applyTabMode();

        // Bitmap drawn as the selection indicator
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ng_tabbar_line_sel_img);
        // decodeResource returns null when the resource cannot be decoded; the sizes then stay 0
        // and onDraw draws no indicator.
        if (indicatorBitmap != null) {
            indicatorWidth = indicatorBitmap.getWidth();
            indicatorHeight = indicatorBitmap.getHeight();
        }
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Order matters: ColorStateList takes the first matching state set, and EMPTY_STATE_SET
     * matches every state, so the selected entry must come first.
     */
    private static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        final int[][] states = new int[2][];
        final int[] colors = new int[2];

        states[0] = SELECTED_STATE_SET;
        colors[0] = selectedColor;

        states[1] = EMPTY_STATE_SET;
        colors[1] = defaultColor;

        return new ColorStateList(states, colors);
    }

    /**
     * Recycles the TypedArray in finally even if reading throws. It returns null when the
     * appearance defines no text color.
     */
    private ColorStateList loadTextColorsFromStyle(int tabTextAppearance) {
        TypedArray a = getContext().obtainStyledAttributes(tabTextAppearance, R.styleable.TabTextAppearance);
        try {
            return a.getColorStateList(R.styleable.TabTextAppearance_android_textColor);
        } finally {
            a.recycle();
        }
    }

    /**
     * Appends the view to the strip. The caller must put the Tab at the same index, as addTab does
     * through insertTab.
     */
    private void addTabView(Tab tab, boolean setSelected) {
        final TabView tabView = createTabView(tab);
        tabStrip.addView(tabView, createTabLayoutParams());
        if (setSelected) {
            // Only the view is marked here; the selection of the Tab itself is made by addTab.
            tabView.setSelected(true);
        }
    }

    /**
     * Full height, with width and weight decided by the current mode and gravity.
     */
    private LinearLayout.LayoutParams createTabLayoutParams() {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        applyTabWeight(lp);
        return lp;
    }

    /**
     * Width 0 with weight 1 splits the strip equally among tabs. Every other mode and gravity
     * combination keeps the natural width with no weight.
     */
    private void applyTabWeight(LinearLayout.LayoutParams lp) {
        if (mode == MODE_FIXED && gravity == GRAVITY_FILL) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    /**
     * The listener reads the Tab from the clicked view, so it follows whatever Tab that view was
     * built for.
     */
    private TabView createTabView(final Tab tab) {
        final TabView tabView = new TabView(getContext(), tab);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TabView tabView = (TabView) v;
                if (tabClickListener != null) {
                    tabClickListener.onTabClicked(tabView.getTab());
                }
                // Runs after the click listener, so that listener still sees the previous tab as
                // current.
                tabView.getTab().select();
            }
        });
        return tabView;
    }

    /**
     * Rounds to the nearest pixel; e.g. 48 dp at density 2.75 gives 132 px.
     */
    private int dpToPx(int dps) {
        return Math.round(getResources().getDisplayMetrics().density * dps);
    }

    /**
     * Creates one tab per page of the adapter, titled with {@code PagerAdapter.getPageTitle}.
     */
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        // Rebuilds from scratch. Each addTab may select its tab when its index equals the pager's
        // current item.
        removeAllTabs();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            addTab(createTab().setText(adapter.getPageTitle(i)));
        }

        // Title images are only fetched for the lazy-load adapter, after all tabs exist so that
        // positions are valid.
        if (adapter instanceof LazyLoadFragmentPagerAdapter) {
            applyFragmentTitleImages((LazyLoadFragmentPagerAdapter) adapter);
        }
    }

    /**
     * Loads asynchronously. Both callbacks store the result, or null on error, and reapply the
     * selection state so setSelected swaps between title text and title image.
     */
    private void loadSelectedIcon(Tab tab, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        ImageUtils.loadImageWithListener(iconUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(String url, Drawable drawable) {
                tab.setSelectedDrawable(drawable);
                // Setting the drawable alone does not update the view; reapplying the selected
                // state is what shows it.
                refreshTabSelected(tab);
                Logger2.log("", url);

            }

            @Override
            public void onImageLoadError(String url, Exception e) {
                tab.setSelectedDrawable(null);
                refreshTabSelected(tab);
                Logger2.log("", url, e.toString());
            }
        });
    }

    /**
     * Same flow as loadSelectedIcon for the image shown while the tab is not selected.
     */
    private void loadUnselectedIcon(Tab tab, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        ImageUtils.loadImageWithListener(iconUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(String url, Drawable drawable) {
                tab.setUnselectedDrawable(drawable);
                refreshTabSelected(tab);
                Logger2.log("", url);

            }

            @Override
            public void onImageLoadError(String url, Exception e) {
                tab.setUnselectedDrawable(null);
                refreshTabSelected(tab);
                Logger2.log("", url, e.toString());
            }
        });
    }

    /**
     * Read when the image arrives: meanwhile the selected tab may have changed, or the tabs may
     * have been rebuilt, which leaves the tab without a view.
     */
    private void refreshTabSelected(Tab tab) {
        // ViewGroup.getChildAt returns null for -1 or a stale index, which covers tabs removed by
        // removeAllTabs.
        final View child = tabStrip.getChildAt(tab.getPosition());
        if (child != null) {
            // Compares with currentTab rather than forcing true, so a late image never selects a
            // tab that lost its selection.
            child.setSelected(tab == currentTab);
        }
    }

    /**
     * Pairs tab i with the adapter's fragment info i; tabs without info keep their text titles.
     */
    public void applyFragmentTitleImages(LazyLoadFragmentPagerAdapter pagerAdapter) {
        final int size = tabs.size();
        int i = 0;
        for (; i < size; i++) {
            Tab tab = getTab(i);
            LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = pagerAdapter.getCurrentFragmentInfo(i);
            if (tab == null) {
                continue;
            }

            if (fragmentInfo == null) {
                continue;
            }
            loadSelectedIcon(tab, fragmentInfo.titleImageSelUrl);
            loadUnselectedIcon(tab, fragmentInfo.titleImageUnselUrl);
        }
    }

    /**
     * Inserts the tab and renumbers every later tab so each position equals its list index. addTab
     * only appends, so the loop then has nothing to renumber.
     */
    private void insertTab(Tab tab, int position) {
        tab.setPosition(position);
        tabs.add(position, tab);

        final int count = tabs.size();
        for (int i = position + 1; i < count; i++) {
            tabs.get(i).setPosition(i);
        }
    }

    /**
     * Selects the new tab when its index will equal the pager's current item; e.g. with the pager
     * on item 2, the third tab added is selected.
     */
    public void addTab(Tab tab) {
        // the new tab goes last; without a pager the first tab is the current one
        addTab(tab, tabs.size() == (viewPager != null ? viewPager.getCurrentItem() : 0));
    }

    /**
     * Rejects tabs created by another TabLayout. The view is added before the Tab is inserted, so
     * both exist when select runs.
     */
    public void addTab(Tab tab, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("");
        }

        addTabView(tab, setSelected);
        insertTab(tab, tabs.size());
        // Select the tab, if needed
        if (setSelected) {
            // select goes through selectTab: with a pager it moves the pager, otherwise it makes
            // this the current tab.
            tab.select();
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice gets each callback twice.
     */
    public void addOnTabChangeListener(OnTabChangeListener listener) {
        if (tabSelectedListeners == null) {
            tabSelectedListeners = new ArrayList<OnTabChangeListener>();
        }
        tabSelectedListeners.add(listener);
    }

    /**
     * Spreads the remaining width of the strip evenly over the tabs.
     */
    public void applyFixedSpacing() {
        // Works only after measuring; e.g. 100 px spare over 4 tabs gives 25. When that share
        // changes, the method records it, copies the first tab's left and right padding into
        // paddingStart and paddingEnd, and reapplies the mode.
        final int spaceWidth = getRemainingSpace();
        if (spaceWidth > 0 && tabStrip.getChildCount() > 0) {
            final int size = spaceWidth / tabStrip.getChildCount();
            if (autoSpaceWidth != size) {
                autoSpaceWidth = size;
                paddingStart = tabStrip.getChildAt(0).getPaddingLeft();
                paddingEnd = tabStrip.getChildAt(0).getPaddingRight();
                applyTabMode();
            }
        }
    }

    /**
     * Spreads the remaining width of the strip over the gaps between the tabs.
     */
    public void applyFlexibleSpacing() {
        // e.g. 90 px spare across 4 tabs gives 3 gaps of 30. Each inner side of a tab gets 15 px,
        // and the first and last tabs get none on their outer sides.
        final int spaceWidth = getRemainingSpace();
        // At least two tabs are needed to have a gap between them
        if (spaceWidth > 0 && tabStrip.getChildCount() > 1) {
            final int size = spaceWidth / (tabStrip.getChildCount() - 1);
            if (autoSpaceWidth != size) {
                autoSpaceWidth = size;
                paddingStart = tabStrip.getChildAt(0).getPaddingLeft() + size / 2;
                paddingEnd = tabStrip.getChildAt(0).getPaddingRight() + size / 2;

                // Strip padding is cleared and content centered so that the outer tabs sit flush
                // with the strip.
                ViewCompat.setPaddingRelative(tabStrip, 0, 0, 0, 0);
                tabStrip.setGravity(Gravity.CENTER_HORIZONTAL);

                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View child = tabStrip.getChildAt(i);
                    if (i == 0) {
                        ViewCompat.setPaddingRelative(child, 0, paddingTop, size / 2, paddingBottom);
                    } else if (i == tabStrip.getChildCount() - 1) {
                        ViewCompat.setPaddingRelative(child, size / 2, paddingTop, 0, paddingBottom);
                    } else {
                        ViewCompat.setPaddingRelative(child, size / 2, paddingTop, size / 2, paddingBottom);
                    }

                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    // Padding changes alone do not remeasure, so each tab also requests layout.
                    applyTabWeight(lp);
                    child.requestLayout();
                }
            }
        }
    }

    /**
     * Measured strip width minus the sum of the tabs' measured widths. The result is negative when
     * tabs overflow, and callers only act on positive values.
     */
    private int getRemainingSpace() {
        int sum = 0;
        int child = 0;
        for (; child < tabStrip.getChildCount(); child++) {
            sum += tabStrip.getChildAt(child).getMeasuredWidth();
        }
        return tabStrip.getMeasuredWidth() - sum;
    }

    /**
     * While null, updateInViewport returns at once and no visibility tracking happens.
     */
    private OnTabShowListener tabShowListener;

    /**
     * The tab is bound to this layout, which addTab checks.
     */
    public Tab createTab() {
        return new Tab(this);
    }

    public SlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    /**
     * Positions reset to INVALID_POSITION, so setters on old Tab objects stop refreshing views.
     */
    public void removeAllTabs() {
        tabStrip.removeAllViews();

        final Iterator<Tab> i = tabs.iterator();
        while (i.hasNext()) {
            final Tab tab = i.next();
            tab.setPosition(Tab.INVALID_POSITION);
            i.remove();
        }
    }

    /**
     * Order: tabs are built from the adapter, then the page listener is registered, then the
     * current tab is set from the pager's item.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }

        this.viewPager = viewPager;
        // Clears only the listener set through the single-listener setter; listeners added with
        // addOnPageChangeListener stay registered.
        this.viewPager.setOnPageChangeListener(null);

        PagerAdapter adapter = viewPager.getAdapter();
        // Throws when the pager has no adapter, after the viewPager field has already been
        // assigned.
        if (adapter == null) {
            throw new IllegalArgumentException("");
        }

        setTabsFromPagerAdapter(adapter);

        // The listener is created and registered only on the first call; later calls reuse it.
        if (pageChangeListener == null) {
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

        if (tabs != null && tabs.size() > 0) {
            // Uses setCurrentTab rather than selectTab so the pager is not asked to move to the
            // page it is already on.
            setCurrentTab(tabs.get(this.viewPager.getCurrentItem()));
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST caps the default height at the parent's limit, UNSPECIFIED uses it as is, and an
        // EXACTLY height is left unchanged.
        int height = dpToPx(DEFAULT_TAB_HEIGHT_DP);
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, MeasureSpec.getSize(heightMeasureSpec)),
                        MeasureSpec.EXACTLY);
                break;
            case MeasureSpec.UNSPECIFIED:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                break;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a strip wider than the view is remeasured; a narrower one is already stretched by
        // fillViewport.
        if (mode == MODE_FIXED && getChildCount() == 1) {
            // If we're in fixed mode then we need to make the tab strip is the same width as us
            // so we don't scroll
            final View child = getChildAt(0);
            boolean remeasure = false;
            final int totalWidth = getMeasuredWidth();
            if (child.getMeasuredWidth() > totalWidth) {
                remeasure = true;
            }

            if (remeasure) {
                // Re-measure the child with a widthSpec set to be exactly our measure width
                int vwps = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                        child.getLayoutParams().height);
                // Forcing the exact width makes weighted tabs share the visible width instead of
                // overflowing.
                child.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY), vwps);
            }

        }
        // e.g. tabMaxWidth 300 on a 360 px view at density 2 gives min(300, 248) = 248; with
        // tabMaxWidth 0 the cap is 248.
        int maxWidth = tabMaxWidth;

        if (this.getMeasuredWidth() > 0) {
            int w = this.getMeasuredWidth() - dpToPx(DEFAULT_MAX_WIDTH_MARGIN_DP);
            if (maxWidth == 0 || maxWidth > w) {
                maxWidth = w;
            }
        }
        resolvedMaxWidth = maxWidth;

        // Spacing is computed once, after the tabs have been measured
        if (mode == MODE_SCROLLABLE && autoAdjustSpaceWidth && autoSpaceWidth < 0) {
            // autoSpaceWidth stays -1 until a pass finds positive spare space, so this repeats on
            // each measure until then.
            applyFixedSpacing();
        }

        if (mode == MODE_FLEXIBLE && autoAdjustSpaceWidth && autoSpaceWidth < 0) {
            applyFlexibleSpacing();
        }

    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Tab visibility is updated before the external scroll listener runs.
        super.onScrollChanged(x, y, oldx, oldy);
        updateInViewport(x);
        if (scrollChangeListener != null)
            scrollChangeListener.onScrolled(x, y, oldx, oldy);
    }

    /**
     * Reports tabs that have just scrolled into view to the show listener.
     */
    public void updateInViewport(int x) {
        // Compares each tab's previous flag with the new one, so onTabShown fires only on the
        // change from hidden to visible and not while a tab stays visible.
        final int count;
        if (tabShowListener == null)
            return;

        if (getChildAt(0) != null) {
            ViewGroup layout = (ViewGroup) getChildAt(0);
            count = layout.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // The cast assumes every strip child is a TabView, which holds for views added
                    // through addTabView.
                    TabView view = (TabView) layout.getChildAt(i);
                    boolean before = view.isInViewport();
                    view.setInViewport(isInViewport(view, x));
                    boolean current = view.isInViewport();
                    if (!before && current) {
                        tabShowListener.onTabShown(view.getTab());
                    }
                }
            }
        }
    }

    /**
     * A tab counts as visible if any part overlaps the window from scrollX to scrollX plus width,
     * edges included. e.g. width 360 and scrollX 100: a tab at 40..100 counts, one at 30..99 does
     * not.
     */
    private boolean isInViewport(View v, int scrollX) {
        if (v == null) {
            return false;
        }
        final int w = getWidth();
        final int right = scrollX + w;
        final int left = v.getLeft();
        if (v.getRight() < scrollX || left > right) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public TabSelectedListener getTabSelectedListener() {
        return tabSelectedListener;
    }

    @Override
    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * Keeps the tab layout in sync with the pages of a {@link ViewPager}.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Weak reference so the pager's listener list does not keep the tab layout alive.
         */
        private final WeakReference<TabLayout> mTabLayoutRef;
        private int mScrollState;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayoutRef = new WeakReference<TabLayout>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Stored so onPageScrolled can tell dragging from settling.
            mScrollState = state;
            // On idle, scrolls to the pager's item so the scroll offset and indicator settle on
            // the final page.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                TabLayout tabLayout = mTabLayoutRef.get();
                if (tabLayout != null) {
                    tabLayout.scrollToTab(tabLayout.getTab(tabLayout.viewPager.getCurrentItem()));
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                // Selected views only follow the offset while the user drags; during settling,
                // onPageSelected sets the tab.
                boolean updateIndicator = (mScrollState == ViewPager.SCROLL_STATE_DRAGGING);
                tabLayout.setScrollPosition(position, positionOffset, updateIndicator);
            }
        }

        @Override
        public void onPageSelected(int position) {
            final TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                // setCurrentTab, not selectTab, because the pager has already moved.
                tabLayout.setCurrentTab(tabLayout.getTab(position));
            }
        }
    }

    @Override
    public void selectTab(int pos) {
        if (getTab(pos) != null) {
            selectTab(getTab(pos));
        }

    }

    /**
     * With a pager and a different tab, the pager moves and the current tab changes later through
     * onPageSelected. Without a pager, or for the same tab, it is set here, and for the same tab
     * that fires onTabReselected.
     */
    public void selectTab(Tab tab) {
        if (viewPager != null && tab != currentTab) {
            // Only animate the page change to a neighbouring page
            boolean smoothScroll = currentTab != null && tab != null
                    && Math.abs(tab.getPosition() - currentTab.getPosition()) <= 1;
            if (tab != null) {
                scrollToTab(tab);
                // e.g. going from position 2 to 3 animates the page change, while going from 2 to
                // 5 jumps.
                viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
            }
            return;
        }
        if (tab != null) {
            scrollToTab(tab);
            setCurrentTab(tab);
        }
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for positions outside 0 to count-1.
     */
    public Tab getTab(int pos) {
        return tabs.get(pos);
    }

    @Override
    public ScrollChangeListener getScrollChangeListener() {
        return scrollChangeListener;
    }

    @Override
    public void setScrollListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public interface OnTabChangeListener {
        /**
         * Called for the new tab after currentTab is switched.
         */
        public void onTabSelected(Tab tab);

        /**
         * Called for the old tab before currentTab is switched.
         */
        public void onTabUnselected(Tab tab);

        /**
         * Called when the already selected tab is selected again.
         */
        public void onTabReselected(Tab tab);
    }

    public interface OnTabShowListener {
        /**
         * Fired by updateInViewport when a tab moves from outside to inside the visible area.
         */
        public void onTabShown(Tab tab);
    }

    /**
     * Keeps the list itself, so listeners added later still work.
     */
    public void clearOnTabChangeListeners() {
        if (tabSelectedListeners != null) {
            tabSelectedListeners.clear();
        }
    }

    public void removeOnTabChangeListener(OnTabChangeListener listener) {
        if (tabSelectedListeners != null) {
            tabSelectedListeners.remove(listener);
        }
    }

    /**
     * Moves the indicator and the scroll position to {@code position + positionOffset}.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelected) {
        // Rounding picks the nearer tab; e.g. position 1 with offset 0.6 gives 2.
        final int roundedPosition = Math.round(position + positionOffset);
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }

        // Also covers the indicator animator, so pager scroll events do not fight a running
        // indicator animation.
        if (isAnimationRunning(getAnimation())) {
            return;
        }

        // Update the indicator view
        tabStrip.setPositionOffset(position, positionOffset);
        // Outside scrollable mode calculateScrollX returns 0, so the bar stays at its start.
        scrollTo(calculateScrollX(position, positionOffset), 0);

        // With blending on, selected views are not updated here even when updateSelected is true.
        if (textChangeAnim && selectedTextSize > normalTextSize) {
            // Blend the title sizes of the two tabs the pager is between
            if (positionOffset > 0f && positionOffset < 1f) {
                int next = position + 1;
                if (next < this.getTabCount()) {
                    TabView leftView = (TabView) tabStrip.getChildAt(position);
                    TabView rightView = (TabView) tabStrip.getChildAt(next);
                    // e.g. offset 0.25 with sizes 14 and 18 px: the left tab shrinks to 17 and the
                    // right one grows to 15.
                    leftView.animateTextSize(positionOffset, false);
                    rightView.animateTextSize(positionOffset, true);
                }
            }

        } else if (updateSelected) {
            setSelectedTabView(roundedPosition);
        }
    }

    /**
     * Position -1, used for a null tab, deselects every view.
     */
    private void setSelectedTabView(int position) {
        final int tabCount = tabStrip.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabStrip.getChildAt(i);
            final boolean isSelected = (i == position);
            child.setSelected(isSelected);
        }
    }

    @Override
    public View getTabView(int pos) {
        return getTabStrip().getChildAt(pos);
    }

    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * Scrolls to the given tab without changing the selected tab.
     */
    public void scrollToTab(Tab tab) {

        // Reselecting the current tab animates back to its own position.
        if (currentTab == tab) {
            scrollToTab(tab.getPosition());
        } else {
            final int tabPosition = (tab != null) ? tab.getPosition() : Tab.INVALID_POSITION;
            // Animates when there is a valid current tab. A null tab takes this branch with -1,
            // which only clears the view animation.
            if (currentTab != null && currentTab.getPosition() != Tab.INVALID_POSITION
                    || tabPosition == Tab.INVALID_POSITION) {
                scrollToTab(tabPosition);
            } else {
                // If we don't currently have a tab, jump to the position directly
                setScrollPosition(tabPosition, 0f, true);
            }
        }
    }

    /**
     * Animates the scroll and the indicator together over the same duration.
     */
    private void scrollToTab(int position) {

        // Drops any view Animation first so that setScrollPosition is not blocked by it.
        clearAnimation();
        if (position == Tab.INVALID_POSITION) {
            return;
        }

        // Before attachment or layout, child widths are unknown, so the position is applied
        // directly without animating.
        if (getWindowToken() == null || !isViewLaidOut(this)) {
            // If we don't have a window token, or we haven't been laid out yet just draw the new
            // position now
            setScrollPosition(position, 0f, true);
            return;
        }

        final int startScrollX = getScrollX();
        final int targetScrollX = calculateScrollX(position, 0);

        // No scroll animator when already in place, for example in fixed mode where the target is
        // always 0.
        if (startScrollX != targetScrollX) {

            ValueAnimator animator = ValueAnimator.ofInt(startScrollX, targetScrollX);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(DEFAULT_ANIMATION_DURATION_MS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // HorizontalScrollView.scrollTo clamps to the scrollable range, so negative
                    // targets end at 0.
                    scrollTo((Integer) animator.getAnimatedValue(), 0);
                }
            });
            animator.start();
        }

        // The indicator animates even when the scroll offset did not change.
        tabStrip.animateIndicator(position, DEFAULT_ANIMATION_DURATION_MS);

    }

    @Override
    public int getCurrentPos() {
        if (getCurrentTab() != null) {
            return getCurrentTab().getPosition();
        }
        return 0;
    }

    /**
     * Scroll position that centers the tab at {@code position + positionOffset}; only used in
     * {@link #MODE_SCROLLABLE}.
     */
    private int calculateScrollX(final int position, final float positionOffset) {
        // In other modes the strip is not meant to scroll, so the bar stays at 0.
        if (mode != MODE_SCROLLABLE) {
            return 0;
        }

        final View selectedChild = tabStrip.getChildAt(position);
        final View nextChild = position + 1 < tabStrip.getChildCount() ? tabStrip.getChildAt(position + 1) : null;
        final int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
        final int nextWidth = nextChild != null ? nextChild.getWidth() : 0;

        int scrollBase = selectedChild != null ? selectedChild.getLeft() : 0;
        // e.g. tab left 400, width 100, next width 120, offset 0.5, view width 360: 400 + 220 *
        // 0.25 + 50 - 180 = 325.
        return (int) (scrollBase + (selectedWidth + nextWidth) * positionOffset * 0.5f + selectedWidth * 0.5f
                - getWidth() * 0.5f);
    }

    /**
     * Before API 19, any view with both width and height above zero is treated as laid out.
     */
    @TargetApi(19)
    private static boolean isViewLaidOut(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            return view.isLaidOut();
        } else {
            return view.getWidth() > 0 && view.getHeight() > 0;
        }
    }

    /**
     * e.g. 100 to 200 at fraction 0.333 gives 100 + round(33.3) = 133.
     */
    public static int interpolateInt(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }

    /**
     * isStarted stays true until the animator ends or is cancelled.
     */
    public boolean isIndicatorAnimating() {
        return indicatorAnimator != null && indicatorAnimator.isStarted();
    }

    /**
     * && binds tighter than ||, so a running indicator animator counts even when the view
     * Animation is null.
     */
    private boolean isAnimationRunning(Animation animation) {
        return animation != null && animation.hasStarted() && !animation.hasEnded() || isIndicatorAnimating();
    }

    /**
     * For the same tab, only onTabReselected fires. Otherwise: views are updated, the old tab gets
     * onTabUnselected, the field is switched, the new tab gets onTabSelected, then the single
     * listener gets the position. It neither scrolls nor moves the pager.
     */
    public void setCurrentTab(Tab tab) {
        if (this.currentTab == tab) {
            if (this.currentTab != null) {
                if (tabSelectedListeners != null) {
                    for (int i = 0, z = tabSelectedListeners.size(); i < z; i++) {
                        final OnTabChangeListener listener = tabSelectedListeners.get(i);
                        if (listener != null) {
                            // Reselecting a null current tab notifies nobody.
                            listener.onTabReselected(currentTab);
                        }
                    }
                }
            }
        } else {
            int position = tab != null ? tab.getPosition() : -1;
            setSelectedTabView(position);
            if (this.currentTab != null) {
                if (tabSelectedListeners != null) {
                    for (int i = 0, z = tabSelectedListeners.size(); i < z; i++) {
                        final OnTabChangeListener listener = tabSelectedListeners.get(i);
                        if (listener != null) {
                            listener.onTabUnselected(currentTab);
                        }
                    }
                }
            }

            // Assigned before onTabSelected so listeners calling getCurrentTab see the new tab.
            this.currentTab = tab;

            // Select the tab, if we have a tab
            if (tab != null) {
                if (tabSelectedListeners != null) {
                    for (int i = 0, z = tabSelectedListeners.size(); i < z; i++) {
                        final OnTabChangeListener listener = tabSelectedListeners.get(i);
                        if (listener != null) {
                            listener.onTabSelected(currentTab);
                        }
                    }
                }
            }
            // Called even for a null tab, with position -1.
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(position);
            }
        }
    }

    /**
     * The view can be null when the position has no view yet.
     */
    private void refreshTabView(int position) {
        final TabView tabView = (TabView) tabStrip.getChildAt(position);
        if (tabView != null) {
            tabView.updateTab();
        }
    }

    public static final class Tab {

        /**
         * Position of a tab that is not placed in a layout, before addTab or after removeAllTabs.
         */
        public static final int INVALID_POSITION = -1;

        /**
         * Negative values kept in badgeCount so they cannot clash with real counts; updateTab
         * shows a plain point for either, and the TOP value also moves the point to the top.
         */
        public static final int RED_POINT_MODE_POINT = -100;
        public static final int RED_POINT_MODE_POINT_TOP = -200;

        private View customView;
        private Drawable iconDrawable;
        private CharSequence text;
        private Drawable unselectedDrawable;
        private Drawable selectedDrawable;
        private CharSequence contentDescription;
        private Object tag;

        private String selectedIconUrl;
        private String unselectedIconUrl;

        private Drawable leftIcon;
        private int iconPadding;

        /**
         * Owner used for refreshes and resources; addTab refuses tabs whose owner is another
         * layout.
         */
        private final TabLayout parent;

        /**
         * Equal to the list index while placed; setters only refresh the view when this is 0 or
         * more.
         */
        private int position = INVALID_POSITION;

        /**
         * Number shown in the red point, or one of the RED_POINT_MODE_* values.
         */
        private int badgeCount;

        /**
         * Prefer createTab on the owning layout so that the owner matches.
         */
        public Tab(TabLayout parent) {
            this.parent = parent;
        }

        /**
         * A positive count shows a number, and the RED_POINT_MODE values show a point; the view
         * only changes if red points are enabled on the layout.
         */
        public Tab setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
            if (this.position >= 0) {
                parent.refreshTabView(this.position);
            }
            return this;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        /**
         * updateTab places it left of the title, using the current icon padding.
         */
        public void setLeftIcon(Drawable leftIcon) {
            this.leftIcon = leftIcon;
            if (this.position >= 0) {
                parent.refreshTabView(this.position);
            }
        }

        public Drawable getLeftIcon() {
            return leftIcon;
        }

        /**
         * No refresh; the padding takes effect the next time the view is rebuilt.
         */
        public void setIconPadding(int iconPadding) {
            this.iconPadding = iconPadding;
        }

        public int getIconPadding() {
            return iconPadding;
        }

        public int getPosition() {
            return position;
        }

        public Drawable getSelectedDrawable() {
            return selectedDrawable;
        }

        /**
         * No refresh; callers reapply the selection state to show it, as refreshTabSelected does.
         */
        public void setUnselectedDrawable(Drawable unselectedDrawable) {
            this.unselectedDrawable = unselectedDrawable;
        }

        public void setSelectedDrawable(Drawable selectedDrawable) {
            this.selectedDrawable = selectedDrawable;
        }

        public Drawable getUnselectedDrawable() {
            return this.unselectedDrawable;
        }

        /**
         * Called by the layout when placing or removing the tab; changing it elsewhere would break
         * the link between tab and view.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public CharSequence getContentDescription() {
            return contentDescription;
        }

        public View getCustomView() {
            return customView;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public CharSequence getText() {
            return text;
        }

        public Object getTag() {
            return this.tag;
        }

        /**
         * Resolves the text and then follows the CharSequence setter.
         */
        public Tab setContentDescription(int res) {
            return setContentDescription(parent.getResources().getText(res));
        }

        public Tab setContentDescription(CharSequence contentDesc) {
            contentDescription = contentDesc;
            if (this.position >= 0) {
                parent.refreshTabView(this.position);
            }
            return this;
        }

        /**
         * Once set, updateTab uses this view instead of the inflated default view.
         */
        public Tab setCustomView(View view) {
            this.customView = view;
            if (this.position >= 0) {
                parent.refreshTabView(this.position);
            }
            return this;
        }

        public Tab setIconDrawable(int drawable) {
            return setIconDrawable(this.parent.getContext().getResources().getDrawable(drawable));
        }

        public Tab setIconDrawable(Drawable drawable) {
            this.iconDrawable = drawable;
            if (this.position >= 0) {
                parent.refreshTabView(this.position);
            }
            return this;
        }

        /**
         * Only the view's left status icon is refreshed, and only if it is currently shown as
         * selected.
         */
        public void setSelectedIconUrl(String url) {
            selectedIconUrl = url;
            if (position >= 0) {
                TabView child = (TabView) parent.getTabStrip().getChildAt(position);
                if (child != null) {
                    child.updateLeftStatusIcon();
                }
            }
        }

        public void setUnselectedIconUrl(String url) {
            unselectedIconUrl = url;
            if (position >= 0) {
                TabView child = (TabView) parent.getTabStrip().getChildAt(position);
                if (child != null) {
                    child.updateLeftStatusIcon();
                }
            }
        }

        public String getSelectedIconUrl() {
            return selectedIconUrl;
        }

        public String getUnselectedIconUrl() {
            return unselectedIconUrl;
        }

        /**
         * Not shown in the view, so no refresh is needed.
         */
        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Tab setText(int res) {
            return setText(parent.getResources().getText(res));
        }

        /**
         * Refreshing rebuilds the whole tab view, including its icon and red point.
         */
        public Tab setText(CharSequence text) {
            this.text = text;
            if (this.position >= 0) {
                parent.refreshTabView(position);
            }
            return this;
        }

        /**
         * Goes through the layout's selectTab, so a bound pager decides the actual change.
         */
        public void select() {
            this.parent.selectTab(this);
        }
    }

    /**
     * Container of the tab views that also draws the divider and the selection indicator.
     */
    public class SlidingTabStrip extends LinearLayout {
        /**
         * -1 until the first setPositionOffset call or the end of an animation.
         */
        private int selectedPosition = -1;
        /**
         * Fraction of the way from the selected tab to the next one.
         */
        private float indicatorOffset;
        /**
         * Fills the bottom band of dividerHeight px in onDraw.
         */
        private final Paint dividerPaint;
        private int dividerHeight;

        private int selectedIndicatorWidth;

        /**
         * Both must be non-zero for onSizeChanged to install a gradient shader on indicatorPaint.
         */
        private int indicatorStartColor;
        private int indicatorEndColor;
        private RectF indicatorRect;
        private Paint indicatorPaint;
        private int selectedIndicatorHeight;

        /**
         * Current drawn bounds in strip coordinates; -1 hides the indicator.
         */
        private int indicatorLeft = -1;
        private int indicatorRight = -1;

        public SlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, which would hide the divider and indicator.
            setWillNotDraw(false);
            indicatorPaint = new Paint();
            dividerPaint = new Paint();
        }

        public void setSelectedIndicatorHeight(int height) {
            selectedIndicatorHeight = height;
            ViewCompat.postInvalidateOnAnimation(this);
        }

        public void setDividerHeight(int height) {
            dividerHeight = height;
            ViewCompat.postInvalidateOnAnimation(this);
        }

        public void setSelectedIndicatorColor(int color) {
            indicatorPaint.setColor(color);
            ViewCompat.postInvalidateOnAnimation(this);
        }

        public void setSelectedIndicatorWidth(int width) {
            selectedIndicatorWidth = width;
            ViewCompat.postInvalidateOnAnimation(this);
        }

        public void setGradientColors(int startColor, int endColor) {
            indicatorStartColor = startColor;
            indicatorEndColor = endColor;
            ViewCompat.postInvalidateOnAnimation(this);
        }

        public void setDividerColor(int color) {
            dividerPaint.setColor(color);
            ViewCompat.postInvalidateOnAnimation(this);
        }

        /**
         * Ignored while an animation runs so that the animator alone sets the bounds.
         */
        public void setPositionOffset(int position, float offset) {
            if (isAnimationRunning(getAnimation())) {
                return;
            }
            selectedPosition = position;
            indicatorOffset = offset;
            updateIndicatorBounds();
        }

        /**
         * Neighbouring targets start from the current bounds. Farther ones start as a zero-width
         * point 24 dp beyond the target on the side it comes from, so the indicator slides in
         * briefly instead of crossing every tab.
         */
        public void animateIndicator(final int targetPosition, int duration) {
            final boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
            final View targetView = getChildAt(targetPosition);
            final int targetLeft = targetView.getLeft();
            final int targetRight = targetView.getRight();
            final int startLeft;
            final int startRight;

            if (Math.abs(targetPosition - selectedPosition) <= 1) {
                startLeft = indicatorLeft;
                startRight = indicatorRight;
            } else {
                final int offset = dpToPx(DEFAULT_INDICATOR_SLIDE_DP);
                if (targetPosition < selectedPosition) {
                    // We're selecting a tab to the left
                    if (isRtl) {
                        // e.g. LTR, moving right to a tab spanning 300..400 at density 2: start at
                        // 300 - 48 = 252 for both edges.
                        startLeft = startRight = targetLeft - offset;
                    } else {
                        startLeft = startRight = targetRight + offset;
                    }
                } else {
                    // We're selecting a tab to the right
                    if (isRtl) {
                        startLeft = startRight = targetRight + offset;
                    } else {
                        startLeft = startRight = targetLeft - offset;
                    }
                }
            }

            // No animator when the indicator is already in place, and then selectedPosition is not
            // changed either.
            if (startLeft != targetLeft || startRight != targetRight) {
                // Stored in the outer field so that isAnimationRunning sees it.
                indicatorAnimator = ValueAnimator.ofFloat(0, 1);
                indicatorAnimator.setInterpolator(new FastOutSlowInInterpolator());
                indicatorAnimator.setDuration(duration);
                indicatorAnimator
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                final float fraction = animator.getAnimatedFraction();
                                // Each frame sets the edges directly, while selectedPosition keeps
                                // its old value until the end.
                                setIndicatorBounds(interpolateInt(startLeft, targetLeft, fraction),
                                        interpolateInt(startRight, targetRight, fraction));
                            }
                        });
                indicatorAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Once animation completes, set the indicator to be the resting position
                        selectedPosition = targetPosition;
                        indicatorOffset = 0f;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancelling leaves the same resting state as finishing, so the next
                        // offset update starts from the target.
                        selectedPosition = targetPosition;
                        indicatorOffset = 0f;
                    }
                });
                indicatorAnimator.start();
            }

        }

        /**
         * e.g. offset 0.25 between tabs at 0..100 and 100..240: left = 25, right = 60 + 75 = 135.
         */
        private void updateIndicatorBounds() {
            final View selectedTitle = getChildAt(selectedPosition);
            int left;
            int right;
            // A zero width means the tab is not laid out yet, so the indicator is hidden rather
            // than drawn at 0.
            if (selectedTitle != null && selectedTitle.getWidth() > 0) {
                left = selectedTitle.getLeft();
                right = selectedTitle.getRight();
                if (indicatorOffset > 0f && selectedPosition < getChildCount() - 1) {
                    // Draw the selection partway between the tabs
                    View nextTitle = getChildAt(selectedPosition + 1);
                    left = (int) (indicatorOffset * nextTitle.getLeft() + (1.0f - indicatorOffset) * left);
                    right = (int) (indicatorOffset * nextTitle.getRight() + (1.0f - indicatorOffset) * right);
                }
            } else {
                left = -1;
                right = -1;
            }

            setIndicatorBounds(left, right);
        }

        private void setIndicatorBounds(int left, int right) {
            // Only update the bounds if they've changed
            if (left != indicatorLeft || right != indicatorRight) {
                indicatorLeft = left;
                indicatorRight = right;
                // Redraws on the next animation frame rather than at once.
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            // Child positions can change on every layout, so the bounds are recomputed unless an
            // animation owns them.
            if (!isAnimationRunning(getAnimation())) {
                updateIndicatorBounds();
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            if (indicatorPaint == null || indicatorStartColor == 0 || indicatorEndColor == 0) {
                return;
            }

            // Vertical gradient over the bottom band of selectedIndicatorHeight px; it depends on
            // h, so it is rebuilt on every size change.
            indicatorPaint.setShader(new LinearGradient(0, h - selectedIndicatorHeight, 0, h, indicatorStartColor,
                    indicatorEndColor, Shader.TileMode.CLAMP));
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Equal-width centering needs a known strip width, so it is only tried when the width
            // is exact.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {

                if (mode == MODE_FIXED && gravity == GRAVITY_CENTER) {

                    int maxWidth = 0;
                    int childCount = getChildCount();
                    int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    // Find the width of the widest tab
                    for (int i = 0; i < childCount; i++) {
                        View child = getChildAt(i);
                        // An UNSPECIFIED width gives each tab its natural width.
                        child.measure(unspecifiedSpec, heightMeasureSpec);
                        int childWidth = child.getMeasuredWidth();
                        maxWidth = Math.max(maxWidth, childWidth);
                    }
                    // Nothing to equalise when there are no tabs or they have no width.
                    if (maxWidth <= 0) {
                        return;
                    }
                    int padding = 2 * dpToPx(DEFAULT_STRIP_PADDING_DP);

                    // e.g. 3 tabs with the widest at 90 px on a 360 px strip at density 2: 270 <=
                    // 360 - 64, so each gets 90.
                    if (maxWidth * childCount <= getMeasuredWidth() - padding) {
                        // All tabs fit with the width of the widest one
                        for (int i = 0; i < childCount; i++) {
                            View child = getChildAt(i);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                            lp.width = maxWidth;
                            lp.weight = 0;
                        }
                    } else {
                        // Not enough room, fall back to filling the width
                        gravity = GRAVITY_FILL;
                        // This change of gravity lasts for the whole layout; tabs get weight 1 and
                        // width 0 from now on.
                        updateTabLayouts();
                    }

                    // Measures again so the changed layout params take effect.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Bottom divider
            if (dividerHeight > 0) {
                // Spans the full strip width at the bottom, under the indicator.
                canvas.drawRect(0, getHeight() - dividerHeight, this.getWidth(), this.getHeight(), dividerPaint);
            }
            if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
                // A zero indicator height attribute turns drawing off, although the drawn height
                // comes from the bitmap.
                if (selectedIndicatorHeight == 0) {
                    return;
                }

                if (indicatorRect == null) {
                    indicatorRect = new RectF();
                }
                int realSelectedIndicatorWidth = indicatorRight - indicatorLeft;
                // Center the indicator bitmap below the selected tab
                int indicatorOffset = (realSelectedIndicatorWidth - indicatorWidth) / 2;
                // e.g. a 120 px span with a 40 px bitmap gives an offset of 40 and a 40 px rect. A
                // span narrower than the bitmap gets offset 0 and stretches the bitmap to the
                // span.
                if (indicatorOffset < 0) {
                    indicatorOffset = 0;
                }
                indicatorRect.set(indicatorLeft + indicatorOffset, getHeight() - indicatorHeight,
                        indicatorRight - indicatorOffset, getHeight());
                if (indicatorBitmap != null) {
                    // A null source rect draws the whole bitmap scaled into the target rect.
                    canvas.drawBitmap(indicatorBitmap, null, indicatorRect, bitmapPaint);
                }
            }
        }
    }

    /**
     * View of a single tab.
     */
    public class TabView extends LinearLayout implements OnLongClickListener {
        /**
         * The Tab this view shows; the click listener and updateInViewport read it back.
         */
        private final Tab tab;
        private TextView titleView;
        private ImageView titleImageView;
        private TextView redPointNumView;
        private ImageView iconView;
        private View redPointView;
        private View defaultView;
        private View customView;

        private ImageLoadView leftStatusIcon;
        /**
         * Last visibility seen by updateInViewport, used to detect the change to visible.
         */
        private boolean inViewport = false;

        public TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;

            // Background is set per tab, so each view gets its own drawable.
            if (tabBackgroundRes != 0) {
                this.setBackgroundDrawable(getContext().getResources().getDrawable(tabBackgroundRes));
            }

            // Padding comes from the layout only in scrollable mode; other modes rely on weights
            // or equal widths.
            if (mode == MODE_SCROLLABLE) {
                ViewCompat.setPaddingRelative(this, paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
            this.setGravity(Gravity.CENTER);

            // Builds the children at once, so the view is complete before it is added to the
            // strip.
            updateTab();
        }

        public boolean isInViewport() {
            return inViewport;
        }

        public void setInViewport(boolean state) {
            this.inViewport = state;
        }

        public Tab getTab() {
            return tab;
        }

        public TextView getTitleView() {
            return titleView;
        }

        /**
         * Sets the title size between the normal and the selected size.
         *
         * @param offset  scroll progress from 0 to 1
         * @param zoomOut true to grow towards the selected size, false to shrink towards the normal size
         */
        public void animateTextSize(float offset, boolean zoomOut) {
            // Posted, so the size changes on a later pass of the message loop using the offset
            // captured at call time.
            post(new Runnable(){

                @Override
                public void run(){
                    // Grow gives normal + diff * offset and shrink gives selected - diff * offset,
                    // so at offset 1 the two tabs have swapped sizes.
                    float diff = selectedTextSize - normalTextSize;
                    if (zoomOut) {
                        float need = normalTextSize + diff * offset;
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, need);
                    } else {
                        float need = selectedTextSize - diff * offset;
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, need);
                    }
                }
            });

        }

        @Override
        public void setSelected(boolean selected) {
            Logger2.log("", tab.getPosition(), tab.getText(), tab.getUnselectedDrawable() == null, tab.getSelectedDrawable() == null);
            // Read before super.setSelected changes the state.
            final boolean changed = this.isSelected() != selected;
            super.setSelected(selected);
            // ViewGroup.setSelected already passes the state to every child; the explicit calls
            // and the accessibility event run only when becoming selected.
            if (changed && selected) {
                // Make sure we trigger accessibility events for the view enabled
                super.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                if (titleView != null) {
                    titleView.setSelected(selected);
                }
                if (redPointNumView != null) {
                    redPointNumView.setSelected(selected);
                }
                if (iconView != null) {
                    iconView.setSelected(selected);
                }
                if (titleImageView != null) {
                    titleImageView.setSelected(selected);
                }
            }
            // A tab shows either its title text or its title image. An image, when present, hides
            // the text.
            if (titleView != null) {
                if (selected && selectedBold) {
                    titleView.getPaint().setFakeBoldText(true);
                    if (redPointNumView != null) {
                        redPointNumView.getPaint().setFakeBoldText(true);
                    }
                    if (tab.getSelectedDrawable() != null) {
                        titleView.setVisibility(GONE);
                        if (titleImageView != null) {
                            titleImageView.setVisibility(VISIBLE);
                            titleImageView.setImageDrawable(tab.getSelectedDrawable());
                        }
                    } else {
                        titleView.setVisibility(VISIBLE);
                        if (titleImageView != null) {
                            titleImageView.setVisibility(GONE);
                        }
                    }
                } else {
                    titleView.getPaint().setFakeBoldText(false);
                    if (redPointNumView != null) {
                        redPointNumView.getPaint().setFakeBoldText(false);
                    }
                    if (tab.getUnselectedDrawable() != null) {
                        titleView.setVisibility(GONE);
                        if (titleImageView != null) {
                            titleImageView.setVisibility(VISIBLE);
                            titleImageView.setImageDrawable(tab.getUnselectedDrawable());
                        }
                    } else {
                        titleView.setVisibility(VISIBLE);
                        if (titleImageView != null) {
                            titleImageView.setVisibility(GONE);
                        }
                    }
                }

                // Sets a fixed size, which also overrides any blend left by animateTextSize.
                if (normalTextSize > 0 && selectedTextSize > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : normalTextSize);
                }
            }
            // The status icon is only updated on a real change of state.
            if (changed) {
                updateLeftStatusIcon();
            }
        }

        /**
         * Dark replaces the color list with plain white, which drops state colors until called
         * again with false.
         */
        public void setDarkTextColor(boolean dark) {
            if (dark) {
                titleView.setTextColor(Color.WHITE);
            } else {
                if (textColors != null) {
                    titleView.setTextColor(textColors);
                }
            }
        }

        @Override
        public void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
            // e.g. a natural 300 px with a 248 px cap is remeasured at exactly 248, and a natural
            // 40 px with a 64 px minimum at exactly 64.
            super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
            // Clamp the width between the minimum and the resolved maximum width
            if (resolvedMaxWidth != 0 && this.getMeasuredWidth() > resolvedMaxWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(resolvedMaxWidth, MeasureSpec.EXACTLY), origHeightMeasureSpec);
            } else if (tabMinWidth > 0 && this.getMeasuredWidth() < tabMinWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(tabMinWidth, MeasureSpec.EXACTLY), origHeightMeasureSpec);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }

        /**
         * Rebuilds the tab's views from its {@link Tab}.
         */
        public final void updateTab() {
            // A custom view is shown instead of the default view; the default view is hidden, not
            // removed.
            final Tab tab = this.tab;
            View custom = tab.getCustomView();
            if (custom != null) {
                final ViewParent customParent = custom.getParent();
                // A view can have only one parent, so it is detached from any other parent first.
                if (customParent != this) {
                    if (customParent != null) {
                        ((ViewGroup) customParent).removeView(custom);
                    }
                    addView(custom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                this.customView = custom;
                if (defaultView != null) {
                    defaultView.setVisibility(View.GONE);
                }
            } else {
                if (customView != null) {
                    removeView(customView);
                    customView = null;
                }
                Drawable icon = tab.getIconDrawable();
                CharSequence text = tab.getText();
                int badgeCount = tab.getBadgeCount();

                // The default view is inflated once and its child lookups are cached for later
                // refreshes.
                if (defaultView == null) {
                    final int layoutId;
                    if (itemLayoutRes > 0) {
                        layoutId = itemLayoutRes;
                    } else {
                        layoutId = R.layout.uikit_tab_layout_tab_item;
                    }
                    defaultView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);

                    ViewGroup.LayoutParams params = defaultView.getLayoutParams();
                    // Without red points, the item wraps its content.
                    if (!showRedPoint) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    // Index 0 keeps the default view before any other child.
                    addView(defaultView, 0);

                    // The ids may be absent from a custom layout, and the code below checks most
                    // of these views for null.
                    iconView = (ImageView) defaultView.findViewById(R.id.tab_icon);
                    titleView = (TextView) defaultView.findViewById(R.id.tab_title);
                    redPointNumView = (TextView) defaultView.findViewById(R.id.tab_red_point_num);
                    redPointView = defaultView.findViewById(R.id.tab_red_point);
                    titleImageView = (ImageView) defaultView.findViewById(R.id.tab_image_title);
                    leftStatusIcon = (ImageLoadView) defaultView.findViewById(R.id.tab_left_status_icon);

                    titleView.setTextAppearance(getContext(), tabTextAppearance);
                    titleView.setMaxLines(1);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setGravity(Gravity.CENTER);
                    if (textColors != null) {
                        titleView.setTextColor(textColors);
                    }

                    if (titleImageView != null) {
                        titleImageView.setMaxHeight(DensityUtils.dpToPx(getContext(), 18.0F));
                    }

                }


                if (icon != null) {
                    iconView.setImageDrawable(icon);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    if (iconView != null) {
                        iconView.setVisibility(View.GONE);
                        iconView.setImageDrawable(null);
                    }
                }

                Drawable leftIcon = tab.getLeftIcon();
                // Only set when present; a null left icon does not clear the title's compound
                // drawables.
                if (leftIcon != null) {
                    titleView.setCompoundDrawablePadding(tab.getIconPadding());
                    titleView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
                }

                // With no text, the title is hidden and cleared, and the icon or title image
                // carries the tab.
                final boolean hasText = !TextUtils.isEmpty(text);
                if (hasText) {
                    titleView.setText(text);
                    titleView.setContentDescription(tab.getContentDescription());
                    titleView.setVisibility(VISIBLE);
                } else {
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                        titleView.setText(null);
                    }
                }

                // Both views must exist in the item layout for badges to change.
                if (redPointView != null && redPointNumView != null) {
                    if (showRedPoint) {
                        if (badgeCount > 0) {
                            // Show the count
                            redPointView.setVisibility(View.GONE);
                            redPointNumView.setVisibility(View.VISIBLE);
                            // Chooses between the formatter's text and plain digits, based on the
                            // layout's formatRedPoint flag.
                            if (formatRedPoint) {
                                redPointNumView.setText(TextFormatter.formatCountWan(badgeCount));
                            } else {
                                // Without formatting, counts from 1 to 99 appear as digits.
                                redPointNumView.setText(badgeCount > 99 ? "" : String.valueOf(badgeCount));
                            }
                        } else if (badgeCount == Tab.RED_POINT_MODE_POINT || badgeCount == Tab.RED_POINT_MODE_POINT_TOP) {
                            // Show a plain point
                            redPointView.setVisibility(View.VISIBLE);
                            redPointNumView.setVisibility(View.GONE);
                        } else {
                            // Zero and any negative value other than the two point modes hide both
                            // views.
                            redPointView.setVisibility(View.GONE);
                            redPointNumView.setVisibility(View.GONE);
                        }
                    } else {
                        redPointView.setVisibility(View.GONE);
                        redPointNumView.setVisibility(View.GONE);
                    }
                }

                // In top mode the point sits at the top next to the title
                if (redPointView != null && redPointView.getLayoutParams() instanceof LinearLayout.LayoutParams
                        && badgeCount == Tab.RED_POINT_MODE_POINT_TOP) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) redPointView.getLayoutParams();
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.setMargins(DensityUtils.dpToPx(getContext(), 1.5F), 0, 0, 0);
                }

                if(iconView != null) {
                    iconView.setContentDescription(tab.getContentDescription());
                }

                // Without text, a long press is consumed only when a content description exists;
                // otherwise long press is turned off.
                if (!hasText && !TextUtils.isEmpty(tab.getContentDescription())) {
                    setOnLongClickListener(this);
                } else {
                    setOnLongClickListener(null);
                    setLongClickable(false);
                }
            }
        }

        /**
         * Shows the status icon that matches the selection state, if any.
         */
        public void updateLeftStatusIcon() {
            // The item layout may not contain the status icon, and then there is nothing to
            // update.
            if (leftStatusIcon == null) {
                return;
            }
            String selectedIconUrl = this.isSelected() ? tab.getSelectedIconUrl() : tab.getUnselectedIconUrl();
            if (!TextUtils.isEmpty(selectedIconUrl)) {
                // The tag holds the last requested URL, so the same image is not reloaded on each
                // change of selection.
                if (!selectedIconUrl.equals((String) leftStatusIcon.getTag())) {
                    leftStatusIcon.setTag(selectedIconUrl);
                    ImageUtils.loadImageIntoViewWithDefaults(leftStatusIcon, selectedIconUrl);
                }
                leftStatusIcon.setVisibility(VISIBLE);
            } else {
                leftStatusIcon.setVisibility(GONE);
            }
        }

    }

    public interface OnTabClickListener {
        public void onTabClicked(Tab tab);
    }

    @Override
    public int getTabCount() {
        // tabs is a final field set at construction, so this is the list size.
        return tabs != null ? tabs.size() : 0;
    }

    /**
     * Read in updateTab, so it only affects tabs built or refreshed afterwards.
     */
    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    /**
     * Chooses between formatted text and plain digits for counts; read in updateTab.
     */
    public void setFormatRedPoint(boolean formatRedPoint) {
        this.formatRedPoint = formatRedPoint;
    }

    private boolean showRedPoint;

    private boolean formatRedPoint;

    /**
     * getTab throws for an invalid position; the URL is stored on the tab even before a view
     * exists.
     */
    public void setTabLeftIconUrl(int position, String url, boolean isSelected) {
        if (isSelected) {
            getTab(position).setSelectedIconUrl(url);
        } else {
            getTab(position).setUnselectedIconUrl(url);
        }
    }

    /**
     * Read in onMeasure; it only acts in MODE_SCROLLABLE and MODE_FLEXIBLE.
     */
    public void setAutoAdjustSpaceWidth(boolean autoAdjustSpaceWidth) {
        this.autoAdjustSpaceWidth = autoAdjustSpaceWidth;
    }

    /**
     * Drawn by SlidingTabStrip.onDraw; its width is the widest the indicator gets when centered,
     * and its height is the drawn height.
     */
    private Bitmap indicatorBitmap;

    /**
     * Anti-aliased paint used only for drawing the indicator bitmap.
     */
    private Paint bitmapPaint;

    private int indicatorWidth;

    private int indicatorHeight;

    /**
     * The strip is final and set in the constructor, so the null check only guards early calls.
     */
    public void setDark(boolean dark) {
        if (tabStrip == null) {
            return;
        }

        for (int index = 0; index < tabStrip.getChildCount(); index++) {
            View childView = tabStrip.getChildAt(index);
            if (childView instanceof TabView) {
                ((TabView) childView).setDarkTextColor(dark);
            }
        }
    }

    public void setTabShowListener(OnTabShowListener tabShow) {
        this.tabShowListener = tabShow;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * The detector sees every intercepted event, but the scroll view's own decision is returned
     * unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Called before the tab is selected on each click.
     */
    public void setOnTabClickedListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Unlike setTabMode, this does not reapply padding, gravity or tab weights.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reapplies the layout only when the mode actually changes.
     */
    public void setTabMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            applyTabMode();
        }
    }

    /**
     * The local paddingStart hides the field. In scrollable mode it is contentStart minus the tab
     * start padding, floored at 0; e.g. 24 and 16 give 8 px.
     */
    private void applyTabMode() {
        int paddingStart = 0;
        if (mode == MODE_SCROLLABLE) {
            paddingStart = Math.max(0, contentStart - this.paddingStart);
        }

        ViewCompat.setPaddingRelative(tabStrip, paddingStart, 0, 0, 0);
        // Flexible mode keeps whatever gravity the strip already has.
        switch (mode) {
            case MODE_FIXED:
                tabStrip.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case MODE_SCROLLABLE:
                tabStrip.setGravity(Gravity.LEFT);
                break;
        }

        updateTabLayouts();
    }

    /**
     * Brings every existing tab in line with the current mode: padding in scrollable mode, and
     * weights in every mode.
     */
    private void updateTabLayouts() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            if (mode == MODE_SCROLLABLE) {
                ViewCompat.setPaddingRelative(child, paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            applyTabWeight(lp);
            // The changed params only take effect after a new layout pass.
            child.requestLayout();
        }
    }
}
