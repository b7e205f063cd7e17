// Stand-in for Material's TabLayout: a horizontal row of tabs (text and icon, or a custom view)
// that scrolls when the tabs are wider than the view (MODE_SCROLLABLE) or shares the width among
// them (MODE_FIXED). A tap selects a tab; the listeners hear of selection, unselection and
// reselection; a line under the selected tab marks it. setupWithViewPager makes one tab per page of
// a ViewPager, titled by the adapter, and keeps tab and page in step both ways.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final SlidingTabStrip strip;
    private Tab selectedTab;
    private int mode = MODE_FIXED;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener pagerTabListener;
    private ColorStateList tabTextColors;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        strip = new SlidingTabStrip(context);
        super.addView(strip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (attrs != null) {
            String tabMode = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "tabMode");
            if ("scrollable".equals(tabMode) || "0".equals(tabMode)) {
                mode = MODE_SCROLLABLE;
            }
        }
        applyMode();
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tabs.add(position, tab);
        for (int i = position; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        strip.addView(tab.view, position, tabLayoutParams());
        if (setSelected) {
            tab.select();
        }
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        for (Tab tab : tabs) {
            tab.position = Tab.INVALID_POSITION;
        }
        tabs.clear();
        selectedTab = null;
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onTabReselected(current);
                }
            }
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        if (tab != null) {
            scrollToTab(tab.getPosition());
        }
        strip.invalidate();
        if (current != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onTabSelected(tab);
            }
        }
    }

    /** The indicator always follows the selected tab here, so both forms select the same way. */
    public void selectTab(Tab tab, boolean updateIndicator) {
        selectTab(tab);
    }

    /** Text colour of the plain tabs: normal, and when selected. */
    public void setTabTextColors(int normalColor, int selectedColor) {
        tabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
        for (Tab t : tabs) {
            t.view.update();
        }
    }

    /** Scrolls so that the tab at the position (plus an offset toward the next one) is centred. */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        View tabView = strip.getChildAt(position);
        if (tabView == null) {
            return;
        }
        View next = strip.getChildAt(position + 1);
        float x = tabView.getLeft() + tabView.getWidth() / 2f;
        if (next != null) {
            x += (next.getLeft() + next.getWidth() / 2f - x) * positionOffset;
        }
        scrollTo((int) (x - getWidth() / 2f), 0);
        if (updateSelectedText) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setSelected(i == Math.round(position + positionOffset));
            }
        }
    }

    private void scrollToTab(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                setScrollPosition(position, 0f, false);
            }
        });
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        if (pageChangeListener != null && this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (pagerTabListener != null) {
            listeners.remove(pagerTabListener);
            pagerTabListener = null;
        }
        this.viewPager = viewPager;
        removeAllTabs();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
        if (count > 0) {
            selectTab(getTabAt(Math.min(viewPager.getCurrentItem(), count - 1)));
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setScrollPosition(position, positionOffset, false);
            }

            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null && getSelectedTabPosition() != position) {
                    selectTab(tab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(pagerTabListener);
    }

    public void setTabMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            applyMode();
        }
    }

    public int getTabMode() {
        return mode;
    }

    private void applyMode() {
        setFillViewport(mode == MODE_FIXED);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mode == MODE_FIXED) {
            lp.width = 0;
            lp.weight = 1;
        }
        return lp;
    }

    public void setSelectedTabIndicatorHeight(int height) {
        strip.indicatorHeight = height;
        strip.invalidate();
    }

    public void setSelectedTabIndicator(Drawable drawable) {
        strip.indicator = drawable;
        strip.invalidate();
    }

    public void setSelectedTabIndicator(int drawableRes) {
        setSelectedTabIndicator(drawableRes != 0 ? getContext().getDrawable(drawableRes) : null);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        public static final int INVALID_POSITION = -1;

        public TabLayout parent;
        public TabView view;
        private Object tag;
        private CharSequence text;
        private Drawable icon;
        private View customView;
        private int position = INVALID_POSITION;

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            update();
            return this;
        }

        public Tab setText(int resId) {
            return setText(parent.getResources().getText(resId));
        }

        public Drawable getIcon() {
            return icon;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            update();
            return this;
        }

        public Tab setIcon(int resId) {
            return setIcon(parent.getContext().getDrawable(resId));
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            this.customView = view;
            update();
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            return setCustomView(LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false));
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == position && position != INVALID_POSITION;
        }

        private void update() {
            if (view != null) {
                view.update();
            }
        }
    }

    /** The view of one tab: its custom view, or an icon above a line of text. */
    public final class TabView extends LinearLayout {
        private final Tab tab;
        private final ImageView iconView;
        private final TextView textView;
        private View shownCustomView;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
            iconView = new ImageView(context);
            textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabView.this.tab.select();
                }
            });
            update();
        }

        public Tab getTab() {
            return tab;
        }

        void update() {
            View custom = tab.getCustomView();
            if (custom != shownCustomView) {
                if (shownCustomView != null) {
                    removeView(shownCustomView);
                }
                if (custom != null) {
                    if (custom.getParent() instanceof ViewGroup) {
                        ((ViewGroup) custom.getParent()).removeView(custom);
                    }
                    addView(custom);
                }
                shownCustomView = custom;
            }
            boolean plain = custom == null;
            iconView.setImageDrawable(tab.getIcon());
            iconView.setVisibility(plain && tab.getIcon() != null ? VISIBLE : GONE);
            textView.setText(tab.getText());
            if (tabTextColors != null) {
                textView.setTextColor(tabTextColors);
            }
            textView.setVisibility(plain && !TextUtils.isEmpty(tab.getText()) ? VISIBLE : GONE);
        }
    }

    /** The row the tab views sit in; draws the indicator under the selected one. */
    private final class SlidingTabStrip extends LinearLayout {
        int indicatorHeight;
        int indicatorColor = Color.BLACK;
        Drawable indicator;

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View selected = selectedTab == null ? null : getChildAt(selectedTab.getPosition());
            if (selected == null || indicatorHeight <= 0) {
                return;
            }
            int top = getHeight() - indicatorHeight;
            if (indicator != null) {
                indicator.setBounds(selected.getLeft(), top, selected.getRight(), getHeight());
                indicator.draw(canvas);
            } else {
                android.graphics.Paint paint = new android.graphics.Paint();
                paint.setColor(indicatorColor);
                canvas.drawRect(selected.getLeft(), top, selected.getRight(), getHeight(), paint);
            }
        }
    }
}
