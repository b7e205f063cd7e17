package cn.brivovia.install;

import android.os.Bundle;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import account.BusinessHandler;
import app.logging2.Logger;
import cn.brivovia.library.ipc.IIPCCallback;

/**
 * Install commands sent over IPC by the download service: the downloaded APK is installed from the
 * main process, through the install message.
 */
public class InstallExecutor implements BusinessHandler {

    /** 命令：安装下载完成的游戏 */
    public static final int CMD_INSTALL_DOWNLOADED = 10;

    @Override
    public Bundle handleBusiness(Bundle data, IIPCCallback callback) {
        if (data != null && data.getInt("cmd", -1) == CMD_INSTALL_DOWNLOADED) {
            Bundle extra = data.getBundle("install_bundle_data");
            DownloadRecord record = extra == null ? null : (DownloadRecord) extra.getParcelable("install_download_record");
            if (record != null) {
                // The install controller sends a sandbox game to the sandbox, any other to the
                // install handlers.
                MsgBrokerFacade.INSTANCE.sendMessage("msg_install_app", extra);
            } else {
                Logger.logError("InstallExecutor: no download record to install");
            }
        }
        return data;
    }

    @Override
    public BusinessHandler getBusiness() {
        return this;
    }
}
