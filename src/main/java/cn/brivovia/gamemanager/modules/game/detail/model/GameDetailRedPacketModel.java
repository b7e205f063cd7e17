/*
 * Holds process-wide static state for the red-packet dialog on the game detail page.
 * requestRedPacket queries qualification for a game and stores the returned info and the enabled
 * flag. showRedPacketDialog checks shouldShowRedPacket, waits for the dialog image, then shows the
 * dialog once. It then clears the enabled flag and persists a "shown" flag in key-value storage.
 * That flag, unlike the static fields, survives a restart and blocks later requests and dialogs.
 */
package cn.brivovia.gamemanager.modules.game.detail.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import app.configs.RemoteConfig;
import dialog.RedPacketDialog;
import app.prefs2.SdkEnvironment;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.redpacket.RedPacketApi;

import cn.brivovia.gamemanager.activity.model.pojo.RedPacketInfo;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ucwrap.preload.WebPagePreloader;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.UrlUtils;

public class GameDetailRedPacketModel {

    /**
     * Static fields are shared by every instance and every caller until the process ends.
     */
    private static RedPacketInfo redPacketInfo;
    private static boolean redPacketEnabled;
    private static int cachedGameId;
    /**
     * Only set and read through its accessors here; nothing in this class acts on it.
     */
    private static boolean dialogPending;

    public static RedPacketInfo getRedPacketInfo() {
        return redPacketInfo;
    }

    public static RedPacketInfo setRedPacketInfo(RedPacketInfo redPacketInfo) {
        GameDetailRedPacketModel.redPacketInfo = redPacketInfo;
        return redPacketInfo;
    }

    public static boolean isRedPacketEnabled() {
        return redPacketEnabled;
    }

    public static boolean setRedPacketEnabled(boolean redPacketEnabled) {
        GameDetailRedPacketModel.redPacketEnabled = redPacketEnabled;
        return redPacketEnabled;
    }

    /**
     * All three must hold: enabled, never shown before, and info present.
     */
    public static boolean shouldShowRedPacket() {
        if (!redPacketEnabled) {
            return false;
        }
        if (isRedPacketDialogShown()) {
            return false;
        }
        return redPacketInfo != null;
    }

    public void requestRedPacket(final int gameId, final DataCallback<RedPacketInfo> callback) {
        // Once the dialog has been shown, no request is made and the callback is not called.
        if (isRedPacketDialogShown()) {
            return;
        }
        new RedPacketApi().querySignInQualification(2, gameId, new DataCallback<RedPacketInfo>() {
            @Override
            public void onSuccess(RedPacketInfo red) {
                if (red != null) {
                    // The response is stamped with the requested game id before it is stored and
                    // passed on.
                    red.gameId = gameId;
                    // A response can only switch the flag on, when display is 1; once enabled it
                    // stays on until showRedPacketDialog turns it off.
                    if (!isRedPacketEnabled()) {
                        setRedPacketEnabled(red.display == 1);
                    }
                    setRedPacketInfo(red);
                    if (callback != null) {
                        callback.onSuccess(red);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    public static int getCachedGameId() {
        return cachedGameId;
    }

    public static RedPacketInfo getRedPacket() {
        return redPacketInfo;
    }

    /**
     * Reads the persisted flag, false when it was never written.
     */
    public static boolean isRedPacketDialogShown() {
        return SdkEnvironment.getInstance().getKeyValueStorage().get("show_red_packet_dlg", false);
    }

    public static boolean isDialogPending() {
        return dialogPending;
    }

    public static boolean isRedPacketActive() {
        return redPacketEnabled;
    }

    public static void setCachedGameId(int gameId) {
        // Only the first nonzero id sticks: setCachedGameId(5) then setCachedGameId(9) leaves 5,
        // while a call with 0 changes nothing.
        if(cachedGameId == 0) {
            cachedGameId = gameId;
        }
    }

    public static void setDialogPending(boolean dialogPending) {
        GameDetailRedPacketModel.dialogPending = dialogPending;
    }

    public static void showRedPacketDialog() {
        if (!shouldShowRedPacket()) {
            return;
        }
        // The dialog appears only after its image loads, and is shown in whatever activity is
        // current at that moment.
        ImageUtils.loadImageWithListener(redPacketInfo.activityDialogrPic, new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(String url, Drawable drawable) {
                Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                RedPacketDialog dialog = new RedPacketDialog(activity);
                dialog.setData(getRedPacketInfo());
                dialog.show();
                // Disabling here and persisting the flag make every later shouldShowRedPacket
                // return false.
                setRedPacketEnabled(false);
                SdkEnvironment.getInstance().getKeyValueStorage().put("show_red_packet_dlg", true);
            }

            // On an image error no dialog is shown and no flag changes, so a later call can try
            // again.
            @Override
            public void onImageLoadError(String url, Exception e) {

            }
        });
        // 预缓存
        if(RemoteConfig.getInstance().getValueOrDefault("preload_new_user", Boolean.TRUE).booleanValue()) {
            // Preloading runs at once, whatever the outcome of the image load, and is on unless
            // remote config turns it off.
            String url = UrlUtils.appendParam(redPacketInfo.activityUrl, "from", "hbdlg");
            url = UrlUtils.appendParam(url, "launchMode", "3");
            WebPagePreloader.getInstance().addIntoPreload(url, 2);
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notification_enable_preload_web_page", Bundle.EMPTY));
        }
    }
}
