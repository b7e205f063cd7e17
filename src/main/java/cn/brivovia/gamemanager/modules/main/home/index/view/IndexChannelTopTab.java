/*
 * A horizontal strip of tag categories that the user picks from, one at a time. The constructors
 * inflate the layout and wire a RecyclerView to an adapter. The adapter starts empty until setData
 * supplies the items and an outside listener. Each click rewrites the selected flag on every item,
 * redraws the whole list and then forwards the clicked category to that listener. resetSelection
 * moves the selection back to the entry whose categoryId is 0, without notifying anyone.
 */
package cn.brivovia.gamemanager.modules.main.home.index.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback4.TagSelectListener;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.model.content.category.TagCategory;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.ExtraCategoryItemViewHolder;
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration;
import cn.brivovia.library.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class IndexChannelTopTab extends FrameLayout {

    /**
     * The inflated layout must contain a RecyclerView with id category_list, because initView
     * casts and configures it without checking.
     */
    public static final int ITEM_LAYOUT = R.layout.view_index_channel_top_tab;

    private RecyclerView categoryListView;
    private RecyclerViewAdapter<TagCategory> categoryAdapter;
    /**
     * Stays null until setData is called, so clicks before then only change the highlight.
     */
    private TagSelectListener categorySelectListener;

    public IndexChannelTopTab(@NonNull Context context) {
        super(context);
        initView();
    }

    public IndexChannelTopTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IndexChannelTopTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IndexChannelTopTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Attaching to this view makes the inflated children part of it, which the findViewById
        // call below depends on.
        LayoutInflater.from(getContext()).inflate(ITEM_LAYOUT, this, true);
        categoryListView = (RecyclerView) findViewById(R.id.category_list);
        categoryListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Spacing of 12dp between chips is converted to pixels for the current screen density.
        categoryListView.addItemDecoration(new DividerItemDecoration(DensityUtil2.dip2px(getContext(), 12.0F), false, false));
        MultiTypeHolderFactory itemViewHolderFactory = new MultiTypeHolderFactory<>();
        // Every item is built as view type 0 with this internal listener, so a click always
        // updates the highlight first and only then reaches the outside listener.
        itemViewHolderFactory.withTypeAndListener(0, ExtraCategoryItemViewHolder.ITEM_LAYOUT, ExtraCategoryItemViewHolder.class, new TagSelectListener() {
            @Override
            public void onTagSelected(TagCategory categoryItem) {
                // Only the clicked category stays selected
                for (TagCategory loopCategoryItem : categoryAdapter.getDataList()) {
                    // Matching is by categoryId, so with ids 0, 5, 7 a click on 5 leaves only 5
                    // selected, and items sharing an id would all be selected together.
                    loopCategoryItem.selected = loopCategoryItem.categoryId == categoryItem.categoryId;
                }

                // The whole list is refreshed because the previously selected position is not
                // tracked.
                categoryAdapter.notifyDataSetChanged();
                if (categorySelectListener != null) {
                    categorySelectListener.onTagSelected(categoryItem);
                }
            }
        });
        // Starts with an empty list; setData fills it.
        categoryAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<>(), itemViewHolderFactory);
        // With no item animator, each full refresh redraws the chips in place instead of animating
        // every changed row.
        categoryListView.setItemAnimator(null);
        categoryListView.setAdapter(categoryAdapter);
    }

    /**
     * Selects only items with categoryId 0, and none at all if no such item exists; the outside
     * listener is not called.
     */
    public void resetSelection() {
        for (TagCategory itemDoc : categoryAdapter.getDataList()) {
            itemDoc.selected = itemDoc.categoryId == 0;
        }
        categoryAdapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return categoryListView;
    }

    /**
     * The incoming items keep whatever selected flags they already carry, and the listener is
     * replaced even when null.
     */
    public void setData(List<TagCategory> data, TagSelectListener listener) {
        categoryAdapter.setAll(data);

        categorySelectListener = listener;
    }
}
