package common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.login2.LoginFragmentLauncher;
import account.login3.ErrorCallback;
import app.activity.FrameworkManager;

/**
 * Lets the user pick, crop and upload a new avatar from the page on top (AvatarPickerFragment),
 * and hands back the uploaded addresses through onErrorDetail(avatarUrl, thumbnailUrl), or the
 * reason it failed through onError.
 */
public class AvatarPicker {

    private static final String ACTION_RESULT = "cn.brivovia.accounts.inner.notification_pick_avatar_result";

    /**
     * @param avatarUrl          the current avatar, given back when nothing new was uploaded
     * @param avatarThumbnailUrl its thumbnail
     */
    public void pullAvatar(final String avatarUrl, final String avatarThumbnailUrl, final ErrorCallback callback) {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            callback.onError("no page to pick the avatar from");
            return;
        }
        final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.unregisterReceiver(this);
                if (intent.getBooleanExtra("result", false)) {
                    String url = intent.getStringExtra("avatarUrl");
                    String thumbnail = intent.getStringExtra("avatarThumbnailUrl");
                    callback.onErrorDetail(url != null ? url : avatarUrl, thumbnail != null ? thumbnail : avatarThumbnailUrl);
                } else {
                    callback.onError(intent.getStringExtra("errorMessage"));
                }
            }
        }, new IntentFilter(ACTION_RESULT));
        new LoginFragmentLauncher().onPageCreated(activity);
    }
}
