/*
 * A Timer task that, on each tick, posts one ProgressStepRunnable through TaskExecutors.postToMain
 * instead of changing the installer's views on the Timer's own background thread.
 */
package cn.brivovia.gamemanager.bootstrap.bundleadapter;

import app.threads2.TaskExecutors;

import java.util.TimerTask;

public class FakeProgressTask extends TimerTask {

    public final DiabloSplitInstaller installer;
    public final int step;

    public FakeProgressTask(DiabloSplitInstaller installer, int step) {
        this.installer = installer;
        this.step = step;
    }

    @Override
    public void run() {
        TaskExecutors.postToMain(new ProgressStepRunnable(this));
    }
}
