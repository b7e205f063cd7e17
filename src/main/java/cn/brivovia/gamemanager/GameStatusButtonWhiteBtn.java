/*
 * Status button variant that paints a plain white background with a grey label. This happens when
 * it is given the "whiteStyle" style and the base rendering yields the reserved label. setData
 * stores the game, stat bundle and listener in inherited fields, then refreshes data, view and
 * listener in that order. It reports display statistics only when UI info exists. updateView lets
 * the base class render first and replaces its result only in the white case.
 */
package cn.brivovia.gamemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.Game;
import download.stat.DownloadStatReporter;

public class GameStatusButtonWhiteBtn extends GameStatusButton {

    /**
     * Style from the latest setData call; it is null until then, so the white treatment cannot
     * apply earlier.
     */
    private String mStyle;
    private static final String WHITE_STYLE = "whiteStyle";
    private static final String BTN_TEXT = "已预约";

    public GameStatusButtonWhiteBtn(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds a new opaque white drawable each time it is called.
     */
    private Drawable whiteDrangDrawable(Context context) {
        return new ColorDrawable(Color.parseColor("#FFFFFF"));
    }

    public void setData(Game game, String style, Bundle stat, DownloadInfoListener listener) {
        // A null game leaves every field and the view unchanged.
        if (game == null) {
            return;
        }
        // 先更新样式
        mStyle = style;
        mStat = stat;
        mDownLoadItemDataWrapper = DownLoadItemDataWrapper.wrapper(game);
        mGameId = game.getGameId();
        mListener = listener;
        // updateView reads mStyle, so the style must be stored before this refresh chain runs.
        updateData();
        updateView();
        updateListener();
        // Statistics are sent only when the button has UI info after the refresh.
        if (mUIInfo != null) {
            DownloadBtnConstant downloadState = mDownLoadItemDataWrapper.downloadState;
            statButtonShow(game.getGameId(), downloadState);
            DownloadStatReporter.reportStat(this, mDownLoadItemDataWrapper, stat, mUIInfo != null ? mUIInfo.text : "");
        }
    }

    @Override
    public void updateView() {
        super.updateView();
        // Example: style "whiteStyle" with label equal to BTN_TEXT gives a white background and
        // #D9919499 text. Any other style or label keeps the base rendering.
        if (TextUtils.equals(mStyle, WHITE_STYLE) && mUIInfo != null && TextUtils.equals(mUIInfo.text, BTN_TEXT)) {
            setBackground(whiteDrangDrawable(getContext()));
            mBtnText.setText(mUIInfo.text);
            mBtnText.setTextColor(Color.parseColor("#D9919499"));
        }
    }

    public GameStatusButtonWhiteBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameStatusButtonWhiteBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameStatusButtonWhiteBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
