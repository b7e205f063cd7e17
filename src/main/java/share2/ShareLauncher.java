/*
 * Opens a share page by building a custom-scheme URI whose query carries every entry of params,
 * then starting an ACTION_VIEW activity for result with REQUEST_CODE. When params or the activity
 * is null, it only logs a warning and starts nothing.
 */
package share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.Set;

import app.logging2.Logger;

/**
 * 分享启动
 *
 */
public class ShareLauncher {

    /**
     * Request code the calling activity receives back in onActivityResult.
     */
    public static final int REQUEST_CODE = 100;

    private void startViewIntent(Activity activity, Uri data) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, data);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void openShare(Activity activity, Map<String, String> params) {
        if (params != null && activity != null) {
            Uri.Builder builder = new Uri.Builder().scheme("ngboxaccount").authority("web.portal.example").appendPath("share");
            Set<Map.Entry<String, String>> entrySet = params.entrySet();

            for (Map.Entry<String, String> entry : entrySet) {
                // Parameters are added in the map's iteration order.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            Uri shareUri = builder.build();
            this.startViewIntent(activity, shareUri);
        } else {
            Logger.logWarn("Params and activity must be not null");
        }
    }
}
