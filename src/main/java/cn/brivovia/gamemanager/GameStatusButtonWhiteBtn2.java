/*
 * Status button variant for colored backgrounds. It swaps the inherited progress drawable for one
 * with a white fill and a thin white stroke. After every base view update it forces white label
 * text and, when no progress is shown, uses a white-bordered background. The border drawable is
 * created lazily once and then reused.
 */
package cn.brivovia.gamemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.taobao.windvane.util.DPUtil;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import download.button.BorderDrawable;
import download.button.ProgressDrawable;

public class GameStatusButtonWhiteBtn2 extends GameStatusButton {

    /**
     * Cached border drawable; getDownloadWhiteDrawable creates it on first need.
     */
    private Drawable mWhiteDrawable;

    private Drawable getDownloadWhiteDrawable() {
        if (mWhiteDrawable == null) {
            // One-dp white border; DPUtil converts the dp value to pixels.
            mWhiteDrawable = new BorderDrawable(Color.WHITE, DPUtil.dip2px(1));
        }

        return mWhiteDrawable;
    }

    @Override
    public void initDrawable() {
        // The base drawables are set up first, then mProgressDrawable is replaced.
        super.initDrawable();
        // Normal and highlight colors are both opaque white; track and glow are black at low alpha
        // (0x0d and 0x1a).
        int colorNormal = Color.parseColor("#ffFFFFFF");
        int colorHigh = Color.parseColor("#ffFFFFFF");
        int colorTrack = Color.parseColor("#0d000000");
        int colorGlow = Color.parseColor("#1a000000");
        mProgressDrawable = new ProgressDrawable(colorNormal, colorHigh, colorTrack, colorGlow);
        mProgressDrawable.setStroke(DPUtil.dip2px(1), Color.WHITE, 0, 0);
    }

    @Override
    public void updateView() {
        super.updateView();
        // Without wrapped download data, the base rendering is left as it is.
        if (mDownLoadItemDataWrapper == null) {
            return;
        }

        // 1.首先设置文案的颜色
        mBtnText.setTextColor(Color.WHITE);

        // 2.无进度时使用白色边框背景
        if (mUIInfo.progress < 0) {
            // Example: progress -1 gets the border background, while a progress of 0 or more keeps
            // the background the base class set.
            setBackground(getDownloadWhiteDrawable());
        }
    }

    public GameStatusButtonWhiteBtn2(@NonNull Context context) {
        super(context);
    }

    public GameStatusButtonWhiteBtn2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameStatusButtonWhiteBtn2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameStatusButtonWhiteBtn2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
