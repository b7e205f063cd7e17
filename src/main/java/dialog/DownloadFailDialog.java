package dialog;

import android.app.Activity;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

/**
 * Tells the user that a game taken from a net disk link could not be downloaded.
 */
public class DownloadFailDialog {

    private final Activity mActivity;
    private final DownloadRecord mRecord;

    public DownloadFailDialog(Activity activity, DownloadRecord record) {
        mActivity = activity;
        mRecord = record;
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String name = mRecord == null || TextUtils.isEmpty(mRecord.appName) ? "游戏" : "《" + mRecord.appName + "》";
        CommonDialog.Builder.create()
                .setTitle("下载失败")
                .setMessage(name + "从网盘下载失败，请重新获取下载链接后再试")
                .setConfirmText("知道了")
                .setCancelButtonHidden(true)
                .showOnActivity(mActivity);
    }
}
