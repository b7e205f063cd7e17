package cn.gardero.hradapter.viewholder;

import android.view.View;

/**
 * A holder that only shows its view, as headers, footers and empty views do.
 */
public class SimpleItemViewHolder<D> extends ItemViewHolder<D> {

    public SimpleItemViewHolder(View itemView) {
        super(itemView);
    }
}
