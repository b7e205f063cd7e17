/*
 * Shows recommended category words as tags inflated from search_history_item. It reports clicks to
 * an optional listener and attaches tracking data to each tag. setCategories replaces the list and
 * refreshes the view. getCount and getItem treat a null list as empty, but getView reads the list
 * directly.
 */
package app.search2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.pojo.RecommendCategoryWord;

import java.util.List;

/**
 * 搜索页热门分类
 */
public class SearchCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendCategoryWord> categories;

    private OnItemClickListener2 itemClickListener;

    public SearchCategoryAdapter(Context context) {
        this.context = context;
    }

    public RecommendCategoryWord getCategory(int index) {
        // A null list gives null; an index outside the list still throws.
        if (categories == null) {
            return null;
        }
        return categories.get(index);
    }

    public void setCategories(List<RecommendCategoryWord> categories) {
        // The list is kept by reference and the view is told to redraw.
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener2<RecommendCategoryWord> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int index) {
        return categories == null ? null : categories.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids do not follow a category when the list is
        // replaced.
        return index;
    }

    @Override
    public View getView(final int index, View reuseView, ViewGroup viewGroup) {
        if (reuseView == null) {
            reuseView = LayoutInflater.from(context)
                    .inflate(R.layout.search_history_item, viewGroup, false);
        }

        TextView textView = (TextView) reuseView.findViewById(R.id.tv_tag);

        // The category is captured for the click listener, which gets the object and index from
        // this bind.
        final RecommendCategoryWord category = categories.get(index);
        textView.setText(category.name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, category, index);
                }
            }
        });

        // Tracking fields are bound to the tag view, with a 1-based position and the current item
        // count; the first of 8 categories gets position 1 and num 8.
        com.r2.diablo.sdk.tracker.BaseTrackItem.bind(textView, "")
                .put("card_name", "hot_category")
                .put("item_name", category.name)
                .put("recid", category.recId)
                .put("position", index + 1)
                .put("num", getCount());

        return reuseView;
    }

    public static interface OnItemClickListener2<D> {
        void onItemClick(View view, D data, int index);
    }

}
