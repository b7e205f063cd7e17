package cn.brivovia.install;

import android.os.Bundle;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.logging2.Logger;
import app.threads2.TaskExecutors;
import cn.brivovia.sandbox.SandboxFacade;
import install.InstallHelper;

/**
 * Installs a downloaded game on msg_install_app: a game chosen to run in the sandbox goes into the
 * sandbox engine, any other to the install handlers (and so the system installer).
 */
@RegisterMessages({"msg_install_app"})
public class InstallController extends BaseController {

    @Override
    public void handleMessage(String message, Bundle data, IResultListener listener) {
        DownloadRecord record = data.getParcelable("install_download_record");
        if (record == null) {
            Logger.logError("InstallController: no download record to install");
            return;
        }
        if (SandboxFacade.isSandbox(record)) {
            TaskExecutors.execute(() -> SandboxFacade.installPackage(record));
        } else {
            InstallHelper.installDownloadedApp(record, "download", false);
        }
    }
}
