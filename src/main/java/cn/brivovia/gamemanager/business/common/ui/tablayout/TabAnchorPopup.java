/*
 * A popup bound to one tab of a ScrollableTabLayout that follows that tab sideways by setting the
 * horizontal bias of the line_center view through a ConstraintSet. bindPopup wraps the layout's
 * current scroll and selection listeners, so each scroll calls changeLocation and each selection
 * calls checkVisible. Rebinding or close() puts the originals back if the wrappers are still
 * installed. The layout is cast to View throughout, so any implementation bound here must be a
 * View. Clicking the body selects the bound tab and closes; the close button just closes.
 */
package cn.brivovia.gamemanager.business.common.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.brivovia.gamemanager.business.common.R;

/**
 * Tab定位弹窗
 */
public class TabAnchorPopup extends ConstraintLayout {

    /**
     * Both callbacks run only after close() has already detached and unbound the popup.
     */
    public interface TabAnchorListener {

        /**
         * 点击了关闭按钮
         */
        void onCloseClick();

        /**
         * 点击了弹窗
         */
        void onPopupClick();
    }

    /**
     * 绑定的Tab的position
     */
    private int mBindPosition = -1;
    /**
     * 绑定的{@link ScrollableTabLayout}
     */
    private ScrollableTabLayout mTabLayout;
    /**
     * 绑定的Tab的视图
     */
    private View mTabView;
    /**
     * {@link TabAnchorPopup#mTabLayout}的宽
     */
    private float mTabLayoutWidth;
    /**
     * {@link TabAnchorPopup#mTabView}的X坐标
     */
    private float mTabX;
    /**
     * {@link TabAnchorPopup#mTabView}的中心点X坐标
     */
    private float mTabCenterX;

    /**
     * {@link TabAnchorPopup}的主体布局
     */
    private View mFlPopup;
    /**
     * 关闭按钮
     */
    private View mBtnClose;
    /**
     * {@link TabAnchorPopup#mFlPopup}里面的内容
     */
    private TextView mTextView;
    /**
     * 与{@link TabAnchorPopup#mTextView}显示相同文字的视图
     */
    private TextView mTvMock, mTvMockLeft, mTvMockRight;
    /**
     * xml 动态更改布局
     */
    private ConstraintSet mSet;

    /**
     * Single receiver; addTabAnchorListener replaces it rather than adding another.
     */
    private TabAnchorListener mListener;

    /**
     * Each pair holds the listener found on the layout at bind time and the wrapper installed in
     * its place.
     */
    private ScrollableTabLayout.ScrollChangeListener mOriginScrollListener, mScrollWrapper;
    private ScrollableTabLayout.TabSelectedListener mOriginTabSelectedListener, mTabSelectedWrapper;

    public TabAnchorPopup(@NonNull Context context) {
        super(context);
        init();
    }

