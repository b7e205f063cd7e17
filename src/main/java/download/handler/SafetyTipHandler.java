/*
 * Shows a real-name registration notice before a download and logs that a tip was handled. The
 * notice is chosen by the game's safetyTipType and a remotely configured style. prepare does this
 * as a side effect and always returns false, so dispatch goes on to later handlers and never runs
 * execute here. Type 0 means no tip; types 1 to 3 share one message and type 4 has another.
 */
package download.handler;

import android.app.Activity;
import android.os.Bundle;

import app.activity.FrameworkManager;
import app.configs.RemoteConfig;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

public class SafetyTipHandler implements DownloadTaskHandler {

    public static final int TIP_RN_NONE = 0;
    public static final int TIP_RN_IN_WHITE_LIST = 1;
    public static final int TIP_RN_SDK_NET_GAME = 2;
    public static final int TIP_RN_SDK_SINGLE_GAME = 3;
    public static final int TIP_RN_SDK_RN = 4;

    @Override
    public boolean prepare(DownLoadItemDataWrapper wrapper, Bundle args) {
        // Without game data or its base info there is no tip type to read, so nothing is shown or
        // logged.
        if(wrapper.getGame() == null || wrapper.getGame().base == null) {
            return false;
        }
        showSafetyTip(wrapper);
        return false;
    }

    @Override
    public void execute(DownLoadItemDataWrapper wrapper, Bundle args) {

    }

    private void showSafetyTip(DownLoadItemDataWrapper wrapper) {
        int safetyTipType = wrapper.getGame().base.safetyTipType;
        // Returning here also skips the log, so only non-zero types are recorded.
        if(safetyTipType == TIP_RN_NONE) {
            return;
        }
        // Style 2 shows a dialog and style 1, the default passed here, a short toast. Any other
        // style shows nothing but still logs. Example: type 4 with style 1 toasts the text under
        // "download_rn_tips_2".
        int tipStyle = RemoteConfig.getInstance().getValueOrDefault("download_rn_tips_style", 1);
        if(2 == tipStyle) {
            String dlgText = getRealNameDialogText(safetyTipType);
            // An unrecognised type such as 5 gives null text, so nothing is shown, but the log
            // below still records it.
            if(dlgText != null) {
                showRealNameDialog(dlgText);
            }
        } else if(1 == tipStyle) {
            String toastText = getRealNameToastText(safetyTipType);
            if(toastText != null) {
                ToastUtils.showAppShortMessage(toastText);
            }
        }
        logTip(wrapper, "rn_tips", String.valueOf(safetyTipType));
    }

    private String getRealNameDialogText(int tipType) {
        String text = null;
        if(TIP_RN_IN_WHITE_LIST == tipType
                || TIP_RN_SDK_NET_GAME == tipType
                || TIP_RN_SDK_SINGLE_GAME == tipType) {
            // Each text is read from a remote key, with the literal passed as its default.
            text = RemoteConfig.getInstance().getValueOrDefault("download_rn_tips_1_dlg", "应国家要求，所有游戏用户均需在国家防沉迷系统完成实名注册，请下载游戏后在游戏内进行实名登记");
        } else if(TIP_RN_SDK_RN == tipType) {
            text = RemoteConfig.getInstance().getValueOrDefault("download_rn_tips_2_dlg", "应国家要求，所有游戏用户均需在国家防沉迷系统完成实名注册，您当前的实名信息已在国家防沉迷系统中注册完成，可直接下载游戏");
        }
        return text;
    }

    private String getRealNameToastText(int tipType) {
        String text = null;
        if(TIP_RN_IN_WHITE_LIST == tipType
                || TIP_RN_SDK_NET_GAME == tipType
                || TIP_RN_SDK_SINGLE_GAME == tipType) {
            text = RemoteConfig.getInstance().getValueOrDefault("download_rn_tips_1", "根据国家防沉迷规定，请下载游戏后在游戏内进行实名登记");
        } else if(TIP_RN_SDK_RN == tipType) {
            text = RemoteConfig.getInstance().getValueOrDefault("download_rn_tips_2", "您当前的实名信息已在国家防沉迷系统中注册完成，可直接下载游戏");
        }
        return text;
    }

    private void showRealNameDialog(String text) {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        String title = "实名认证通知";
        String okButton = "好的";
        // The cancel button is hidden and both listener callbacks are empty, so closing the dialog
        // triggers nothing further.
        CommonDialog.Builder.create().setMessage(text)
                .setTitle(title)
                .setConfirmText(okButton)
                .setCancelButtonHidden(true)
                .setCancelable3(true)
                .showWithListener(activity, new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogCancel() {
                    }

                    @Override
                    public void onDialogConfirm() {
                    }
                });
    }

    private void logTip(DownLoadItemDataWrapper wrapper, String tipName, String tipType) {
        // Logged as event 11001 with the game id and name, the tip type in k1 and a fixed category
        // in k2. A null wrapper logs an empty id and name.
        BizLogBuilder.make(tipName)
                .eventOf(11001)
                .setArgs("game_id", wrapper == null ? "" : wrapper.getGameId())
                .setArgs("game_name", wrapper == null ? "" : wrapper.getGameName())
                .setArgs("k1", tipType)
                .setArgs("k2", "realname_tip")
                .commit();
    }
}
