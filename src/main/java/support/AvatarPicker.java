package support;

import android.app.Activity;

import account.login2.LoginFragmentLauncher;
import app.activity.FrameworkManager;

/**
 * Opens the local avatar picker (AvatarPickerFragment) on the page on top. The picked and uploaded
 * avatar comes back as the "notification_pick_avatar_result" broadcast.
 */
public class AvatarPicker {

    public void pick() {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new LoginFragmentLauncher().onPageCreated(activity);
    }
}
