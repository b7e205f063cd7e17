/*
 * Backs a ViewPager with view holders built by a HolderFactory, one page per data item.
 * instantiateItem gets a new holder through getViewHolder, binds the item at that position, adds
 * the view and records the holder; destroyItem calls the binder's onDestroyView, removes the view
 * and drops the holder. The page count is the data list size, and setData changes that list in
 * place without notifying the pager.
 */
package cn.brivovia.library.uikit.generic.loopviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.view2.HolderBinder;
import app.view2.HolderFactory;
import app.view2.ViewHolder2;

public class NGLoopPagerAdapter<V extends ViewHolder2, D> extends PagerAdapter {
    /**
     * Holders whose views are currently added to the container.
     */
    private List<V> mViewList = new ArrayList<>();
    /**
     * setData modifies this list in place, so the list passed in must be modifiable.
     */
    public List<D> mData;

    private HolderFactory<V, D> mHolderCreator;

    public NGLoopPagerAdapter(HolderFactory<V, D> creator, List<D> data) {
        mHolderCreator = creator;
        mData = data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View pagerView = (View) object;

        // Only a HolderBinder tag gets onDestroyView.
        if (pagerView.getTag() instanceof HolderBinder) {
            ((HolderBinder) pagerView.getTag()).onDestroyView();
        }
        container.removeView(pagerView);
        // Drops the first tracked holder whose view is the destroyed page.
        for (int i = 0; i < mViewList.size(); i++) {
            if (mViewList.get(i).getView() == pagerView) {
                mViewList.remove(i);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key object.
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        V holder = getViewHolder(position, null, container);
        container.addView(holder.getView());

        mViewList.add(holder);
        return holder.getView();
    }

    /**
     * A null holder gets a new binder and view, with the binder stored as the holder's tag; a
     * given holder reuses the binder from its tag. Data is bound only when the list is non-empty.
     */
    public V getViewHolder(int position, V holder, ViewGroup parent) {
        HolderBinder binder;
        if (holder == null) {
            binder = mHolderCreator.createHolder();
            holder = (V) binder.createView(parent.getContext(), parent);
            holder.setTag(binder);
        } else {
            binder = (HolderBinder) holder.getTag();
        }

        if (mData != null && !mData.isEmpty()) {
            binder.bindData(parent.getContext(), holder, mData.get(position));
        }

        return holder;
    }

    public void setData(List<D> data) {
        setData(data, false);
    }

    /**
     * clear true replaces the contents; false appends. The pager must still be notified of the
     * change.
     */
    public void setData(List<D> data, boolean clear) {
        if (clear){
            mData.clear();
        }
        mData.addAll(data);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
