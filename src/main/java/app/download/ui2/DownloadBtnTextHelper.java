/*
 * Derives the text, style and clickability of a game's download button from a
 * DownLoadItemDataWrapper, and reads the game id and package name out of broadcast notifications.
 * buildBtnState fills a reused ButtonState according to the wrapper's action type and writes the
 * resulting downloadState back into the wrapper. Styling goes through one LoadingDrawableHolder
 * whose cached drawables live as long as this helper, until reset clears them. handleDownloadClick
 * later reads that downloadState to decide whether a click may go on, so buildBtnState must run
 * for a wrapper first. checkBanedInstalled sets a flag on the wrapper that buildBtnState applies
 * last.
 */
package app.download.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import download.stat.DownloadStatReporter;

import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.download.pojo.DownloadEventData;
import cn.brivovia.gamemanager.download.pojo.NotifyGame;
import cn.brivovia.gamemanager.model.game.download.DownloadInfo;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.activity.Notification2;

import app.keys2.BundleUtils2;

import log.Logger2;

import app.prefs2.SdkEnvironment;

import ui.download.ButtonState;

import ui.download.DownloadButtonMapper;

import java.text.DecimalFormat;

public class DownloadBtnTextHelper {

    /**
     * The pattern 0.00 always prints exactly two decimals, so 7 becomes 7.00.
     */
    public static final DecimalFormat TWO_DECIMAL_POINT_DF = new DecimalFormat("0.00");
    /**
     * Per-helper drawable cache; it is not keyed by symbol, so it must be cleared through reset
     * before styling for a different symbol.
     */
    private LoadingDrawableHolder loadingHelper = new LoadingDrawableHolder();

    /**
     * Caps the value at 100 and otherwise formats it unchanged: 45.678 gives 45.68%, 150 gives
     * 100.00%. Values below zero are not raised.
     */
    public static String formatPercent(double progress) {
        double percent = 100d;
        if (progress >= percent) {
            percent = 100d;
        } else {
            percent = progress;
        }
        return TWO_DECIMAL_POINT_DF.format(percent) + "%";
    }

