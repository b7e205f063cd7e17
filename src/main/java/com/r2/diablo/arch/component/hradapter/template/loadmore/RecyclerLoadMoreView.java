/*
 * Provides a centred TextView used for the footer's loading, error and no-more messages. Every
 * constructor runs initView, which sets the loading text, text size and colour from the library's
 * resources plus 12dp vertical padding, so LoadMoreView's factories only need to change the
 * message. The remaining methods are thin setters that resolve a resource or fix the unit before
 * calling the matching TextView method.
 */
package com.r2.diablo.arch.component.hradapter.template.loadmore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.r2.diablo.arch.component.hradapter.R;

/**
 * 加载更多View
 */
@SuppressLint("AppCompatCustomView")
public final class RecyclerLoadMoreView extends TextView {

    public RecyclerLoadMoreView(Context context) {
        super(context);
        initView();
    }

    public RecyclerLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecyclerLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecyclerLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        getContext();

        // The loading message is the default text, so a view used for the error or no-more state
        // must call setMessage afterwards, as the factories do.
        setMessage(getResources().getString(R.string.hradapter_text_load_more_loading_view));

        // getDimension already returns pixels, so the size is applied in pixel units through
        // setTextSizePx to avoid scaling it a second time.
        this.setTextSizePx(getResources().getDimension(R.dimen.hradapter_size_load_more_loading_view));
        this.setTextColor(getResources().getColor(R.color.hradapter_color_load_more_loading_view));

        // Converts 12dp to pixels for the screen density, e.g. 36px at density 3.0, and uses it
        // for top and bottom padding only.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        this.setPaddingValues(0, padding, 0, padding);

    }

    // =============================================================
    //                             外部接口
    // =============================================================

    /**
     * 设置背景颜色
     *
     * @param resId
     */
    public void setBackgroundColorRes(@ColorRes int resId) {
        setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * 设置文字
     *
     * @param resId
     */
    public void setTextRes(@StringRes int resId) {
        setText(getResources().getString(resId));
    }

    /**
     * 设置消息
     *
     * @param message
     */
    public void setMessage(CharSequence message) {
        setText(message);
    }

    public void setTextColorRes(@ColorRes int resId) {
        setTextColor(getResources().getColor(resId));
    }

    /**
     * 设置padding
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setPaddingValues(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * Takes raw pixels, unlike TextView.setTextSize(float), which treats its argument as sp.
     */
    public void setTextSizePx(float pixels) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }
}
