/*
 * Runs the on-screen dialog for installing one split bundle, and logs each install stage.
 * installLayout and onViewCreated supply and bind the dialog views; the install framework then
 * reports the total size, downloaded bytes, stage changes and errors. Byte progress fills the ring
 * from 0 to 80, DOWNLOADED pins it at 80, INSTALLING starts a timer that keeps it moving, and
 * INSTALLED pins it at 100. lastTime carries the end of the previous stage, so each stat event
 * records how long that stage took. setInstallState uses the view fields without null checks, so
 * onViewCreated must already have run with a non-null root.
 */
package cn.brivovia.gamemanager.bootstrap.bundleadapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.bootstrap.R;
import cn.brivovia.library.uikit.generic.progress.CircleProgressView;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.middleware.core.SplitConfiguration;

import java.util.Timer;

public class DiabloSplitInstaller implements SplitConfiguration.IInstallInterface {

    private final static String TAG = "Diablo-Split#Installer#";

    private View view;

    /*加载进度条*/
    CircleProgressView progressBar;
    /*加载进度条*/
    TextView progressBarTv;
    private LinearLayout bundleProgressVal;
    private TextView bundleStatus;
    private View btnCancel;
    private View btnRetry;
    private long totalSize;
    private View bundleError;
    private ImageView bundleErrorImg;
    /**
     * Replaced on every startFakeTrickInstallProgress, which cancels the previous one. Also
     * cancelled on INSTALLED and on an install error.
     */
    private Timer timer;
    /**
     * Time in milliseconds of the last logged stage. It stays 0 until the first PENDING, so that
     * first PENDING reports a duration of 0.
     */
    private long lastTime;

    @Override
    public void setProgress(int i) {

    }

