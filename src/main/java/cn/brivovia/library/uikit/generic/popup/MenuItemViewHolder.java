/*
 * Binds one string menu entry to a TextView. An entry equal to selectContent is drawn bold in
 * selectedTextColor, and any other entry is drawn normal in textColor. The colors and
 * selectContent must be set before binding, since onBindItemData reads them on every bind.
 */
package cn.brivovia.library.uikit.generic.popup;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.library.uikit.R;

public class MenuItemViewHolder extends ItemViewHolder<String> {
    public static final int RES_ID = R.layout.layout_pop_list_item;
    private TextView mTvText;

    private int textColor, selectedTextColor;
    private String selectContent;

    public MenuItemViewHolder(View itemView) {
        super(itemView);
        mTvText = (TextView) $(R.id.text);
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onBindItemData(String data) {
        super.onBindItemData(data);
        // TextUtils.equals treats two nulls as equal, so a null entry matches a null
        // selectContent.
        if (TextUtils.equals(getData(), selectContent)) {
            mTvText.setTextColor(selectedTextColor);
            mTvText.setTypeface(mTvText.getTypeface(), Typeface.BOLD);
        } else {
            mTvText.setTextColor(textColor);
            // Typeface.create derives a non-bold variant of the current face, so a reused holder
            // that was bold goes back to normal.
            mTvText.setTypeface(Typeface.create(mTvText.getTypeface(), Typeface.NORMAL));
        }

        mTvText.setText(data);

    }
}
