package copymenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivovia.library.util.ClipboardUtils;
import cn.brivovia.library.util.ToastUtils;

/**
 * The copy menu of a long-pressed text: a small "复制" bubble over the pressed view that puts the
 * text in the clipboard. The item stays marked pressed while the bubble shows.
 */
public class CopyMenuPopup {

    private static final CopyMenuPopup INSTANCE = new CopyMenuPopup();

    private PopupWindow mPopup;

    public static CopyMenuPopup getInstance() {
        return INSTANCE;
    }

    public void showCopyMenu(Context context, final View itemView, View anchor, final String text) {
        dismiss();
        TextView copy = new TextView(context);
        copy.setText("复制");
        copy.setTextColor(Color.WHITE);
        copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        copy.setPadding(padding * 2, padding, padding * 2, padding);
        copy.setBackgroundColor(0xE6333333);

        final PopupWindow popup = new PopupWindow(copy, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (itemView != null) {
                    itemView.setPressed(false);
                }
                if (mPopup == popup) {
                    mPopup = null;
                }
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyToClipboard(text);
                ToastUtils.showToast("已复制");
                popup.dismiss();
            }
        });

        copy.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - copy.getMeasuredWidth()) / 2;
        int yOff = -(anchor.getHeight() + copy.getMeasuredHeight());
        if (itemView != null) {
            itemView.setPressed(true);
        }
        mPopup = popup;
        popup.showAsDropDown(anchor, xOff, yOff, Gravity.START);
    }

    private void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        mPopup = null;
    }
}
