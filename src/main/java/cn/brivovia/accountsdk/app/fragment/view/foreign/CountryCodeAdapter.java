/*
 * Lists country dial codes in a RecyclerView and tracks one selected entry by its code and short
 * country name. Rows are built as CountryCodeViewHolder from the country item layout, and each
 * bind passes the current selection so the holder can mark the matching row. A row click updates
 * the selection, redraws every row, then reports the item to the single registered listener. The
 * owner can also preset the selection from outside through setSelectedCountryCode.
 */
package cn.brivovia.accountsdk.app.fragment.view.foreign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.core.network.bean.response.CountryCodeDTO;

import app.CollectionUtils;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter {
    private List<CountryCodeDTO> mModels;
    private CountryCodeAdapter.OnItemClickListener2 onItemClickListener;
    /**
     * The selection is a pair: a row counts as chosen only when both its code and its short name
     * match, so two countries sharing one dial code stay distinct.
     */
    private String mSelectedCode = "";
    private String mSelectedCountryShortName = "";

    public interface OnItemClickListener2 {
        void onItemClick(View view, CountryCodeDTO model, int position);
    }

    /**
     * The list is stored by reference, and a null list yields zero rows through getItemCount.
     */
    public CountryCodeAdapter(Context context, List<CountryCodeDTO> models) {
        mModels = models;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryCodeViewHolder(
                parent.getContext(),
                LayoutInflater.from(parent.getContext()).inflate(R.layout.account_foreign_country_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CountryCodeViewHolder cHolder = (CountryCodeViewHolder) holder;
        final CountryCodeDTO model = mModels.get(position);
        cHolder.bindData(model, mSelectedCode, mSelectedCountryShortName);
        // A fresh listener is attached on every bind because the captured model changes when the
        // holder is reused for another row.
        cHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks change nothing, not even the highlighted row.
                if (onItemClickListener == null) {
                    return;
                }
                // The live adapter position is read at click time; it can be NO_POSITION while the
                // data is being reset, and such clicks are dropped.
                int index = cHolder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }

                mSelectedCode = model.getCode();
                mSelectedCountryShortName = model.getCountryCode();
                // A full refresh is used because both the previously selected row and the new one
                // must redraw their tag.
                CountryCodeAdapter.this.notifyDataSetChanged();
                onItemClickListener.onItemClick(v, model, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels == null ? 0 : mModels.size();
    }

    public void setOnItemClickListener(CountryCodeAdapter.OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedCountryCode(String code, String countryShortName) {
        mSelectedCode = code;
        mSelectedCountryShortName = countryShortName;
        notifyDataSetChanged();
    }

    public void updateListModel(List<CountryCodeDTO> list) {
        // An empty list is ignored, so the previous rows stay on screen; this method cannot clear
        // the list.
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        mModels = list;
        notifyDataSetChanged();
    }
}
