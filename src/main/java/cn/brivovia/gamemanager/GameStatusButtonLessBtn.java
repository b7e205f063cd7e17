/*
 * Variant of the game status button that, after the normal repaint, restyles states without
 * progress. Negative progress gets a fixed text colour and a pale solid background with 4 dp
 * corners that is built on first use. States with progress keep the parent's look.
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

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;

import com.noober.background.drawable.DrawableCreator;

import download.button.ButtonStateHelper;

public class GameStatusButtonLessBtn extends GameStatusButton {
    private Drawable mLessDrawable;

    public GameStatusButtonLessBtn(@NonNull Context context) {
        super(context);
    }

    public GameStatusButtonLessBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameStatusButtonLessBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameStatusButtonLessBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Built on the first call and reused for later repaints.
     */
    private Drawable getDownloadLessDrawable() {
        if (mLessDrawable == null) {
            mLessDrawable = new DrawableCreator.Builder()
                    .setShape(DrawableCreator.Shape.Rectangle)
                    .setSolidColor(Color.parseColor("#FFF3EF"))
                    .setCornersRadius(DPUtil.dip2px(4))//dp
                    .build();

        }
        return mLessDrawable;
    }

    @Override
    public void updateView() {
        // The parent paints first so the overrides below take effect over its choices.
        super.updateView();
        updateForLessStyle();
    }

    /**
     * Recomputes the state directly from ButtonStateHelper, replacing any state a proxy set in
     * super.updateView; only negative progress is restyled.
     */
    public void updateForLessStyle() {
        if (mDownLoadItemDataWrapper == null) {
            return;
        }
        mUIInfo = ButtonStateHelper.getButtonState(mDownLoadItemDataWrapper);

        if (mUIInfo == null) {
            return;
        }

        float progress = mUIInfo.progress;
        if (progress < 0) {
            mBtnText.setTextColor(Color.parseColor("#FFF96432"));
            setBackground(getDownloadLessDrawable());
        }
    }

}
