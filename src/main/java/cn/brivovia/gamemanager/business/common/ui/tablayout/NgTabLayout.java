package cn.brivovia.gamemanager.business.common.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * 顶部 Tab 栏(Material TabLayout), 加上按位置选中, 取 Tab 的 View 和按颜色资源设置文字颜色
 */
public class NgTabLayout extends TabLayout {

    public NgTabLayout(Context context) {
        super(context);
    }

    public NgTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NgTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void selectTabAt(int position) {
        selectTab(position);
    }

    public void selectTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Tab 的 View: 有自定义 View 时取它, 否则取 Tab 栏里的那一格
     */
    public View getTabView(int position) {
        Tab tab = getTabAt(position);
        if (tab == null) {
            return null;
        }
        if (tab.getCustomView() != null) {
            return tab.getCustomView();
        }
        View strip = getChildCount() > 0 ? getChildAt(0) : null;
        if (strip instanceof ViewGroup && position < ((ViewGroup) strip).getChildCount()) {
            return ((ViewGroup) strip).getChildAt(position);
        }
        return null;
    }

    /**
     * @param normalColorRes   未选中的文字颜色资源
     * @param selectedColorRes 选中的文字颜色资源
     */
    public void setCustomTabTextColor(int normalColorRes, int selectedColorRes) {
        setTabTextColors(ContextCompat.getColor(getContext(), normalColorRes), ContextCompat.getColor(getContext(), selectedColorRes));
        for (int i = 0; i < getTabCount(); i++) {
            View view = getTabView(i);
            if (view instanceof NgTabView) {
                ((NgTabView) view).setTabTextColor(normalColorRes, selectedColorRes);
            }
        }
    }

    public int getCurrentPos() {
        return getSelectedTabPosition();
    }

    public void refreshTabStyle(int selectedPosition) {
        refreshTab(selectedPosition);
    }

    /**
     * 按当前选中的位置刷新各 Tab 的选中样式
     */
    public void refreshTab(int selectedPosition) {
        for (int i = 0; i < getTabCount(); i++) {
            View view = getTabView(i);
            if (view == null) {
                continue;
            }
            view.setSelected(i == selectedPosition);
            if (view instanceof NgTabView) {
                if (i == selectedPosition) {
                    ((NgTabView) view).onTabSelected();
                } else {
                    ((NgTabView) view).onTabUnselected();
                }
            }
        }
    }
}
