/*
 * Posted after the popup closes; it shows the activity entrance for the holder and dto that the
 * dialog task carried.
 */
package cn.gallarel.scene.gamezone.navigationbar;

public class DelayedShowActivityTask implements Runnable {

    public final DialogDismissListener listener;

    public DelayedShowActivityTask(DialogDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.holder.showActivity(listener.task.dto);
    }

}
