/*
 * A TextView that serves as the header view inside the rank list's pull-to-refresh frame. It
 * implements PtrUIHandler, but each overridden callback has an empty body, so pulling, position
 * changes and refresh completion leave it untouched. What it shows depends only on text set from
 * outside it.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import in.srain.cube.views.ptr.PtrFrameLayout;

import ptr.PtrIndicator;
import ptr.PtrUIHandler;

public class PtrRankListHeader extends TextView implements PtrUIHandler {

    /**
     * The four standard view constructors let the header be inflated from a layout as well as
     * created in code.
     */
    public PtrRankListHeader(Context context) {
        super(context);
    }

    public PtrRankListHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRankListHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument TextView constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PtrRankListHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void b(PtrFrameLayout frame) {

    }

    @Override
    public void c(PtrFrameLayout frame, PtrIndicator indicator) {

    }

    @Override
    public void d(PtrFrameLayout frame) {

    }

    /**
     * Drag position and status changes are ignored, so the header neither animates nor changes its
     * text while being pulled.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {

    }

    @Override
    public void e(PtrFrameLayout frame, boolean isSuccess) {

    }

    @Override
    public void f(PtrFrameLayout frame) {

    }
}
