/*
 * Builds a bottom-anchored list of text rows, plus an optional cancel row, that slides up through
 * SlideUpDialog. The setters only store items, listener and the cancel flag. Views are built in
 * onCreate, which the framework calls when the dialog is first created, so the setters must be
 * called before the first show. BaseDialog.show triggers onCreate inside super.show(), and the
 * content set there is what onShow then slides in.
 */
package dialog2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.library.util.DensityUtil2;

import java.util.Arrays;
import java.util.List;

public class ListDialog extends SlideUpDialog {
    private List<String> items;
    private ItemClickListener listener;
    private boolean showCancel;

    public ListDialog(Context context) {
        super(context);
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setTextColor(Color.parseColor("#FF333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        textView.setText(text);
        return textView;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setItemsArray(String[] items) {
        if (items == null || items.length == 0) {
            this.items = null;
            return;
        }
        // The list is a fixed-size view over the given array. An empty or null array is stored as
        // null, which onCreate treats as no items.
        this.items = Arrays.asList(items);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 内容视图
        LinearLayout contentView = new LinearLayout(getContext());
        final List<String> items = this.items;
        final int itemHeight = DensityUtil2.dp2px(getContext(), 50);
        final int count = items == null ? 0 : items.size();
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        // 添加项目
        if (count > 0) {
            // Rows after the first get a 1dp top margin, which lets the grey background show as a
            // divider. For three items plus cancel: 3×50dp + 2×1dp + 6dp gap + 50dp = 208dp of
            // content.
            int dividerHeight = DensityUtil2.dp2px(getContext(), 1);
            for (int i = 0; i < count; i++) {
                String _item = items.get(i);
                final int index = i;
                final String item = _item;
                TextView itemView = createItemView(_item);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, while index and text are
                        // captured per row. A click does not dismiss the dialog.
                        if (listener != null) {
                            listener.onItemClick(index, item);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight);
                if (i > 0) {
                    lp.topMargin = dividerHeight;
                }
                contentView.addView(itemView, lp);
            }
        }
        // 添加取消按钮
        if (showCancel) {
            TextView cancelView = createItemView("取消");
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses cancel rather than dismiss, so an OnCancelListener set on the dialog is
                    // notified.
                    cancel();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                itemHeight);
            lp.topMargin = DensityUtil2.dp2px(getContext(), 6);
            contentView.addView(cancelView, lp);
        }
        // 添加内容视图到对话框
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        // Width fills the container and height wraps the rows, pinned to the bottom of the
        // full-screen container.
        lp.gravity = Gravity.BOTTOM;
        setContentView(contentView, lp);
    }

    public interface ItemClickListener {
        void onItemClick(int index, String item);
    }
}
