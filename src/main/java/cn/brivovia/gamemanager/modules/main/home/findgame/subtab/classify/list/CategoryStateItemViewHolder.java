/*
 * Binds one filter OptionItem to a checkbox. It shows the option's name, checks the box and makes
 * the text bold when item.selected is true, and passes clicks to the holder's listener with the
 * item and its current adapter position.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.main.R;

public class CategoryStateItemViewHolder extends ItemViewHolder<CategoryDetailHeaderView.OptionItem> {

    public static final int LAYOUT_ID = R.layout.item_findgame_filter_dialog_checkbox2;

    private CheckBox checkBox;

    public CategoryStateItemViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.tag);
    }

    @Override
    public void onBindItemData(final CategoryDetailHeaderView.OptionItem item) {
        super.onBindItemData(item);
        // A null item leaves the checkbox showing whatever the previous bind set.
        if (item == null) {
            return;
        }
        checkBox.setText(item.option.getName());
        checkBox.setChecked(item.selected);
        if (checkBox.isChecked()) {
            checkBox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            checkBox.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // The listener must implement OnItemClickListener2, or this cast fails.
        final OnItemClickListener2 listener = (OnItemClickListener2) getListener();
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read when the click happens, not when the item is bound, so
                    // it matches the item's current place in the adapter.
                    listener.onItemClick(view, item, getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListener2<D> {

        void onItemClick(View v, D data, int position);
    }

}
