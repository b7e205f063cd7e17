/*
 * Text line used by LoadMoreView for its error and no-more states: a centred TextView with a
 * default text, 13sp size, a color resource and top and bottom padding from a dimension resource.
 * Every constructor calls initView after the TextView constructor, so these defaults replace any
 * text, size, color or padding given in XML attributes. Callers change them afterwards through the
 * setMore methods, which wrap the TextView setters.
 */
package cn.brivovia.gamemanager.business.common.ui.list.loadmore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import cn.brivovia.gamemanager.business.common.R;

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

    public RecyclerLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecyclerLoadMoreView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);

        final Context context = getContext();

        setMoreText("努力加载中");
        setMoreTextSize(13);
        setMoreTextColor(R.color.color_load_more_text);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_load_more_text_top_bottom_padding);
        setMoreTextPadding(0, padding, 0, padding);
    }

    public void setMoreBackground(@ColorRes int color) {
        // Takes a color resource id, not a color value, and resolves it through Resources before
        // setting it.
        setBackgroundColor(getResources().getColor(color));
    }

    public void setMoreText(CharSequence text) {
        setText(text);
    }

    /**
     * Takes a string resource id and resolves it when called.
     */
    public void setMoreText(@StringRes int resId) {
        setText(getResources().getString(resId));
    }

    /**
     * 设置加载更多文字颜色
     *
     * @param colorRes 文字颜色
     */
    public void setMoreTextColor(@ColorRes int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }

    public void setMoreTextPadding(int left, int top, int right, int bottom) {
        // Sets the padding of the whole view, replacing the dimension padding set in initView.
        setPadding(left, top, right, bottom);
    }

    /**
     * 设置加载更多文字大小
     *
     * @param size 文字大小，单位sp
     */
    public void setMoreTextSize(float size) {
        setTextSize(size);
    }

}
