/*
 * Empty spacer view whose height is the status bar height and whose width is whatever the parent's
 * spec allows. Each constructor caches the height from DensityUtil.getStatusBarHeight. onMeasure
 * reports that height on API 21 and above, and zero size below that.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.library.util.DensityUtil;

public class FakeStatusBar extends View {

    /**
     * Read once at construction, so a later change in the status bar height is not picked up.
     */
    private int statusHeight;

    private void initStatusHeight() {
        statusHeight = DensityUtil.getStatusBarHeight();
    }

    public FakeStatusBar(Context context) {
        super(context);
        initStatusHeight();
    }

    public FakeStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStatusHeight();
    }

    public FakeStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusHeight();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FakeStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStatusHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Below Lollipop the view collapses to 0x0 and takes no space in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The width is the spec's size whatever its mode, for example 1080 inside a 1080px
            // parent. Any height from layout params is ignored in favour of statusHeight.
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    statusHeight
            );
        } else {
            setMeasuredDimension(0, 0);
        }
    }
}
