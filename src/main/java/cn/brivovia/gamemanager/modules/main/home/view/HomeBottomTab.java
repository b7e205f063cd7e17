/*
 * Renders the home screen's bottom navigation bar. setupItemViews, or its async variant, takes a
 * list of TabItem, inflates one weighted child view per tab and files each tab's label, icon,
 * Lottie icon, image, red point and guide views in maps keyed by tabId. Selection is tracked by
 * currentIndex: setSelectIndex redraws every tab as unselected and then the chosen one as
 * selected, playing its Lottie icon and switching its image to the select URL. Clicks and
 * selectTab notify registered TabSelectListeners, updateTabsMatching redraws tabs a TabFilter
 * accepts, and other methods toggle red points, custom tips, guide animations and dark colors. The
 * view maps, apart from the lazily inflated guide views, are built only by setupItemViews, so
 * updateTab needs it to have run for the tab.
 */
package cn.brivovia.gamemanager.modules.main.home.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.grayscale.GrayScaleViews;
import app.threads2.TaskExecutors;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.model.pojo.BottomTabInfo;
import cn.brivovia.library.config.MourningDayConfig;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.DrawableUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HomeBottomTab extends LinearLayout implements View.OnClickListener {
    /**
     * The tip view last placed by showCustomTips, kept so a later call can detach it from
     * whichever tab holds it.
     */
    private View customTipsView;
    /**
     * Set by setDark; chooses the text color of unselected labels both in setDark and in
     * setTabUnselectedStyle.
     */
    private boolean isDark = false;
    /**
     * Tabs in display order; a position here is the index used by currentIndex, setSelectIndex and
     * the listeners.
     */
    private List<TabItem> tabInfos;
    private List<TabSelectListener> tabSelectListeners;
    /**
     * Insertion order matches tabInfos because both are filled in the same loop of setupItemViews,
     * which lets indexOfView turn a clicked view into a tab index by counting entries.
     */
    private LinkedHashMap<String, View> tabViews;
    private HashMap<String, RTLottieAnimationView> iconAnimViews;
    private HashMap<String, ImageView> svgIconViews;
    /**
     * Holds the static icon drawable only for tabs whose iconResId is above 0; setDark tints
     * these.
     */
    private HashMap<String, Drawable> iconDrawables;
    private HashMap<String, ImageLoadView> imageIconViews;
    private HashMap<String, TextView> labelViews;
    private HashMap<String, View> redPointViews;
    /**
     * Filled lazily, the first time a tab shows its guide animation.
     */
    private HashMap<String, LottieAnimationView> guidAnimViews;
    /**
     * Position of the selected tab, starting at 0; setupItemViews does not reset it.
     */
    public int currentIndex = 0;
    /**
     * Within this class it only sets the initial capacity of the list and the maps.
     */
    public final int maxTabCount = 5;

    /**
     * Fixed description of one tab plus changeable parts: the server-driven itemInfo, an optional
     * url, and the guide flag and Lottie JSON.
     */
    public static class TabItem {
        public final int iconResId;
        public final int imageResId;
        public final String imageUrl;
        public final String animResName;
        public Bundle extra;
        public final String tabName;
        public final String tabId;
        private BottomTabInfo.BottomTabItemInfo itemInfo;
        public final String selectIconUrl;
        public final String unselectIconUrl;
        private String url;

        public boolean showGuid = false;
        public String guidLottieJson;

        public TabItem(String tabId, String tabName, int iconResId, String animResName,
                       int imageResId, String imageUrl,
                       String selectIconUrl, String unselectIconUrl) {
            this.tabId = tabId;
            this.tabName = tabName;
            this.iconResId = iconResId;
            this.animResName = animResName;
            this.imageResId = imageResId;
            this.imageUrl = imageUrl;
            this.selectIconUrl = selectIconUrl;
            this.unselectIconUrl = unselectIconUrl;

            // Only a non-empty select icon URL gives the tab its own itemInfo with the name and
            // both URLs; otherwise itemInfo stays null until setItemInfo, and updateTabContent
            // then changes nothing for this tab.
            if (!TextUtils.isEmpty(selectIconUrl)) {
                itemInfo = new BottomTabInfo.BottomTabItemInfo();
                itemInfo.tabText = tabName;
                itemInfo.unSelectImage = unselectIconUrl;
                itemInfo.selectImage = selectIconUrl;
            }
        }

        public BottomTabInfo.BottomTabItemInfo getItemInfo() {
            return itemInfo;
        }

        public void setItemInfo(BottomTabInfo.BottomTabItemInfo info) {
            this.itemInfo = info;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public boolean equals(Object o) {
            // refreshTab depends on this through List.indexOf; itemInfo takes part, so setItemInfo
            // changes which items compare equal.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TabItem tabItem = (TabItem) o;

            if (tabId != null ? !tabId.equals(tabItem.tabId) : tabItem.tabId != null) return false;
            if (iconResId != tabItem.iconResId) return false;
            if (selectIconUrl != null ? !selectIconUrl.equals(tabItem.selectIconUrl) : tabItem.selectIconUrl != null)
                return false;
            if (tabName != null ? !tabName.equals(tabItem.tabName) : tabItem.tabName != null)
                return false;
            if (animResName != null ? !animResName.equals(tabItem.animResName) : tabItem.animResName != null)
                return false;
            return itemInfo != null ? itemInfo.equals(tabItem.itemInfo) : tabItem.itemInfo == null;
        }

        @Override
        public int hashCode() {
            return Objects.hash(tabId, tabName, iconResId, animResName, selectIconUrl, showGuid, guidLottieJson, itemInfo);
        }

        public static BottomTabInfo.BottomTabItemInfo infoOf(TabItem tabItem) {
            return tabItem.itemInfo;
        }
    }

    /**
     * Decides whether a tab must be redrawn; an implementation may change the item before
     * returning true, as the filter from BottomTabFactory does.
     */
    public interface TabFilter {
        boolean matches(TabItem tabItem);
    }

    /**
     * 根据 filter 更新匹配的 Tab
     *
     * @param filter 根据filter来过滤和刷新Tab.
     */
    public void updateTabsMatching(TabFilter filter) {
        if (filter == null) {
            return;
        }
        // Each matching tab is redrawn in place with its selected state kept; tabs that do not
        // match are left alone.
        final int size = tabInfos.size();
        for (int i = 0; i < size; i++) {
            TabItem tabItem = tabInfos.get(i);
            if (filter.matches(tabItem)) {
                refreshTab(tabItem);
            }
        }
    }

    public void refreshTab(TabItem tabItem) {
        // indexOf returns the first equal item; an item not in the list gives -1, which never
        // equals currentIndex, so it is drawn unselected.
        int index = tabInfos.indexOf(tabItem);
        updateTab(tabItem, currentIndex == index);
    }

    public interface TabSelectListener {
        void onTabSelected(int index, TabItem tabItem);
    }

    /**
     * All four constructors create the same empty list and maps, sized by maxTabCount, and then
     * call initView.
     */
    public HomeBottomTab(Context context) {
        super(context);
        tabInfos = new ArrayList<>(maxTabCount);
        tabViews = new LinkedHashMap<>(maxTabCount);
        iconAnimViews = new HashMap<>(maxTabCount);
        svgIconViews = new HashMap<>(maxTabCount);
        iconDrawables = new HashMap<>(maxTabCount);
        imageIconViews = new HashMap<>(maxTabCount);
        labelViews = new HashMap<>(maxTabCount);
        redPointViews = new HashMap<>(maxTabCount);
        guidAnimViews = new HashMap<>(maxTabCount);
        initView();
    }

    public HomeBottomTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tabInfos = new ArrayList<>(maxTabCount);
        tabViews = new LinkedHashMap<>(maxTabCount);
        iconAnimViews = new HashMap<>(maxTabCount);
        svgIconViews = new HashMap<>(maxTabCount);
        iconDrawables = new HashMap<>(maxTabCount);
        imageIconViews = new HashMap<>(maxTabCount);
        labelViews = new HashMap<>(maxTabCount);
        redPointViews = new HashMap<>(maxTabCount);
        guidAnimViews = new HashMap<>(maxTabCount);
        initView();
    }

    public HomeBottomTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabInfos = new ArrayList<>(maxTabCount);
        tabViews = new LinkedHashMap<>(maxTabCount);
        iconAnimViews = new HashMap<>(maxTabCount);
        svgIconViews = new HashMap<>(maxTabCount);
        iconDrawables = new HashMap<>(maxTabCount);
        imageIconViews = new HashMap<>(maxTabCount);
        labelViews = new HashMap<>(maxTabCount);
        redPointViews = new HashMap<>(maxTabCount);
        guidAnimViews = new HashMap<>(maxTabCount);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeBottomTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tabInfos = new ArrayList<>(maxTabCount);
        tabViews = new LinkedHashMap<>(maxTabCount);
        iconAnimViews = new HashMap<>(maxTabCount);
        svgIconViews = new HashMap<>(maxTabCount);
        iconDrawables = new HashMap<>(maxTabCount);
        imageIconViews = new HashMap<>(maxTabCount);
        labelViews = new HashMap<>(maxTabCount);
        redPointViews = new HashMap<>(maxTabCount);
        guidAnimViews = new HashMap<>(maxTabCount);
        initView();
    }

    public void initView() {
        // setupItemViews removes all children before adding tabs, so this inflated content is
        // dropped once tabs are built.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_bottom_tab, this, true);
        setBackgroundColor(Color.WHITE);

        // With the mourning-day config enabled, the whole bar is drawn in grayscale.
        if(MourningDayConfig.isEnabled()){
            GrayScaleViews.applyGrayScale(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the stored selection each time the bar is attached; with no tabs yet,
        // setSelectIndex returns without effect.
        setSelectIndex(getCurrentIndex());
    }

    @Override
    public void onClick(View v) {
        // With no listener registered a click does nothing at all, not even change the selection.
        if (tabSelectListeners == null) {
            return;
        }
        final int index = indexOfView(v);
        if (index == -1) {
            return;
        }
        // Clicking the tab that is already selected skips the redraw but still notifies every
        // listener.
        if (currentIndex != index) {
            setSelectIndex(index);
        }
        TabItem tabItem = tabInfos.get(index);
        for (TabSelectListener listener : tabSelectListeners) {
            listener.onTabSelected(index, tabItem);
        }
    }

    /**
     * 设置 底栏 的选中索引
     *
     * @param newIndex position
     */
    public void setSelectIndex(int newIndex) {
        // Out-of-range indexes, which means any index while there are no tabs, are ignored and
        // currentIndex stays as it was.
        if (newIndex < 0 || newIndex >= tabInfos.size()) {
            return;
        }
        TabItem tabItem = tabInfos.get(newIndex);
        if (tabItem == null) {
            return;
        }
        currentIndex = newIndex;
        // Every tab is drawn unselected first and the chosen one is then drawn selected, so
        // exactly one tab ends up selected, and the chosen tab is updated twice.
        refreshUnselectedTabs();
        updateTab(tabItem, true);
    }

    /**
     * 设置 Tab 的选中样式，带动画
     *
     * @param selectView 文字标签
     * @param iconAnim   icon资源
     * @param iconView   icon资源
     */
    public void setTabSelectedStyle(TextView selectView, RTLottieAnimationView iconAnim, ImageView iconView) {
        selectView.setSelected(true);
        selectView.setTextColor(ColorUtils.colorAccent);

        // While selected, the Lottie icon stands in for the static icon: it is shown and played,
        // and the static icon is hidden.
        iconAnim.setVisibility(VISIBLE);
        if (iconAnim.isAnimating()) {
            iconAnim.cancelAnimation();
        }
        iconAnim.playAnimation();

        iconView.setSelected(true);
        iconView.setVisibility(GONE);
    }

    /**
     * 设置 Tab 的未选中样式
     *
     * @param unselectedView 文字标签
     * @param iconAnim       icon资源
     * @param iconView       icon资源
     */
    public void setTabUnselectedStyle(TextView unselectedView, RTLottieAnimationView iconAnim, ImageView iconView) {
        unselectedView.setSelected(false);
        // Must use the same color pair as setDark, which recolors only labels that are not
        // selected.
        unselectedView.setTextColor(isDark ? ColorUtils.colorLine : ColorUtils.colorTextSecondary);

        if (iconAnim.isAnimating()) {
            iconAnim.cancelAnimation();
        }
        // Rewinding to progress 0 and hiding the animation leaves the static icon as the only icon
        // shown for this tab.
        iconAnim.setProgress(0.f);
        iconAnim.setVisibility(INVISIBLE);

        iconView.setSelected(false);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * 异步绘制Tab
     */
    public void setupItemViewsAsync(final List<TabItem> newTabs) {
        // Null or empty input keeps the current tabs. tabInfos is replaced, the maps are cleared,
        // and tab views and map entries are built on the main thread, posted from a background one.
        if (newTabs == null || newTabs.isEmpty()) {
            return;
        }
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Tab state and views are read on the main thread, so they are rebuilt there.
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        setupItemViews(newTabs);
                    }
                });
            }
        });
    }


    /**
     * 绘制所有Tab
     */
    public void setupItemViews(List<TabItem> tabs) {
        // Null or empty input keeps the current tabs and views as they are.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // 如果原来有tab的View，则先删除
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Every per-tab map is cleared so that no entry for a dropped tabId survives; guide views
        // are inflated again on demand.
        tabViews.clear();
        iconAnimViews.clear();
        svgIconViews.clear();
        iconDrawables.clear();
        imageIconViews.clear();
        labelViews.clear();
        redPointViews.clear();
        guidAnimViews.clear();

        tabInfos.clear();
        // The caller's list is copied into tabInfos, but the TabItem objects themselves are
        // shared.
        tabInfos.addAll(tabs);

        final int size = tabInfos.size();
        for (int i = 0; i < size; i++) {
            final TabItem tabItem = tabInfos.get(i);
            // No selection style is applied here, so the selected state only appears after
            // setSelectIndex or the next attach.
            addTabToLayout(createTabView(tabItem), size);
        }
    }

    private void addTabToLayout(View tabView, int size) {
        // Zero width with weight 1 splits the bar evenly, e.g. four tabs each take a quarter of
        // its width.
        LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1;
        addView(tabView, lp);
    }

    private void updateTab(TabItem tabItem, boolean setSelected) {
        String tabId = tabItem.tabId;

        // The views come from maps keyed by tabId, so the tab must have been built by
        // setupItemViews.
        TextView labelView = labelViews.get(tabId);
        ImageView iconView = svgIconViews.get(tabId);
        RTLottieAnimationView iconAnim = iconAnimViews.get(tabId);

        if (!TextUtils.isEmpty(tabItem.animResName)) {
            iconAnim.setAnimation(tabItem.animResName);
        }
        if (setSelected) {
            setTabSelectedStyle(labelView, iconAnim, iconView);
        } else {
            setTabUnselectedStyle(labelView, iconAnim, iconView);
        }
        // Server-provided text and icon URLs are applied after the style, replacing the label set
        // at creation.
        updateTabContent(setSelected, tabItem);
        setTabWithGuid(tabItem);
    }

    private View createTabView(TabItem tabItem) {
        // Inflated without a parent; addTabToLayout supplies the layout params.
        View view = AsyncInflateManager.getInstance()
                .inflate(getContext(), R.layout.view_home_bottom_tab_item, null, false);
        // Every tab view shares this bar as its click listener; onClick maps the view back to an
        // index.
        view.setOnClickListener(this);
        tabViews.put(tabItem.tabId, view);

        RTLottieAnimationView iconAnim = view.findViewById(R.id.anim_tab_icon);
        if (!TextUtils.isEmpty(tabItem.animResName)) {
            iconAnim.setAnimation(tabItem.animResName);
        }
        iconAnimViews.put(tabItem.tabId, iconAnim);

        ImageView iconView = view.findViewById(R.id.svg_tab_icon);
        svgIconViews.put(tabItem.tabId, iconView);
        // The static icon and its drawable are kept only for a positive iconResId; otherwise the
        // icon stays hidden and setDark skips it.
        if (tabItem.iconResId > 0) {
            iconView.setImageResource(tabItem.iconResId);
            iconView.setVisibility(VISIBLE);
            iconDrawables.put(tabItem.tabId, iconView.getDrawable());

        } else {
            iconView.setVisibility(GONE);
        }

        ImageLoadView imageView = view.findViewById(R.id.image_tab_icon);
        imageIconViews.put(tabItem.tabId, imageView);
        // The image icon is shown for a local resource or a non-empty imageUrl; with a URL nothing
        // is loaded here, since updateTabContent loads images from itemInfo's URLs.
        if (tabItem.imageResId > 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), tabItem.imageResId));
            imageView.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(tabItem.imageUrl)) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

        View redPointView = view.findViewById(R.id.view_tab_red_point);
        redPointViews.put(tabItem.tabId, redPointView);

        TextView labelView = view.findViewById(R.id.tv_tab_label);
        if (!TextUtils.isEmpty(tabItem.tabName)) {
            labelView.setText(tabItem.tabName);
        }
        labelViews.put(tabItem.tabId, labelView);
        return view;
    }


    /**
     * 在指定 Tab 上显示自定义提示，并隐藏所有红点
     *
     * @param tabId tabId
     * @param tips  提示 View
     */
    public void showCustomTips(String tabId, View tips) {
        // Every red point is hidden first, even when tabId has no tab view.
        for (View itemView : redPointViews.values()) {
            itemView.setVisibility(View.GONE);
        }
        final View parent = getTabView(tabId);
        if (parent == null) {
            return;
        }
        // The same tips view, while it has any parent, is left where it is and not added again.
        if (customTipsView == tips && customTipsView.getParent() != null) {
            return;
        }
        // Only one tips view is kept: the previous one is removed from its parent before the new
        // one is added.
        if (customTipsView != null) {
            if (customTipsView.getParent() != null && customTipsView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customTipsView.getParent()).removeView(customTipsView);
            }
        }
        FrameLayout tipsLayout = parent.findViewById(R.id.view_tab_custom_tips_layout);
        tipsLayout.addView(tips);
        customTipsView = tips;
    }

    public void selectTab(String tabId) {
        // An unknown tabId leaves index at 0, so the first tab is selected.
        int index = 0;
        for (int i = 0; i < tabInfos.size(); i++) {
            TabItem item = tabInfos.get(i);
            if (item.tabId.equals(tabId)) {
                index = i;
                break;
            }
        }
        TabItem tabItem = tabInfos.get(index);
        if (tabItem == null) {
            return;
        }
        setSelectIndex(index);
        // Unlike onClick, the selection changes even with no listener, and listeners are notified
        // even when the tab was already selected.
        if (tabSelectListeners == null) {
            return;
        }
        for (TabSelectListener listener : tabSelectListeners) {
            listener.onTabSelected(index, tabItem);
        }
    }

    public void clearCustomTips(String tabId) {
        final View parent = getTabView(tabId);
        if (parent == null) return;
        FrameLayout tipsLayout = parent.findViewById(R.id.view_tab_custom_tips_layout);
        // The stored reference is dropped only when the current tips view sits in this tab's
        // layout; that layout is emptied either way.
        if (customTipsView != null && customTipsView.getParent() == tipsLayout) {
            customTipsView = null;
        }
        tipsLayout.removeAllViews();
    }

    private void setTabWithGuid(TabItem tabItem) {
        // May be null here; showGuidAnim inflates the guide on first use and hideGuidAnim ignores
        // null.
        LottieAnimationView lottieAnimationView = guidAnimViews.get(tabItem.tabId);
        if (tabItem.showGuid) {
            showGuidAnim(lottieAnimationView, tabItem);
        } else {
            hideGuidAnim(lottieAnimationView);
        }
    }

    public void addTabSelectListener(TabSelectListener listener) {
        // The list is created on first add; adding the same listener twice makes it notified
        // twice.
        if (tabSelectListeners == null) {
            tabSelectListeners = new ArrayList<>();
        }
        tabSelectListeners.add(listener);
    }

    /**
     * 这里面分了Dark模式和Light模式
     *
     * @param isDark isDark
     */
    public void setDark(boolean isDark) {
        // Passing the current value returns early, so repeated calls do no work.
        if (isDark == this.isDark) {
            return;
        }
        this.isDark = isDark;

        setBackgroundColor(isDark ? ColorUtils.colorTextPrimary : ColorUtils.colorWhite);
        // Every cached static drawable is tinted, then the unselected ones are invalidated so they
        // redraw with the new tint; only unselected labels get the new text color, since the
        // selected label keeps the accent color.
        applyIconTint(isDark ? ColorUtils.colorHint : ColorUtils.colorDark);
        invalidateUnselectedIcons();

        setTextColor(isDark ? ColorUtils.colorLine : ColorUtils.colorTextSecondary);
    }

    /**
     * 隐藏指定 Tab 的红点，返回红点是否由可见变为隐藏
     */
    public boolean hideRedPoint(String tabId) {
        boolean result = false;
        View redPointView = redPointViews.get(tabId);
        if (redPointView != null && redPointView.getVisibility() == View.VISIBLE) {
            redPointView.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    public List<TabItem> getTabInfoList() {
        // Returns the live list, not a copy, so changing it changes the tabs the bar indexes.
        return tabInfos;
    }

    /**
     * 返回指定 tabId 的 Tab View
     */
    @Nullable
    public View getTabView(String tabId) {
        if (tabViews.containsKey(tabId)) {
            return tabViews.get(tabId);
        }
        return null;
    }

    @Nullable
    public TabItem getTabInfo(String tabId) {
        // Linear search in display order; null when no tab has this id.
        for (TabItem tabItem : tabInfos) {
            if (tabId.equals(tabItem.tabId)) {
                return tabItem;
            }
        }
        return null;
    }

    /**
     * 返回Tab当前位置，从 0 开始
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Nullable
    public View getRedPointView(String tabId) {
        return redPointViews.get(tabId);
    }

    private int indexOfView(View view) {
        // Counts entries in tabViews' insertion order until the clicked view is found, e.g. a
        // click on the third tab view returns 2, which is also its index in tabInfos; -1 when none
        // matches.
        int result = 0;
        for (Map.Entry<String, View> entry : tabViews.entrySet()) {
            if (entry.getValue().equals(view)) {
                return result;
            }
            result++;
        }
        return -1;
    }

    public int indexOfTab(String tabId) {
        // Returns -1 for an unknown id, unlike selectTab, which falls back to index 0.
        final int size = tabInfos.size();
        for (int i = 0; i < size; i++) {
            TabItem item = tabInfos.get(i);
            if (item.tabId.equals(tabId)) {
                return i;
            }
        }
        return -1;
    }

    public void showRedPoint(String tabId) {
        View redPointView = redPointViews.get(tabId);
        if (redPointView != null) {
            redPointView.setVisibility(View.VISIBLE);
        }
    }

    public void showOnlyRedPoint(String tabId) {
        // Shows the red point of tabId and hides every other one; an unknown id hides them all.
        for (String key : redPointViews.keySet()) {
            View redPointView = redPointViews.get(key);
            if (redPointView != null) {
                redPointView.setVisibility(key.equals(tabId) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private LottieAnimationView inflateGuidView(TabItem tabItem) {
        View view = tabViews.get(tabItem.tabId);
        if (view != null) {
            // A ViewStub leaves the hierarchy once inflated, so it is found only the first time;
            // after that the Lottie view is reached directly by its id.
            ViewStub guidStub = view.findViewById(R.id.viewStubGuid);
            if (guidStub != null) {
                guidStub.inflate();
            }

            LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottieViewGuid);
            guidAnimViews.put(tabItem.tabId, lottieAnimationView);
            return lottieAnimationView;
        }
        // A tab with no view gets no guide view.
        return null;
    }

    private void showGuidAnim(LottieAnimationView lottieAnimationView, TabItem tabItem) {
        // Without guide JSON nothing is shown, even when showGuid is true.
        if (TextUtils.isEmpty(tabItem.guidLottieJson)) {
            return;
        }
        if (lottieAnimationView == null) {
            lottieAnimationView = inflateGuidView(tabItem);
        }
        if (lottieAnimationView == null) {
            return;
        }
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.setAnimation(tabItem.guidLottieJson);
        // Only a guide that is not already playing is started, with a 200 ms fade in from fully
        // transparent.
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.playAnimation();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lottieAnimationView, "alpha", 0.f, 1.f);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        }
    }

    private void hideGuidAnim(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            return;
        }
        // The inflated view stays cached in guidAnimViews, so showing it again needs no new
        // inflation.
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }


    private void updateTabContent(boolean setSelected, TabItem tabItem) {
        // Tabs without itemInfo keep the label and image set at creation.
        BottomTabInfo.BottomTabItemInfo info = tabItem.infoOf(tabItem);
        if (info == null) {
            return;
        }
        TextView labelView = labelViews.get(tabItem.tabId);
        if (labelView != null && !TextUtils.isEmpty(info.tabText)) {
            labelView.setText(info.tabText);
        }

        ImageLoadView imageIconVIew = imageIconViews.get(tabItem.tabId);
        if (imageIconVIew != null) {
            // The URL follows the selection, e.g. a selected tab loads selectImage and an
            // unselected one unSelectImage; an empty URL hides the image icon.
            String iconUrl = getIconUrl(setSelected, info);
            if (TextUtils.isEmpty(iconUrl)) {
                imageIconVIew.setVisibility(GONE);
            } else {
                imageIconVIew.setVisibility(VISIBLE);
                imageIconVIew.setImageUrl(iconUrl);
            }
        }
    }

    private String getIconUrl(boolean setSelect, BottomTabInfo.BottomTabItemInfo info) {
        if (info == null) {
            return "";
        }
        if (setSelect) {
            return info.selectImage;
        } else {
            return info.unSelectImage;
        }
    }

    private void setTextColor(int color) {
        for (TextView labelView : labelViews.values()) {
            if (labelView.isSelected()) {
                continue;
            }
            labelView.setTextColor(color);
        }
    }

    private void applyIconTint(int color) {
        for (Drawable iconDrawable : iconDrawables.values()) {
            if (iconDrawable != null) {
                DrawableUtils.tint(iconDrawable, color);
            }
        }
    }

    private void invalidateUnselectedIcons() {
        for (String tabId : svgIconViews.keySet()) {
            ImageView iconView = svgIconViews.get(tabId);
            if (!iconView.isSelected()) {
                Drawable iconDrawable = iconDrawables.get(tabId);
                if (iconDrawable != null) {
                    iconDrawable.invalidateSelf();
                }
            }
        }
    }

    /**
     * Draws every tab unselected, including the one setSelectIndex selects right after.
     */
    private void refreshUnselectedTabs() {
        final int size = tabInfos.size();
        for (int i = 0; i < size; i++) {
            updateTab(tabInfos.get(i), false);
        }
    }
}
