/*
 * Holds one country row's label and selection tag, looked up once from the item view, and redraws
 * both on each bind. A row is marked when both the dial code and the short country name equal the
 * adapter's selection; the tag's visibility and the label's enabled state follow that result.
 */
package cn.brivovia.accountsdk.app.fragment.view.foreign;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.core.network.bean.response.CountryCodeDTO;

public class CountryCodeViewHolder extends RecyclerView.ViewHolder {

    private TextView displayLabel;
    private View selectedTag;
   public CountryCodeViewHolder(Context context, View v) {
        super(v);
        displayLabel = (TextView) v.findViewById(R.id.ac_tv_country_code_display);
        selectedTag = v.findViewById(R.id.ac_tv_country_code_tag);
    }

    public void bindData(CountryCodeDTO model, String selectedCode, String selectedCountryShortName) {
        if (model == null) return;

        boolean checked = TextUtils.equals(selectedCode, model.getCode()) &&
                TextUtils.equals(selectedCountryShortName, model.getCountryCode());

        // INVISIBLE rather than GONE keeps the tag's space, so labels stay aligned whether a row
        // is checked or not.
        selectedTag.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        String text = String.format("", model.getCountryName(),model.getCode());
        displayLabel.setText(text);
        displayLabel.setEnabled(checked);
    }
}
