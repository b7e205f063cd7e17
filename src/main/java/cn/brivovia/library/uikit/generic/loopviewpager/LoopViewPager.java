/*
 * Turns a ViewPager into a looping pager by wrapping its adapter in LoopPagerAdapterWrapper and
 * translating between the pager's inner positions and the adapter's real positions. The code
 * treats inner positions 0 and getCount() - 1 as boundary pages: when scrolling settles on one,
 * the internal listener jumps to the matching real page without animation, detaching any page
 * transformer during the jump. getCurrentItem, setCurrentItem, getAdapter and added listeners all
 * work in real positions. The outer listener set through setOnPageChangeListener receives real
 * positions, and the loop listener receives both inner and real positions.
 */
package cn.brivovia.library.uikit.generic.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.view2.OffsetListener;

public class LoopViewPager extends ViewPager {

    private static final boolean DEFAULT_BOUNDARY_CASHING = false;

    public OffsetListener mOnLoopPageChangeListener;//循环是的监听
    public OnPageChangeListener mOuterPageChangeListener;//原有的监听

    private LoopPagerAdapterWrapper mAdapter;//包装后的adapter
    private ViewPager.PageTransformer mTransformer;//跳转装换
    private boolean mBoundaryCaching = DEFAULT_BOUNDARY_CASHING;//是否前后缓存
    private boolean mReverseDrawingOrder;//是否反向绘画
    /**
     * Keyed by the caller's listener so removeOnPageChangeListener can find the wrapper that was
     * actually registered.
     */
    private final Map<OnPageChangeListener, OnPageChangeListener> mWrappedListeners = new HashMap<>();

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Goes to super because the overridden setOnPageChangeListener only stores the outer
        // listener.
        super.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Shifts down by one and wraps: with count 3, inner 0 gives 2, inner 2 gives 1 and inner 4
     * gives 0.
     */
    public static int toRealPosition(int position, int count) {
        position = position - 1;
        if (position < 0) {
            position += count;
        } else {
            position = position % count;
        }
        return position;
    }

    // 监听页面切换等，内部使用，主要是处理切换时的跳转
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // Holds the last real position reported to the outer listener.
        private float mPreviousPosition = -1;
        private float mPreviousOffset = -1;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null
                    && state == SCROLL_STATE_IDLE) {
                // super.getCurrentItem is read because the overridden version returns the real
                // position.
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = mAdapter.toRealPosition(position);
                if (position == 0
                        || position == mAdapter.getCount() - 1) {
                    // 当index为0（假数据）或者加1(假数据)的时候，都跳转到0或者加1(真数据)
                    if (mTransformer != null) {
                        // The transformer is detached for the jump and restored with the same
                        // drawing order afterwards.
                        LoopViewPager.super.setPageTransformer(mReverseDrawingOrder, null);
                    }
                    // setCurrentItem is the overridden one, so the real position is converted back
                    // to an inner one.
                    setCurrentItem(realPosition, false);
                    if (mTransformer != null) {
                        LoopViewPager.super.setPageTransformer(mReverseDrawingOrder, mTransformer);
                    }
                }
            }

            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

            if (mAdapter != null) {
                int realPosition = mAdapter.toRealPosition(position);
                // A zero offset on two consecutive callbacks while on a boundary page also
                // triggers the jump.
                if (offset == 0
                        && mPreviousOffset == 0
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    // 当offset 和 mPreviousOffset都等于0且处于首尾的假数据页时，跳转到对应的真实位置
                    setCurrentItem(realPosition, false);
                }
                // From here the position is real, so the outer listener never sees inner
                // positions.
                position = realPosition;
            }
            mPreviousOffset = offset;

            // 通知外部的监听
            if (mOuterPageChangeListener != null) {
                // On the last real page no fractional offset is passed on: with 4 real pages,
                // position 3 at offset 0.7 reports page 0, and at 0.3 reports page 3, both with
                // offset 0.
                if (position != mAdapter.getRealCount() - 1) {
                    mOuterPageChangeListener.onPageScrolled(position, offset, offsetPixels);
                } else {
                    // 如果position是到达下一页的最后一处的时候，那么改变之前的选择
                    if (offset > .5) {
                        mOuterPageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        mOuterPageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int innerPosition) {
            int realPosition = mAdapter.toRealPosition(innerPosition);
            // The loop listener hears only inner positions up to the real count.
            if (innerPosition <= mAdapter.getRealCount()) {
                if (mOnLoopPageChangeListener != null) {
                    mOnLoopPageChangeListener.onOffsetChanged(innerPosition, realPosition);
                }
            }

            // setCurrentItem(position, false)会调用这个方法，且mPreviousPosition == position，此处处理这种情况
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(realPosition);
                }
            }
        }
    };

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // Only onPageSelected is translated to a real position; scroll callbacks pass inner
        // positions through unchanged.
        OnPageChangeListener wrapper = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int innerPosition) {
                int position = mAdapter.toRealPosition(innerPosition);
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        mWrappedListeners.put(listener, wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        OnPageChangeListener wrapper = mWrappedListeners.remove(listener);
        // A listener that was never wrapped is removed as given.
        super.removeOnPageChangeListener(wrapper != null ? wrapper : listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mWrappedListeners.clear();
        super.clearOnPageChangeListeners();
    }

    // 返回真实的adapter
    @Override
    public PagerAdapter getAdapter() {
        // Null when no adapter has been set.
        PagerAdapter adapter = mAdapter;
        if (mAdapter != null) {
            adapter = mAdapter.getRealAdapter();
        }
        return adapter;
    }

    // 返回当前的真实位置
    @Override
    public int getCurrentItem() {
        // Reports 0 when there is no adapter.
        int currentItem = 0;
        if (mAdapter != null) {
            int position = super.getCurrentItem();
            currentItem = mAdapter.toRealPosition(position);
        }
        return currentItem;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces a fresh layout pass each time the view is attached.
        forceLayout();
        requestLayout();
    }

    /**
     * mode is used as the real position to open on; setAdapter(adapter) opens on 0.
     */
    public void setAdapter(PagerAdapter adapter, int mode) {
        mAdapter = new LoopPagerAdapterWrapper(adapter);
        // Applied before super.setAdapter so the first pages are created with the current setting.
        mAdapter.setBoundaryCaching(mBoundaryCaching);
        super.setAdapter(mAdapter);
        setCurrentItem(mode, false);
    }

    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
        if (mAdapter != null) {
            mAdapter.setBoundaryCaching(flag);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        setAdapter(adapter, 0);
    }

    @Override
    public void setCurrentItem(int position) {
        // Compares real positions and scrolls smoothly only when the page actually changes.
        if (getCurrentItem() != position) {
            setCurrentItem(position, true);
        }
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (mAdapter != null) {
            // Without an adapter the call is ignored.
            position = mAdapter.toInnerPosition(position);
            super.setCurrentItem(position, smoothScroll);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only stored; the internal listener forwards calls to it with real positions.
        mOuterPageChangeListener = listener;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
        // Remembered so the boundary jump can detach and restore the same transformer.
        mReverseDrawingOrder = reverseDrawingOrder;
        mTransformer = transformer;
    }
}
