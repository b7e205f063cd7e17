/*
 * Drives the single-selection left navigation list of a category page: each row shows an entry's
 * name, the selected row is highlighted, and every row carries tracking parameters. Selection
 * changes, whether from a tap or from setData or updateSelectItem, are reported to one
 * OnItemViewClickListener with both the new and the previous entry. mCurSelectedIndex is the only
 * selection state, and binding reads it to style rows.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList;

import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftNavigationAdapter extends RecyclerView.Adapter<CategoryLeftNavigationAdapter.CategoryLeftNavigationViewHolder> {

    private final List<CategoryNavigationList.Navigation> mData = new ArrayList<>();

    private OnItemViewClickListener mOnItemViewClickListener;

    /**
     * -1 means nothing selected yet. It is not reset by setData.
     */
    private int mCurSelectedIndex = -1;


    private AlgorithmParams mAlgorithmParams;

    public List<CategoryNavigationList.Navigation> getData() {
        return mData;
    }

    public void setAlgorithmParams(AlgorithmParams algorithmParams) {
        this.mAlgorithmParams = algorithmParams;
    }

    /**
     * Replaces the contents without notifying the RecyclerView; the caller must call
     * notifyDataSetChanged, as CategoryTab.fillListData does.
     */
    public void setData(List<CategoryNavigationList.Navigation> navigationList) {
        mData.clear();
        mData.addAll(navigationList);

        // Selects the first row. If row 0 was already selected, updateSelectItem returns early and
        // the listener is not told about the new data. An empty list keeps the old index.
        if (navigationList.size() > 0) {
            updateSelectItem(0);
        }
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    /**
     * @param position 新选中的
     */
    public void updateSelectItem(int position) {

        // Example: moving from row 2 to row 5 rebinds rows 2 and 5 and reports (5, item5, 2,
        // item2). The first selection reports prePos -1 with a null previous item.
        int pre = mCurSelectedIndex;

        if (position == pre) return;

        mCurSelectedIndex = position;
        CategoryNavigationList.Navigation preItemData = null;
        if (pre >= 0) {
            notifyItemChanged(pre);
            preItemData = mData.get(pre);
        }
        notifyItemChanged(mCurSelectedIndex);

        if (mOnItemViewClickListener != null) {
            mOnItemViewClickListener.onSelectionChanged(mCurSelectedIndex, mData.get(mCurSelectedIndex), pre, preItemData);
        }
    }

    @NonNull
    @Override
    public CategoryLeftNavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_findgame_category_left_nav, parent, false);
        return new CategoryLeftNavigationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryLeftNavigationViewHolder holder, int position) {
        TextView textView = holder.textView;
        textView.setText(mData.get(position).getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        textView.setOnClickListener(v -> {
            // Reads the live position at click time because the bound position can be stale after
            // inserts or removals. NO_POSITION means the row is being removed or is not yet laid
            // out.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            updateSelectItem(adapterPosition);
        });

        // Every style attribute is set in both branches because recycled holders keep whatever the
        // previous row applied.
        if (position == mCurSelectedIndex) {
            textView.setBackgroundColor(Color.parseColor("#FFFAFAFA"));
            textView.setTextColor(textView.getResources().getColor(R.color.color_main_orange));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.highLightIcon.setVisibility(View.VISIBLE);
        } else {
            textView.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
            textView.setTextColor(Color.parseColor("#FF919499"));
            textView.setTypeface(Typeface.DEFAULT);
            holder.highLightIcon.setVisibility(View.INVISIBLE);
        }

        bindStat(textView, mData.get(position), position);
    }

    private void bindStat(View view, CategoryNavigationList.Navigation item, int position) {
        if (view == null) return;

        // Rows of type 1 leave out the algorithm parameters from their tracking data; other rows
        // carry them when they have been set.
        boolean isChoices = item != null && item.getType() == 1;

        // position is reported one-based, so the first row reports 1.
        TrackItem.bindTrackItem(view, "")
                .markDDynamic()
                .putParam("card_name", "fl_nav")
                .putParam("sub_card_name", item.getCateTag())
                .putParam("item_name", item.getName())
                .putParam("item_id", item.getCateId())
                .putParam("item_type", "游戏子分类")
                .putAllParams((mAlgorithmParams != null && !isChoices) ? mAlgorithmParams.getStatParams() : null)
                .putParam("position", position + 1);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class CategoryLeftNavigationViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public final View highLightIcon;

        public CategoryLeftNavigationViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text);
            highLightIcon = itemView.findViewById(R.id.icon);
        }
    }

    public interface OnItemViewClickListener {

        void onSelectionChanged(int pos, CategoryNavigationList.Navigation item, int prePos, CategoryNavigationList.Navigation preItem);

    }
}
