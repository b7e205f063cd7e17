/*
 * Header row for the download manager list that shows a single string, inflated from its own
 * layout into the parent without attaching it.
 */
package cn.brivovia.gamemanager.page.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.gamemanagerapi.R;

public class DownloadManagerEmptyHeaderView extends ItemViewHolder<String> {
    private TextView mTextView;

    public DownloadManagerEmptyHeaderView(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_manager_head_empty, parent, false));
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);

        mTextView = (TextView) $(R.id.header_id);
    }

    @Override
    public void onBindItemData(String text) {
        super.onBindItemData(text);

        // A null string leaves whatever text the view already shows, including text from an
        // earlier bind of a recycled holder.
        if (text != null) {
            mTextView.setText(text);
        }
    }
}
