package cn.gardero.hradapter.viewholder;

import android.view.View;

/**
 * A holder for rows of any data that only show their layout, such as dividers and empty rows.
 */
public class ObjectItemViewHolder extends ItemViewHolder<Object> {

    public ObjectItemViewHolder(View itemView) {
        super(itemView);
    }
}