    @Override
    public void setInstallState(String splitName, SplitConfiguration.InstallState state) {
        switch (state) {
            case PENDING:
                bundleError.setVisibility(View.GONE);
                stat(splitName, "PENDING", "准备下载", lastTime == 0 ? 0 : System.currentTimeMillis() - lastTime);
                lastTime = System.currentTimeMillis();
                Log.i(TAG, "bundle state - PENDING");
                break;
            case DOWNLOADING:
                // DOWNLOADING changes only the status text; setDownloadedSize moves the ring.
                bundleStatus.setText("加载中");
                Log.i(TAG, "bundle state - DOWNLOADING");
                break;
            case DOWNLOADED:
                progressBar.setProgress(80);
                progressBarTv.setText(String.valueOf(80));
                Log.i(TAG, "bundle state - DOWNLOADED 下载完成");
                stat(splitName, "DOWNLOADED", "下载完成", System.currentTimeMillis() - lastTime);
                lastTime = System.currentTimeMillis();
                break;
            case INSTALLING:
                // After byte progress the ring sits near 80, so the fake ticks go on from 82 in
                // steps of 2. Without byte progress they start at 10 in steps of 6: 16, 22 and so
                // on up to 88, then 94 is over 90, so the tick gives 89 and the ring creeps by 1
                // from there.
                if (isDownloadProgress) {
                    progressBar.setProgress(82);
                    progressBarTv.setText(String.valueOf(82));
                    startFakeTrickInstallProgress(2);
                } else {
                    progressBar.setProgress(10);
                    progressBarTv.setText(String.valueOf(10));
                    startFakeTrickInstallProgress(6);
                }
                Log.i(TAG, "bundle state - INSTALLING 正在安装");
                stat(splitName, "INSTALLING", "开始安装", System.currentTimeMillis() - lastTime);
                lastTime = System.currentTimeMillis();
                break;
            case INSTALLED:
                // The timer is cancelled before the ring is set to 100, so no new ticks are
                // scheduled after completion.
                stopFakeTrickInstallProgress();
                progressBar.setProgress(100);
                progressBarTv.setText(String.valueOf(100));
                Log.i(TAG, "bundle state - INSTALLED 安装完成");
                stat(splitName, "INSTALLED", "安装完成", System.currentTimeMillis() - lastTime);
                lastTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * Becomes true once a byte-progress value has been drawn. Nothing in this class sets it back
     * to false.
     */
    private boolean isDownloadProgress = false;

    @Override
    public void setDownloadedSize(long downloadedSize) {
        //downloadedSize 是已经下载的字节长度
        //totalSize 是下载文件的总大小
        if (totalSize <= 0){
            return;
        }
        //downloaProgress的值是根据文件长度计算占比乘80得到的
        int downloaProgress = (int) ((downloadedSize * 100) / totalSize) * 80 / 100;

        // The ring only moves forward, so a late or repeated byte count never pulls it back below
        // a value already shown.
        if (downloaProgress <= 100 && progressBar.getProgress() <= downloaProgress) {
            progressBar.setProgress(downloaProgress);
            progressBarTv.setText(String.valueOf(downloaProgress));
            isDownloadProgress = true;
        }

    }

    @Override
    public void setTotalDownloadSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void onInstallError(String bundleName, String errorMessage) {
        // The timer is stopped first so that no fake tick overwrites the error state. The stat
        // uses stage "INSTALLED", and errorMessage fills both error_code and error_msg.
        stopFakeTrickInstallProgress();
        setupCircleProgressView(true);
        statErr(bundleName, "INSTALLED", "加载错误", System.currentTimeMillis() - lastTime, errorMessage, errorMessage);
    }

    private void setupCircleProgressView(boolean isError) {
        // Skips everything when onViewCreated has not bound the views. The error branch below
        // still uses the other view fields without checks.
        if (progressBar == null) {
            return;
        }

        progressBar.setInnerCircleBackColor(R.color.black_opacity_50);

        if (isError) {
            //出现错误
            bundleError.setVisibility(View.VISIBLE);
            bundleErrorImg.setVisibility(View.VISIBLE);
            bundleProgressVal.setVisibility(View.GONE);
            bundleStatus.setText("加载失败");
            // Resets the ring to 0 on error, so a retry starts its forward-only progress from
            // zero.
            progressBar.setProgress(0);
        } else {
            bundleError.setVisibility(View.GONE);
            bundleErrorImg.setVisibility(View.GONE);
            bundleProgressVal.setVisibility(View.VISIBLE);
            bundleStatus.setText("加载中");
        }
    }

    @Override
    public int installLayout() {
        return R.layout.dialog_layout_bundle_transition;
    }

    @Override
    public void onViewCreated(View rootView) {
        // With a null root every view field stays unset.
        if (rootView == null) {
            return;
        }
        view = rootView;
        progressBar = view.findViewById(R.id.bundle_progress);
        progressBarTv = view.findViewById(R.id.bundle_progress_text);
        bundleProgressVal = view.findViewById(R.id.bundle_progress_val);
        bundleStatus = view.findViewById(R.id.bundle_status);
        btnRetry = view.findViewById(R.id.bundle_retry);
        btnCancel = view.findViewById(R.id.bundle_cancel);
        bundleError = view.findViewById(R.id.bundle_error_ly);
        bundleErrorImg = view.findViewById(R.id.bundle_error_img);

        // Starts in the loading layout, with the error views hidden.
        setupCircleProgressView(false);
    }

    @Override
    public int cancelViewId() {
        return R.id.bundle_cancel;
    }

    @Override
    public int retryViewId() {
        return R.id.bundle_retry;
    }

    /**
     * 进度条假动作
     */
    private void startFakeTrickInstallProgress(final int step) {
        // Cancels any running timer before the field is replaced, so two timers never step the
        // ring at once.
        stopFakeTrickInstallProgress();
        timer = new Timer();
        // First tick after 200 ms, then one every 200 ms until stopFakeTrickInstallProgress
        // cancels it.
        timer.scheduleAtFixedRate(new FakeProgressTask(this, step), 200, 200);
    }

    private void stat(String bundleName, String stage, String desc, long duration) {
        // Each stage becomes event 19999 under "aab_install", with k1 = bundle name, k2 = stage
        // and k3 = description.
        BizLogBuilder.make("aab_install")
                .eventOf(19999)
                .setArgs("k1", bundleName)
                .setArgs("k2", stage)
                .setArgs("k3", desc)
                .setArgs("duration", duration)
                .commit();

    }

    private void statErr(String bundleName, String stage, String desc, long duration, String errCode, String message) {
        // Same event as stat, with error_code and error_msg added.
        BizLogBuilder.make("aab_install")
                .eventOf(19999)
                .setArgs("k1", bundleName)
                .setArgs("k2", stage)
                .setArgs("k3", desc)
                .setArgs("duration", duration)
                .setArgs("error_code", errCode)
                .setArgs("error_msg", message)
                .commit();
    }

    private void stopFakeTrickInstallProgress() {
        // Does nothing if no fake progress was started. The field keeps the cancelled Timer.
        if (timer != null) {
            timer.cancel();
        }
    }


}
