/*
 * Maps integer download-button states to colors, an icon and a background, and can reserve a game
 * automatically for a logged-in user. applyStyle first folds state 3 into 1, then colors the text
 * and sets the drawable from DownloadBtnDrawables. The other lookups take the state as given, so
 * callers that want 3 treated like 1 must call normalizeState themselves.
 */
package download.ui;

import android.content.Context;
import android.widget.TextView;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.reserve.GameReserveUtil;
import app.download.ui2.DownloadBtnDrawables;

public class DownloadButtonStyle {

    /**
     * State 3 is shown exactly like state 1; every other value passes through unchanged.
     */
    public static int normalizeState(int state) {
        if (3 == state) return 1;
        return state;
    }

    public static void applyStyle(TextView view, int state) {
        state = normalizeState(state);
        // The text color comes from getBackgroundColor's table, not getTextColor's: state 3
        // becomes 1, so the text is set to color_main_orange.
        view.setTextColor(getBackgroundColor(view.getContext(), state));
        view.setBackground(DownloadBtnDrawables.getBtnNormalBgDrawable(view.getContext(), state));
    }

    /**
     * 下载按钮上的小图标
     */
    public static int getIconRes(int state) {
        if (1 == state) {
            return R.drawable.ic_btn_download;
        } else if (0 == state) {
            return R.drawable.ic_btn_download_white;
        } else {
            // Zero means no icon resource, for any state other than 1 and 0.
            return 0;
        }
    }

    public static int getTextColor(Context context, int state) {
        if (10 == state) {
            return context.getResources().getColor(R.color.color_main_orange);
        } else if (11 == state) {
            return context.getResources().getColor(R.color.color_main_orange);
        } else if (1 == state) {
            return context.getResources().getColor(R.color.dbc_text_black);
        } else if (2 == state) {
            return context.getResources().getColor(R.color.white);
        } else {
            return context.getResources().getColor(R.color.dbc_text_black);
        }
    }

    /**
     * Unlisted states, including 0 and 3, fall back to white.
     */
    public static int getBackgroundColor(Context context, int state) {
        if (10 == state) {
            return context.getResources().getColor(R.color.white);
        } else if (11 == state) {
            return context.getResources().getColor(R.color.color_main_orange);
        } else if (1 == state) {
            return context.getResources().getColor(R.color.color_main_orange);
        } else if (2 == state) {
            return context.getResources().getColor(R.color.dbc_text_black);
        } else {
            return context.getResources().getColor(R.color.white);
        }
    }

    public static void autoReserve(DownLoadItemDataWrapper downLoadItemDataWrapper) {
        // Does nothing when no user is logged in; the reserve call passes null for its last two
        // arguments.
        if (AccountHelper.getAccountManager().isLogin()) {
            GameReserveUtil.reserveGame(downLoadItemDataWrapper.getGameId(), GameReserveUtil.buildReserveParamsJson("yzb_auto_reserve", true), null, null);
        }
    }
}
