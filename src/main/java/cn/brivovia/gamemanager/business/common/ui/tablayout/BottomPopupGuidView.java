package cn.brivovia.gamemanager.business.common.ui.tablayout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 底部 Tab 上方的引导气泡; Builder.build() 时显示
 */
public class BottomPopupGuidView {

    private final String mBuilderId;
    private final PopupWindow mPopupWindow;

    private BottomPopupGuidView(Builder builder) {
        mBuilderId = builder.builderId;
        View anchor = builder.anchor;
        TextView content = new TextView(anchor.getContext());
        content.setText(builder.text);
        content.setTextColor(Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = dp(anchor, 10);
        int padV = dp(anchor, 6);
        content.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2FF6600"));
        background.setCornerRadius(dp(anchor, 14));
        content.setBackground(background);

        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x;
        if (builder.gravity == Gravity.START || builder.gravity == Gravity.LEFT) {
            x = 0;
        } else if (builder.gravity == Gravity.END || builder.gravity == Gravity.RIGHT) {
            x = anchor.getWidth() - width;
        } else {
            x = (anchor.getWidth() - width) / 2;
        }
        int y = -(anchor.getHeight() + height + builder.offset);
        boolean canShow = anchor.getWindowToken() != null
                && (builder.fragment == null || builder.fragment.isAdded());
        if (canShow) {
            mPopupWindow.showAsDropDown(anchor, x, y);
        }
    }

    private static int dp(View view, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }

    /**
     * 指向的 Tab 的 id
     */
    public String getBuilderId() {
        return mBuilderId;
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class Builder {
        private final View anchor;
        private int gravity = Gravity.CENTER;
        private CharSequence text;
        private String builderId;
        private Fragment fragment;
        private int offset;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        /**
         * 气泡与 Tab 的对齐: START 左对齐, END 右对齐, 其他居中
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setBuilderId(String builderId) {
            this.builderId = builderId;
            return this;
        }

        /**
         * 所在页面; 页面不在时不显示
         */
        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * 气泡与 Tab 顶部的间距(px)
         */
        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public BottomPopupGuidView build() {
            return new BottomPopupGuidView(this);
        }
    }
}
