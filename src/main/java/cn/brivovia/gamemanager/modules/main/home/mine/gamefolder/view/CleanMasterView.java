/*
 * Shows a memory display and a status line, and runs one memory-clean pass on request. startClean
 * runs CleanTask on the thread pool. Its onPreExecute calls cleanCallback.onCleanBegin, which
 * starts the animation and saves a timestamp. doInBackground sends a synchronous broker message,
 * and onPostExecute reads ActivityManager memory figures and passes them to onProgress. One second
 * later onProgress ends the animation at the computed percent, then sets the status text and the
 * cleaning flag. setCurrentMem shows the current percent without cleaning.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.view;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.KeyValueStorageManager;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.util.GameFolderHelper;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import log.Logger2;

/**
 * CleanMasterView
 */
public class CleanMasterView extends LinearLayout {

    private CleanMasterDisplayView displayView;
    private TextView statusText;
    public ActivityManager activityManager;
    public PackageManager packageManager;
    /**
     * Becomes true only in the end-animation listener of a clean pass; the display's click handler
     * checks it before changing the status text.
     */
    private boolean cleaning;

    public CleanMasterView(Context context) {
        super(context);
        initView(context);
    }

    public CleanMasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CleanMasterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CleanMasterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Shared by all four constructors; inflating with attachToRoot true makes the layout's views
     * children of this view, so findViewById can find them right after.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clean_master_view, this, true);
        statusText = (TextView) findViewById(R.id.display_status_tv);
        displayView = (CleanMasterDisplayView) findViewById(R.id.display_view);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();
        // Only this use checks displayView for null; the callback and setCurrentMem use it
        // directly.
        if (displayView != null) {
            displayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cleaning) {
                        statusText.setText("已是最佳状态");
                    }

                }
            });
        }
    }

    private CleanCallback cleanCallback = new CleanCallback() {
        @Override
        public void onCleanBegin() {
            displayView.startCleanAnim();
            statusText.setText("正在进行游戏启动加速");
            // Saves the wall-clock start time as soon as the pass begins, before the background
            // work runs.
            KeyValueStorageManager.getDefaultStorage().put("key_game_folder_last_clean_time", System.currentTimeMillis());
        }

        @Override
        public void onProgress(final long available, long total) {
            // The percent is fixed from the figures passed in, before the one-second delay, so the
            // later animation uses these values.
            final int percent = calcPercent(available, total);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameFolderHelper.setSelectedTier(percent);
                    displayView.endCleanAnim(percent);
                    // The end listener is set after endCleanAnim is called; the status update
                    // depends on the display view firing it.
                    displayView.setOnAnimEndListener(new CleanMasterDisplayView.OnAnimEndListener() {
                        @Override
                        public void onAnimEnd() {
                            cleaning = true;
                            // A negative available value selects the message without a figure.
                            statusText.setText(available >= 0 ? "当前可用内存提升至" + GameFolderHelper.formatGigabytes(available) : "游戏加速已经完成");
                        }
                    });
                }
            }, 1000);
        }
    };

    /**
     * Integer percent, truncated. For example, 1,500,000,000 available of 3,000,000,000 gives 50,
     * and 2,999 of 4,000 gives 74. A zero total or a zero available value returns 60 instead,
     * which also avoids dividing by zero.
     */
    private int calcPercent(long available, long total) {
        if (total == 0 || available == 0) {
            return 60;
        }
        return (int) ((available * 100) / total);
    }

    /**
     * Reads only the first line of /proc/meminfo. For example, "MemTotal:  3887212 kB" becomes
     * 3887212 and then 3,980,505,088 bytes. If "MemTotal:" is not on that line, indexOf gives -1
     * and substring throws. Any exception is logged and 0 is returned.
     */
    public long getTotalMemorySize() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 2048);
            String firstLine = bufferedReader.readLine();
            if (TextUtils.isEmpty(firstLine))
                return 0L;
            int memTotalIndex = firstLine.indexOf("MemTotal:");
            StringBuilder builder = new StringBuilder();
            builder.append(firstLine.substring(memTotalIndex));
            // Removes every non-digit, including the label and the "kB" unit.
            String totalKb = builder.toString().replaceAll("\\D+", "");
            // Multiplying by 1024L makes the result a long.
            return Integer.parseInt(totalKb) * 1024L;
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            // Each reader is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                Logger2.error(e);
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
        return 0L;
    }

    public long getTotalMemory(ActivityManager.MemoryInfo info) {
        long totalMem;
        // MemoryInfo.totalMem is only read on API 16 and up; older releases parse the proc file.
        if (Build.VERSION.SDK_INT >= 16) {
            totalMem = info.totalMem;
        } else {
            totalMem = getTotalMemorySize();
        }
        return totalMem;
    }

    public void startClean() {
        // The thread pool executor lets the task run without queuing behind other AsyncTasks on
        // the default serial executor.
        new CleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Touches views, so it must be called on the main thread.
     */
    public void setCurrentMem() {
        statusText.setText("已是最佳状态");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        int percent = calcPercent(info.availMem, getTotalMemory(info));
        displayView.setMemPercent(percent);
    }

    public static interface CleanCallback {
        void onCleanBegin();

        void onProgress(long available, long total);
    }

    /**
     * A non-static inner class, so it can reach the callback and activityManager; the private
     * constructor allows creation only inside this class.
     */
    public class CleanTask extends AsyncTask<Void, Void, Void> {

        private CleanTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // Blocks the background thread until the broker has handled the message, so the memory
            // read afterwards reflects the clean.
            MsgBrokerFacade.INSTANCE.sendMessageSync("msg_sync_clean_app_memory",
                    new BundleBuilder2()
                            .putString("from", "GAME_FOLDER")
                            .create());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (cleanCallback != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(info);
                cleanCallback.onProgress(info.availMem, getTotalMemory(info));
            }
        }

        @Override
        public void onPreExecute() {
            if (cleanCallback != null) {
                cleanCallback.onCleanBegin();
            }
        }
    }

}