    public TabAnchorPopup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabAnchorPopup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_anchor_popup, this, true);
        initPopup();

    }

    private void initPopup() {
        // Starts hidden; only changeBias and checkVisible make it visible.
        setVisibility(GONE);
        // 初始化动态布局
        mSet = new ConstraintSet();
        // Snapshot of the inflated children's constraints, so this must run after inflate in
        // init(); changeBias edits and reapplies this copy.
        mSet.clone(this);
        // 各种view
        mTextView = findViewById(R.id.tv_text);
        mTvMock = findViewById(R.id.tv_text_mock);
        mTvMockLeft = findViewById(R.id.tv_text_mock_left);
        mTvMockRight = findViewById(R.id.tv_text_mock_right);
        mBtnClose = findViewById(R.id.btn_close);
        mFlPopup = findViewById(R.id.fl_popup);
        // 点击事件
        mBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // close() runs before the callback, so the listener sees the popup already
                // detached and unbound.
                close();
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });
        mFlPopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After close() mTabLayout is null and mBindPosition is -1, so a late click does
                // nothing.
                if (mTabLayout == null || mBindPosition < 0) {
                    return;
                }
                // Selection must come before close(), which clears the layout and position used
                // here.
                mTabLayout.selectTab(mBindPosition);
                close();

                if (mListener != null) {
                    mListener.onPopupClick();
                }

            }
        });
    }


    /**
     * 加载之后获取tabLayout的宽和对应的tab的X坐标等布局信息
     */
    private void initTabWidth() {
        // Deferred with post so the tab and layout widths and X are read after layout rather than
        // as zero.
        post(new Runnable() {
            @Override
            public void run() {
                // close() may have run between bind and this Runnable.
                if (null == mTabLayout) {
                    return;
                }
                mTabLayoutWidth = ((View) mTabLayout).getWidth();
                mTabX = mTabView.getX();
                // Centre is left edge plus half the width, e.g. X 300 and width 120 give 360.
                mTabCenterX = mTabX + (mTabView.getWidth() >> 1);

                // Places the popup for the current scroll at once instead of waiting for a scroll
                // event.
                changeLocation(((View) mTabLayout).getScrollX());
            }
        });
    }

    /**
     * 绑定
     *
     * @param position 要绑定的Tab的位置
     * @param layout   要绑定的{@link ScrollableTabLayout}
     */
    public void bindPopup(int position, ScrollableTabLayout layout) {
        // A null layout, a position at or past the tab count, or a missing tab view ignores the
        // call and keeps any earlier binding.
        if (null != layout && layout.getTabCount() > position && layout.getTabView(position) != null) {
            // Must run while mTabLayout still points at the old layout, or that layout keeps
            // wrappers that move this popup.
            restoreListener();
            mTabLayout = layout;
            mBindPosition = position;
            // Each bind wraps whatever listeners are installed at that moment. A rebind or close()
            // puts the wrapped listeners back first.
            initListener();
            mTabView = layout.getTabView(mBindPosition);
            initTabWidth();
        }
    }

    public void addTabAnchorListener(TabAnchorListener listener) {
        mListener = listener;
    }

    /**
     * 添加必要的监听，以便对本控件显隐和位置进行控制
     */
    private void initListener() {
        // The original is captured in a final local, so the wrapper still chains to it after
        // restoreListener clears the fields.
        final ScrollableTabLayout.ScrollChangeListener scrollListener = mTabLayout.getScrollChangeListener();
        mOriginScrollListener = scrollListener;
        mScrollWrapper = new ScrollableTabLayout.ScrollChangeListener() {
            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                // The original listener runs first, then the popup moves; only the X offset is
                // used.
                if (null != scrollListener) {
                    scrollListener.onScrolled(x, y, oldX, oldY);
                }
                changeLocation(x);
            }
        };
        mTabLayout.setScrollListener(mScrollWrapper);
        final ScrollableTabLayout.TabSelectedListener tabSelectedListener = mTabLayout.getTabSelectedListener();
        mOriginTabSelectedListener = tabSelectedListener;
        mTabSelectedWrapper = new ScrollableTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (null != tabSelectedListener) {
                    tabSelectedListener.onTabSelected(position);
                }
                // Selection of any tab re-evaluates visibility after the original listener has
                // run.
                checkVisible();
            }
        };
        mTabLayout.setTabSelectedListener(mTabSelectedWrapper);
    }

    private void restoreListener() {
        if (null != mTabLayout) {
            // Identity check: if something installed another listener after binding, it is left in
            // place and the original is not restored.
            if (null != mScrollWrapper && mTabLayout.getScrollChangeListener() == mScrollWrapper) {
                mTabLayout.setScrollListener(mOriginScrollListener);
            }
            if (null != mTabSelectedWrapper && mTabLayout.getTabSelectedListener() == mTabSelectedWrapper) {
                mTabLayout.setTabSelectedListener(mOriginTabSelectedListener);
            }
        }
        // Cleared in every case, including when no layout is bound.
        mScrollWrapper = null;
        mTabSelectedWrapper = null;
        mOriginScrollListener = null;
        mOriginTabSelectedListener = null;
    }

    /**
     * 根据滚动位置更新弹窗的位置和显隐
     *
     * @param scrollX tabLayout的横向滚动距离
     */
    private void changeLocation(int scrollX) {
        // Nothing to do before bindPopup or after close().
        if (null == mTabView) {
            return;
        }
        // Any non-positive cached value is read again, which covers the posted measurement not
        // having run yet; a tab at X 0 rereads each time with the same result.
        if (mTabX <= 0 || mTabCenterX <= 0 || mTabLayoutWidth <= 0) {
            mTabX = mTabView.getX();
            mTabCenterX = mTabX + (mTabView.getWidth() >> 1);
            mTabLayoutWidth = ((View) mTabLayout).getWidth();
        }
        if (isTabInScreen(scrollX)) {
            // Bias is the tab centre's fraction of the layout width, e.g. centre 360, scroll 100,
            // width 1000 gives 0.26.
            changeBias((mTabCenterX - scrollX) / mTabLayoutWidth);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 判断对应的tab是否在屏幕内
     *
     * @param scrollX tabLayout的横向滚动距离
     */
    private boolean isTabInScreen(float scrollX) {
        // Only the tab's left edge is tested, inclusive at both ends: X 300 with scroll 350 counts
        // as off screen even if the rest of the tab shows.
        return mTabX >= scrollX && mTabX <= scrollX + mTabLayoutWidth;
    }


    /**
     * 重新绘制位置
     *
     * @param bias 水平偏移比例
     */
    private void changeBias(float bias) {
        if (mSet == null) {
            mSet = new ConstraintSet();
            mSet.clone(this);
        }
        // Near the edges the popup is hidden, e.g. a bias of 0.99 sets GONE.
        if (mSet != null && bias >= 0.02 && bias <= 0.98) {
            mSet.setHorizontalBias(R.id.line_center, bias);
            mSet.applyTo(this);
            //不是当前选中的tab时才显示
            if (mTabLayout.getCurrentPos() != mBindPosition) {
                // When the bound tab is the selected one, visibility is left as it is rather than
                // set to GONE.
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 检查是否可见
     */
    public void checkVisible() {
        if (null == mTabLayout) {
            return;
        }
        // Selecting the bound tab closes the popup for good: it is detached and unbound, and
        // showing it again needs it re-added and bound again.
        if (mTabLayout.getCurrentPos() == mBindPosition) {
            close();
        } else {
            // This only shows the popup; a tab off screen, or with its centre outside 0.02–0.98,
            // leaves the current visibility as it is.
            int scrollX = ((View) mTabLayout).getScrollX();
            float bias = (mTabCenterX - scrollX) / mTabLayoutWidth;
            if (isTabInScreen(scrollX) && bias >= 0.02 && bias <= 0.98) {
                setVisibility(VISIBLE);
            }

        }
    }

    /**
     * 关闭本弹窗
     */
    public void close() {
        // Assumes the parent, when there is one, is a ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        if (null != parent) {
            parent.removeView(this);
            // Children are dropped only when there was a parent; the text and button fields still
            // refer to them.
            removeAllViews();
        }
        // Listeners are restored even when the popup was never attached.
        restoreListener();
        mTabLayout = null;
        mTabView = null;
        mBindPosition = -1;
    }

    /**
     * set文字
     *
     * @param text 显示的文字
     */
    public void setText(final CharSequence text) {
        // All four text views receive the same text in one posted step, so they never differ.
        post(new Runnable() {
            @Override
            public void run() {
                mTextView.setText(text);
                mTvMock.setText(text);
                mTvMockLeft.setText(text);
                mTvMockRight.setText(text);
            }
        });
    }

}
