package cn.brivovia.download.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import account.BusinessHandler;
import app.logging2.Logger;
import app.prefs2.SdkEnvironment;
import cn.brivovia.library.ipc.IIPCCallback;

/**
 * Download commands sent over IPC to the download process (DownloadAssistant): 0 start (or queue)
 * a record, 1 stop, 3 delete, 4 resume. They are handed to DownloadService; the answer carries
 * "result", false when the service could not take the command.
 */
public class DownloadExecutor implements BusinessHandler {

    public static final int CMD_START = 0;
    public static final int CMD_STOP = 1;
    public static final int CMD_DELETE = 3;
    public static final int CMD_RESUME = 4;

    @Override
    public Bundle handleBusiness(Bundle data, IIPCCallback callback) {
        if (data == null) {
            return null;
        }
        boolean result = true;
        DownloadService service = DownloadService.sInstance;
        switch (data.getInt("cmd", -1)) {
            case CMD_START: {
                DownloadRecord record = data.getParcelable("parcelable_val");
                if (record == null) {
                    result = false;
                    break;
                }
                // The service takes new records through its start intent, and starts itself if
                // it is not running.
                Context context = SdkEnvironment.getInstance().getApplication();
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("downloadRecord", record);
                intent.putExtra("addQueue", data.getBoolean("add_queue", false));
                try {
                    context.startService(intent);
                } catch (Exception e) {
                    Logger.logErrorWithThrowable(e);
                    result = false;
                }
                break;
            }
            case CMD_STOP:
                if (service != null) {
                    service.stopDownloadTask(data.getInt("game_id"), data.getString("pkg_name"), data.getBoolean("download_error", false));
                }
                break;
            case CMD_DELETE: {
                DownloadRecord record = data.getParcelable("parcelable_val");
                if (service != null && record != null) {
                    service.deleteDownloadTask(record);
                } else {
                    result = false;
                }
                break;
            }
            case CMD_RESUME:
                if (service != null) {
                    service.resumeDownloadTask(data.getInt("game_id"), data.getString("pkg_name"));
                } else {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        Bundle answer = new Bundle();
        answer.putBoolean("result", result);
        return answer;
    }

    @Override
    public BusinessHandler getBusiness() {
        return this;
    }
}
