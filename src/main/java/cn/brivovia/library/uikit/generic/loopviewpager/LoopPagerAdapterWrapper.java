package cn.brivovia.library.uikit.generic.loopviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a PagerAdapter for endless paging: the inner pages are [last, 0..n-1, first], so that
 * scrolling past either end shows the page from the other end, and LoopViewPager then jumps back
 * to the real one. With boundary caching the two boundary pages are kept instead of destroyed.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {
    private final PagerAdapter adapter;
    private final SparseArray<Object> boundaryCache = new SparseArray<>();
    private boolean boundaryCaching;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setBoundaryCaching(boolean flag) {
        this.boundaryCaching = flag;
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real + 2;
    }

    /** Real position of an inner one. */
    public int toRealPosition(int position) {
        int real = getRealCount();
        if (real <= 1) {
            return 0;
        }
        int result = (position - 1) % real;
        return result < 0 ? result + real : result;
    }

    /** Inner position of a real one. */
    public int toInnerPosition(int realPosition) {
        return getRealCount() <= 1 ? realPosition : realPosition + 1;
    }

    private boolean isBoundary(int position) {
        return getRealCount() > 1 && (position == 0 || position == getCount() - 1);
    }

    @Override
    public void notifyDataSetChanged() {
        boundaryCache.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int real = toRealPosition(position);
        if (boundaryCaching && isBoundary(position)) {
            Object cached = boundaryCache.get(position);
            if (cached != null) {
                boundaryCache.remove(position);
                return cached;
            }
        }
        return adapter.instantiateItem(container, real);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (boundaryCaching && isBoundary(position)) {
            boundaryCache.put(position, object);
            return;
        }
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }
}
