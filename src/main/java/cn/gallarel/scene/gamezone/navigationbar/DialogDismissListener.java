/*
 * Dismiss listener for the activity popup that posts, with a delay of 600 on the main thread, a
 * task showing the entrance for the dialog task's holder and dto.
 */
package cn.gallarel.scene.gamezone.navigationbar;

import android.content.DialogInterface;

import app.threads2.TaskExecutors;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final ActivityDialogTask task;

    public DialogDismissListener(ActivityDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TaskExecutors.postToMainDelayed(600, new DelayedShowActivityTask(this));
    }

}
