/*
 * Maps a download item wrapper and its optional download record onto a ButtonState, writing
 * labels, flags and progress into the passed object and an action code back into
 * wrapper.downloadState. buildButtonState lets a pending download or install check decide first
 * and returns early, then chooses by record absence, error state and record download state, and
 * finally lets applySandboxState adjust sandbox-origin items. Fields a branch does not assign keep
 * whatever the passed ButtonState held before, so the result depends on its earlier contents.
 */
package ui.download;

import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.sandbox.SandboxFacade;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.button.ButtonStateHelper;
import app.prefs2.SdkEnvironment;

public class DownloadButtonMapper {

    public static ButtonState buildButtonState(DownLoadItemDataWrapper wrapper, ButtonState style) {
        DownloadRecord record = wrapper.getDownloadRecord();
        // An active check status wins over everything, and the sandbox step at the end is skipped.
        if (applyCheckStatus(wrapper, style)) {
            return style;
        }
        // Without a record, an installed app gets the launch label, otherwise an upgradable one
        // the update label; the last branch leaves text as it was and keeps an INSTALL state
        // already on the wrapper.
        if (record == null) {
            if (wrapper.isInstalled()) {
                style.text = "启动";
                style.enabled = true;
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN;
            } else if (wrapper.needUpgrade()) {
                style.text = "更新";
                style.enabled = true;
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE;
            } else {
                style.enabled = true;
                if (wrapper.downloadState != DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL){
                    wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;
                }
            }
        } else {
            int errorState = record.errorState;
            String retryText = "重试";
            // Any error state other than 100 or 200 lands here before the download state is read;
            // 401 or 501 show the install label, other values such as 404 show retry, and all set
            // RETRY.
            if (errorState != 100 && errorState != 200) {
                // 有错误
                style.text = errorState == 401 || errorState == 501 ? "安装" : retryText;
                style.enabled = true;
                wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY;
            } else {
                // Codes 5, 6, 8 and the default case leave wrapper.downloadState unchanged, and 7
                // falls into the default case.
                switch (record.downloadState) {
                    case -1:
                        // 启动中的状态
                        style.text = getButtonText(wrapper);
                        style.subText = "启动下载中";
                        style.enabled = false;
                        style.iconRes = -1;
                        wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;
                        break;
                    case 0:
                        style.progressPercent = ButtonStateHelper.getDownloadProgress(wrapper);
                        style.text = "等待";
                        style.subText = "启动下载中";
                        style.iconRes = -1;
                        wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE;
                        break;
                    case 1:
                        style.progressPercent = ButtonStateHelper.getDownloadProgress(wrapper);
                        // progressPercent is a float, so 42f is shown as "42.0%".
                        style.text = style.progressPercent + "%";
                        style.enabled = true;
                        style.subText = ButtonStateHelper.buildSpeedText(record.fileLength, record.downloadedBytes, wrapper.getDownloadSpeed());
                        style.netType =  NetworkStateManager.getNetworkState().isMobileNet() ? 1 : 0;
                        wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE;
                        break;
                    case 2:
                    case 9:
                        // 暂停
                        style.progressPercent = ButtonStateHelper.getDownloadProgress(wrapper);
                        // Paused states stay enabled but are marked not clickable.
                        style.clickable = false;
                        style.text = "继续";
                        style.subText = "已暂停";
                        style.enabled = true;
                        wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME;
                        break;
                    case 3:
                        style.text = "安装";
                        style.enabled = true;
                        style.subText = "下载完成";
                        wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL;
                        break;
                    case 4:
                        style.text = "重试";
                        style.subText = ButtonStateHelper.getErrorText(errorState);
                        style.enabled = true;
                        wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY;
                        break;
                    case 5:
                        // 安装中
                        style.text = "安装中";
                        style.subText = "安装中";
                        style.enabled = false;
                        break;
                    case 6:
                        // 解压中
                        style.progressPercent = ButtonStateHelper.getDownloadProgress(wrapper);
                        style.text = "解压中";
                        style.subText = style.progressPercent + "%";
                        style.iconRes = -1;
                        style.enabled = false;
                        break;
                    case 8:
                        style.text = "等待";
                        style.enabled = false;
                        style.subText = "等待中，最多同时下载2个游戏";
                        break;
                    case 10:
                        style.text = "启动";
                        style.enabled = true;
                        wrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN;
                        break;
                    default:
                        style.text = "";
                        style.subText = "下载完成";
                        style.enabled = false;
                }
            }
        }

        applySandboxState(wrapper, style, record);
        return style;
    }

    /**
     * Acts only on sandbox-origin wrappers: without a record and with state OPEN it shows launch
     * if the package is installed in the system, else the wrapper's own text marked sandboxed; a
     * record in state 3 gets that text and mark; otherwise an app installed in the sandbox becomes
     * an enabled OPEN button with progress cleared.
     */
    private static void applySandboxState(DownLoadItemDataWrapper dataWrapper, ButtonState result, DownloadRecord record) {
        if (dataWrapper == null) {
            return;
        }
        if (!dataWrapper.isOriginSandbox()) {
            return;
        }
        if (record == null) {
            if (dataWrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN) {
                if (SandboxFacade.isInstalledInSystem(SdkEnvironment.getInstance().getApplication(), dataWrapper.getPkgName())) {
                    result.text = "启动";
                } else {
                    result.text = getButtonText(dataWrapper);
                    result.sandboxed = true;
                }
            }
        } else if (3 == record.downloadState) {
            result.text = getButtonText(dataWrapper);
            result.sandboxed = true;
        } else if (SandboxFacade.isInstalledInSandBox(record.pkgName)) {
            result.text = getButtonText(dataWrapper);
            result.sandboxed = true;
            result.progressPercent = -1;
            result.enabled = true;
            dataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN;
        }
    }

    /**
     * The download label is used only when the wrapper or its download info is null.
     */
    private static String getButtonText(DownLoadItemDataWrapper dataWrapper) {
        if (dataWrapper != null && dataWrapper.getDownloadInfo() != null) {
            return dataWrapper.getDownloadInfo().btnText;
        }
        return "下载";
    }

    /**
     * downloadCheckStatus above 0 takes priority over installCheckStatus, and both return true so
     * the caller stops; for downloads, 1 sets the loading flag with progress 0, 3 restores the
     * default download button, and another positive value such as 2 shows the disabled starting
     * state without loading.
     */
    private static boolean applyCheckStatus(DownLoadItemDataWrapper dataWrapper, ButtonState style) {
        if (dataWrapper.downloadCheckStatus > 0) {
            if (dataWrapper.downloadCheckStatus == 1) {
                style.enabled = false;
                style.progressPercent = 0;
                style.subText = "启动下载中";
                style.loading = true;
            } else if (dataWrapper.downloadCheckStatus == 3) {
                // 显示默认状态
                style.enabled = true;
                style.text = getButtonText(dataWrapper);
                style.progressPercent = -1;
                style.loading = false;
                dataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;
            } else {
                style.enabled = false;
                style.progressPercent = 0;
                style.loading = false;
                style.subText = "启动下载中";
            }
            return true;
        }
        // installCheckStatus 1 shows a disabled installing label; any other positive value shows
        // an enabled install label and sets INSTALL.
        if (dataWrapper.installCheckStatus > 0) {
            if (dataWrapper.installCheckStatus == 1) {
                style.enabled = false;
                style.text = "安装中";
            } else {
                style.text = "安装";
                style.enabled = true;
                dataWrapper.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL;
            }
            return true;
        }
        return false;
    }
}
