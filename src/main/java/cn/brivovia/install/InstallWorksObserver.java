package cn.brivovia.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.logging2.Logger;
import cn.brivovia.install.request.InstallRequest;

/**
 * Starts the system installer (or uninstaller) for a request and tells the request whether it
 * could be started.
 */
public class InstallWorksObserver {

    /**
     * Starts the intent for a result when the request asks for one and the context is an activity,
     * else as a new task. An uninstall intent marks the request as an uninstall.
     */
    public static void launchInstall(Context context, Intent intent, InstallRequest task) {
        String action = intent.getAction();
        if (Intent.ACTION_UNINSTALL_PACKAGE.equals(action) || Intent.ACTION_DELETE.equals(action)) {
            task.isUninstall = true;
        }
        try {
            if (task.isForResult() && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, task.requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.logError(e);
            task.onLaunched(e);
            return;
        }
        task.onLaunched(null);
    }
}