    /**
     * Returns true and sets the wrapper flag only when all of these hold: the action type is
     * reserve, reserved, unclick or redirect; getPkgBase() is null; getHisPackage() is not null;
     * and its pkgName resolves to a package on the device. Every other case returns false and
     * leaves the flag untouched.
     */
    public boolean checkBanedInstalled(DownLoadItemDataWrapper itemData) {
        String actionType = itemData.getDownloadBtnActionType();

        if ((DownloadInfo.DownloadActionType.RESERVE.name().equals(actionType)
                || DownloadInfo.DownloadActionType.RESERVED.name().equals(actionType))
                || DownloadInfo.DownloadActionType.UNCLICK.name().equals(actionType)
                || DownloadInfo.DownloadActionType.REDIRECT.name().equals(actionType)) {

            if (itemData.getPkgBase() == null && itemData.getHisPackage() != null) {
                if (PackageHelper.getPackageInfo3(SdkEnvironment.getInstance().getApplication(), itemData.getHisPackage().pkgName) != null) {
                    itemData.setBanedGameInstalled(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据 DownLoadItemDataWrapper 的信息配置按钮的文案、样式和可点击性，
     * 并更新 wrapper 的 downloadState。
     * <p>
     * wrapper 或其下载信息为空时返回 null。
     */
    public ButtonState buildBtnState(@NonNull DownLoadItemDataWrapper wrapper, @NonNull ButtonState buttonState,
                                     int symbol, boolean resetContentForReserve) {
        if (wrapper == null || wrapper.getDownloadInfo() == null) {
            return null;
        }
        // Clearing first means any field not set below keeps its reset value, since the same
        // ButtonState object is reused across calls.
        buttonState.reset();
        buttonState.text = wrapper.getBtnString();
        buttonState.enabled = wrapper.isBtnEnable();

        String actionType = wrapper.getDownloadBtnActionType();

        // An action type outside the six handled names keeps the wrapper's text and enabled flag
        // but gets no style, and its downloadState is left as it was.
        if (DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(actionType)) {
            // 正常下载逻辑
            DownloadButtonMapper.buildButtonState(wrapper, buttonState);
            loadingHelper.applyDefaultStyle(buttonState, symbol);

        } else if (DownloadInfo.DownloadActionType.RESERVE.name().equals(actionType)) {
            // 预约逻辑
            if (TextUtils.isEmpty(buttonState.text) || "".equals(buttonState.text)) {
                buttonState.text = "";
            }
            // applyStyle forces enabled to true, which overrides isBtnEnable from the wrapper for
            // reserve buttons.
            loadingHelper.applyStyle(false, buttonState, symbol);
            wrapper.downloadState = DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE;
            if (resetContentForReserve) {
                buttonState.text = "";
            }
        } else if (DownloadInfo.DownloadActionType.RESERVED.name().equals(actionType)) {
            // 预约逻辑
            if (TextUtils.isEmpty(buttonState.text) || "".equals(buttonState.text)) {
                buttonState.text = "";
            }
            loadingHelper.applyStyle(true, buttonState, symbol);
            wrapper.downloadState = DownloadBtnConstant.RESERVE_BTN_RESERVED;
            if (resetContentForReserve) {
                buttonState.text = "";
            }
        } else if (DownloadInfo.DownloadActionType.REDIRECT.name().equals(actionType)) {
            loadingHelper.applyDefaultStyle(buttonState, symbol);
            wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_JUMP_URL;
        } else if (DownloadInfo.DownloadActionType.PRE_DOWNLOAD.name().equals(actionType)) {
            loadingHelper.applyDefaultStyle(buttonState, symbol);
            wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_RES_PRELOAD;
        } else if (DownloadInfo.DownloadActionType.UNCLICK.name().equals(actionType)) {
            loadingHelper.applyDefaultStyle(buttonState, symbol);
            // Set after applyDefaultStyle, so the disabled flag is the final value for this
            // branch.
            buttonState.enabled = false;
            wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_COMING_SOON;
        }

        //检测是否有禁用包安装过。如果安装过需要修改按钮的可点击性
        if (wrapper.isBanedGameInstalled()) {
            // Runs after every branch, so a flagged wrapper always ends up enabled, with empty
            // text and the open state, whatever its action type.
            buttonState.text = "";
            buttonState.enabled = true;
            wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN;
        }

        return buttonState;
    }

    /**
     * 从事件中收集 gameId packageName 等
     */
    public NotifyGame getNotifyGame(Notification2 notification) {
        // A notification without a bundle yields game id 0 and no package. Null is returned only
        // when the extracted id is negative.
        int gameId = 0;
        String pkgName = null;
        Bundle bundle = notification.bundle;
        if (bundle == null) {
            // 不关心没有 bundle 的事件
            return new NotifyGame(0, null);
        }

        if ("base_biz_download_event_progress_update".equals(notification.messageName)
                || "base_biz_download_event_resume".equals(notification.messageName)) {
            // 下载进度和下载恢复事件
            DownloadEventData eventData = bundle.getParcelable("download_event_data");
            // A missing parcel or record leaves id 0 and package null, so the caller still
            // receives a NotifyGame for id 0.
            if (eventData != null && eventData.downloadRecord != null) {
                gameId = eventData.downloadRecord.gameId;
                pkgName = eventData.downloadRecord.pkgName;
            }
            Logger2.info("" + gameId + " - messageName:" + notification.messageName);

        } else if ("notification_download_check_begin".equals(notification.messageName)
                || "notification_download_check_end".equals(notification.messageName)) {
            // 下载前检查，一个开始和结束状态
            DownLoadItemDataWrapper result = bundle.getParcelable("bundle_download_item_data_wrapper");
            if (result != null) {
                gameId = result.getGameId();
                pkgName = result.getPkgName();
            }
            Logger2.info("" + gameId + " - messageName:" + notification.messageName);

        } else if ("notify_base_biz_game_reserve_success".equals(notification.messageName)
                || "notify_base_biz_game_reserve_status_change".equals(notification.messageName)) {
            // 预约成功/预约状态变化，无具体 gameId
            Logger2.info("" + notification.messageName);

        } else if ("base_biz_package_uninstalled".equals(notification.messageName)
                || "base_biz_package_installed".equals(notification.messageName)) {
            // 安装卸载事件
            InstalledGameInfo installedGameInfo
                    = bundle.getParcelable("installed_game_info");
            if (installedGameInfo != null) {
                gameId = installedGameInfo.gameId;
                pkgName = installedGameInfo.packageName;
            }
            Logger2.info("" + gameId + " - messageName:" + notification.messageName);

        } else if ("sandbox_game_open_game_start".equals(notification.messageName)) {
            // 沙箱游戏开始启动
            gameId = BundleUtils2.getInt(notification.bundle, "gameId");
            // The sandbox events carry flat gameId and packageName keys read through BundleUtils2,
            // rather than a parcelable as the other events use.
            pkgName = BundleUtils2.getString(notification.bundle, "packageName");

        } else if ("sandbox_game_open_game_end".equals(notification.messageName)) {
            // 沙箱游戏启动结束
            gameId = BundleUtils2.getInt(notification.bundle, "gameId");
            pkgName = BundleUtils2.getString(notification.bundle, "packageName");

        } else {
            // 其他更新
            DownloadRecord record = bundle.getParcelable("download_record");
            // Any unrecognized message name is assumed to carry a DownloadRecord under
            // download_record; if it does not, the id stays 0.
            if (record != null) {
                gameId = record.gameId;
                pkgName = record.pkgName;
            }
            Logger2.info("" + gameId + " - 其他 - messageName:" + notification.messageName);
        }

        // Example: a record with gameId -1 gives null, while an event with nothing to extract
        // still gives NotifyGame(0, null).
        return gameId >= 0 ? new NotifyGame(gameId, pkgName) : null;
    }


    /**
     * 按下载流程类型，进行特殊文案提示后不再往下执行。
     * 返回 true，表示原流程可以继续执行。
     */
    public boolean handleDownloadClick(DownLoadItemDataWrapper wrapper, Bundle bundle, String from) {
        // Only the download and upgrade states are checked; every other state returns true and
        // lets the caller go on.
        DownloadBtnConstant buttonState = wrapper.downloadState;
        if (buttonState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD
                || buttonState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {

            if (wrapper.getDownloadRecord() != null) {
                // 已有下载记录
                boolean inSandbox = wrapper.isOriginSandbox();
                boolean isSandbox = SandboxFacade.isSandbox(wrapper.getDownloadRecord());
                // If the wrapper's sandbox origin differs from the sandbox state of the existing
                // record, the click proceeds so the game can be downloaded into the other
                // environment. A matching record means the game is already queued, so the break is
                // reported and false is returned.
                if (inSandbox != isSandbox) {
                    Logger2.debug("");
                    return true;
                }
                Logger2.info("");
                DownloadStatReporter.logPreDownloadBreak(wrapper, "已经在下载队列了", bundle, from, true);
                return false;

            } else if (wrapper.isInstalled() && !wrapper.needUpgrade() && !wrapper.isOriginSandbox()) {
                // 已安装且无需更新

                // 需要判断实际安装位置，否则无法提供本地下载。
                if (!wrapper.isOriginSandbox() && !SandboxFacade.isInstalledInSystem(SdkEnvironment.getInstance().getApplication(), wrapper.getPkgName())) {
                    // Installed but not in the system, so returning true lets the normal download
                    // run.
                    Logger2.info("GameBtn#本地下载btn，但仅安装在vmos且为安装到本地系统，需要给用户提供本地下载的机会");
                    return true;
                }
                // Installed in the system and needing no upgrade, so the break is reported and the
                // click stops here.
                Logger2.info("");
                DownloadStatReporter.logPreDownloadBreak(wrapper, "已经安装且不需更新", bundle, from, true);
                return false;
            }
        }
        return true;

    }

    /**
     * Call this when the symbol changes or the view is rebound; otherwise the holder keeps reusing
     * the drawables built for the first symbol.
     */
    public void reset() {
        loadingHelper.clearDrawables();
    }
}
