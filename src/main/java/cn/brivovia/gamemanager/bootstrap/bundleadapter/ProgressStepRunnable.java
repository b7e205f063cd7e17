/*
 * A single fake-progress tick: reads the installer's ring, adds the task's step, slows to +1 once
 * above 90, and caps the value at 100.
 */
package cn.brivovia.gamemanager.bootstrap.bundleadapter;

public class ProgressStepRunnable implements Runnable {
    public final FakeProgressTask task;

    public ProgressStepRunnable(FakeProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        //让进度条动的差强人意

        int progress = task.installer.progressBar.getProgress();
        progress += task.step;

        //大于90%，慢慢动
        if (progress > 90) {
            progress = task.installer.progressBar.getProgress() + 1;
        }
        if (progress > 100) {
            //防止出现超过100%的情况
            progress = 100;
        }

        task.installer.progressBar.setProgress(progress);
        task.installer.progressBarTv.setText(String.valueOf(progress));
    }
}
