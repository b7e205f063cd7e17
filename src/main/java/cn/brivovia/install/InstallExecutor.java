package cn.brivovia.install;

import android.os.Bundle;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import account.BusinessHandler;
import app.logging2.Logger2;
import cn.brivovia.library.ipc.IIPCCallback;
import install.InstallHelper;

/**
 * Install commands sent over IPC by the download service: the downloaded APK is installed from the
 * main process.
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
                InstallHelper.installDownloadedApp(record, "download", false);
            } else {
                Logger2.logError("InstallExecutor: no download record to install");
            }
        }
        return data;
    }

    @Override
    public BusinessHandler getBusiness() {
        return this;
    }
}
