/*
 * Holds the list's footer row; bindData does nothing, so the row keeps its inflated layout.
 */
package cn.brivovia.accountsdk.app.fragment.switchaccount.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    public FooterViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }


    public void bindData() {

    }
}
