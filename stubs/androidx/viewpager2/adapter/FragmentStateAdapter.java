// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter: each page is a fragment made by createFragment, added
// to the FragmentManager into the page holder's container when the page comes into the list, and removed when its
// item leaves the adapter. Only the current page's fragment may reach RESUMED; the others stop at STARTED.
package androidx.viewpager2.adapter;

import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {

    private final FragmentManager mFragmentManager;
    private final Map<Long, Fragment> mFragments = new HashMap<>();
    private ViewPager2 mViewPager;
    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            updateFragmentMaxLifecycle();
        }
    };

    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        mFragmentManager = fragmentManager;
        super.setHasStableIds(true);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Whether an item id is still in the adapter; its fragment goes when not. */
    public boolean containsItem(long itemId) {
        return itemId >= 0 && itemId < getItemCount();
    }

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FragmentViewHolder.create(parent);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        long itemId = getItemId(position);
        if (holder.mBoundItemId != RecyclerView.NO_ID && holder.mBoundItemId != itemId) {
            // the holder moves to another page: the old page's view leaves its container
            Fragment old = mFragments.get(holder.mBoundItemId);
            if (old != null && old.getView() != null && old.getView().getParent() == holder.getContainer()) {
                holder.getContainer().removeView(old.getView());
            }
        }
        holder.mBoundItemId = itemId;
        if (!mFragments.containsKey(itemId)) {
            mFragments.put(itemId, createFragment(position));
        }
        gcFragments();
    }

    @Override
    public final void onViewAttachedToWindow(FragmentViewHolder holder) {
        placeFragmentInViewHolder(holder);
    }

    private void placeFragmentInViewHolder(FragmentViewHolder holder) {
        Fragment fragment = mFragments.get(holder.mBoundItemId);
        if (fragment == null || mFragmentManager.isDestroyed()) {
            return;
        }
        ViewGroup container = holder.getContainer();
        if (fragment.isAdded()) {
            if (fragment.getView() != null && fragment.getView().getParent() != container) {
                ViewParent parent = fragment.getView().getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(fragment.getView());
                }
                container.addView(fragment.getView());
            }
            return;
        }
        boolean primary = mViewPager == null || holder.mBoundItemId == getItemId(mViewPager.getCurrentItem());
        mFragmentManager.beginTransaction()
                .add(container.getId(), fragment, "f" + holder.mBoundItemId)
                .setMaxLifecycle(fragment, primary ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED)
                .commitNowAllowingStateLoss();
    }

    /** Removes the fragments whose items are no longer in the adapter. */
    private void gcFragments() {
        FragmentTransaction transaction = null;
        for (Map.Entry<Long, Fragment> entry : new HashMap<>(mFragments).entrySet()) {
            if (!containsItem(entry.getKey())) {
                mFragments.remove(entry.getKey());
                if (entry.getValue().isAdded()) {
                    if (transaction == null) {
                        transaction = mFragmentManager.beginTransaction();
                    }
                    transaction.remove(entry.getValue());
                }
            }
        }
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
        }
    }

    void updateFragmentMaxLifecycle() {
        if (mViewPager == null || getItemCount() == 0 || mFragmentManager.isDestroyed()) {
            return;
        }
        long primaryId = getItemId(mViewPager.getCurrentItem());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        boolean any = false;
        for (Map.Entry<Long, Fragment> entry : mFragments.entrySet()) {
            Fragment fragment = entry.getValue();
            if (fragment.isAdded()) {
                transaction.setMaxLifecycle(fragment, entry.getKey() == primaryId ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED);
                any = true;
            }
        }
        if (any) {
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof ViewPager2) {
            mViewPager = (ViewPager2) parent;
            mViewPager.registerOnPageChangeCallback(mPageCallback);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(mPageCallback);
            mViewPager = null;
        }
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        throw new UnsupportedOperationException("Stable Ids are required for the adapter to function properly, and the adapter takes care of setting the flag.");
    }
}
