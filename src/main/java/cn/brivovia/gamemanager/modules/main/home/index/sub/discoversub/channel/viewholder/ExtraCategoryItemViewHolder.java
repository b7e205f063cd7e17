/*
 * Binds one TagCategory as a selectable text tab and reports its exposure and clicks to the
 * business log. Selected state and bold typeface are both taken from the item on each bind. Clicks
 * forward the item to the listener given at event binding, which must be a TagSelectListener.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.callback4.TagSelectListener;
import cn.brivovia.gamemanager.model.content.category.TagCategory;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import com.r2.diablo.atlog.BizLogBuilder;

public final class ExtraCategoryItemViewHolder extends BizLogItemViewHolder<TagCategory> {

    public static final int ITEM_LAYOUT = R.layout.layout_extra_category_item;

    private TextView mTvCategoryName;

    public ExtraCategoryItemViewHolder(View itemView) {
        super(itemView);
        mTvCategoryName = (TextView) $(R.id.tv_category);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // The exposure event uses a 1-based column_position, so the first tab logs 1, and recid is
        // the fixed literal "recid".
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("column_name", getData().stat)
                .setArgs("column_position", getItemPosition() + 1)
                .setArgs("recid", "recid")
                .commit();
    }

    @Override
    public void onBindItemData(TagCategory item) {
        super.onBindItemData(item);
        mTvCategoryName.setText(item.categoryName);
        mTvCategoryName.setSelected(item.selected);
        // Bold marks the selected tab alongside the selected state, and both are set in every
        // bind, so a reused holder does not keep a stale look.
        mTvCategoryName.setTypeface(item.selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onBindItemEvent(final TagCategory item, final Object listener) {
        super.onBindItemEvent(item, listener);
        mTvCategoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TagSelectListener) listener).onTagSelected(item);
                BizLogBuilder.make("btn_tab").eventOfItemClick()
                        .setArgs("column_name", getData().stat)
                        .setArgs("column_position", getItemPosition() + 1)
                        .setArgs("recid", "recid")
                        .commit();
            }
        });
    }
}
