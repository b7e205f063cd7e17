package cn.brivovia.library.uikit.generic.IconPageIndicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pageicon.PageIconProvider;

/**
 * A scrolling row of tabs under a ViewPager. An adapter that is a PageIconProvider gives one icon
 * tab per group of pages (several pages can share a tab); any other adapter gets one dot per page.
 * The tab of the current page is selected; tapping a tab reports it to the item click listener.
 */
public class IconPageIndicator extends HorizontalScrollView {

    public interface OnIconItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnIconTabChangedListener {
        void onTabChanged(int position);
    }

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener outerListener;
    private OnIconItemClickListener itemClickListener;
    private OnIconTabChangedListener tabChangedListener;
    private boolean needFillScreen;
    private int selectedTab = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (outerListener != null) {
                outerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(tabOfPage(position));
            if (outerListener != null) {
                outerListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (outerListener != null) {
                outerListener.onPageScrollStateChanged(state);
            }
        }
    };

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setGravity(Gravity.CENTER);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsNeedFillScreen(boolean needFillScreen) {
        this.needFillScreen = needFillScreen;
        setFillViewport(needFillScreen || isFillViewport());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.outerListener = listener;
    }

    public void setOnItemClickListener(OnIconItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnTabChangedListener(OnIconTabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
            selectTab(tabOfPage(item));
        }
    }

    private int tabOfPage(int page) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof PageIconProvider) {
            return ((PageIconProvider) adapter).getPageIconIndex(page);
        }
        return page;
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        selectedTab = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        boolean icons = adapter instanceof PageIconProvider;
        int count = icons ? ((PageIconProvider) adapter).getPageIconsCount() : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = null;
            if (icons) {
                PageIconProvider provider = (PageIconProvider) adapter;
                tab = provider.getCustomIconView(i);
                if (tab == null && provider.getPageIconResId(i) != 0) {
                    ImageView image = new ImageView(getContext());
                    image.setImageResource(provider.getPageIconResId(i));
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    tab = image;
                }
            }
            LinearLayout.LayoutParams lp;
            if (tab == null) {
                tab = new View(getContext());
                int dot = (int) (6 * density);
                lp = new LinearLayout.LayoutParams(dot, dot);
                lp.setMargins(dot / 2, dot, dot / 2, dot);
            } else {
                int size = (int) (44 * density);
                lp = needFillScreen ? new LinearLayout.LayoutParams(0, size, 1f) : new LinearLayout.LayoutParams(size, size);
            }
            final int index = i;
            tab.setOnClickListener(v -> {
                selectTab(index);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, index);
                }
            });
            tabLayout.addView(tab, lp);
        }
        selectTab(tabOfPage(viewPager.getCurrentItem()));
    }

    private void selectTab(int tab) {
        if (tab == selectedTab || tab < 0 || tab >= tabLayout.getChildCount()) {
            return;
        }
        selectedTab = tab;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            child.setSelected(i == tab);
            if (!(child instanceof ImageView) && child.getClass() == View.class) {
                GradientDrawable d = new GradientDrawable();
                d.setShape(GradientDrawable.OVAL);
                d.setColor(i == tab ? Color.WHITE : 0x80FFFFFF);
                child.setBackground(d);
            }
        }
        View selected = tabLayout.getChildAt(tab);
        smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
        if (tabChangedListener != null) {
            tabChangedListener.onTabChanged(tab);
        }
    }
}
