/*
 * Builds intents that open in-app pages through a navigation pull-up URI, limited to this app's
 * own package, and wraps them in PendingIntents for notifications. Callers add an optional query,
 * get an Intent, then pass it to createPendingActivity.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.prefs2.SdkEnvironment;
import cn.brivovia.library.nav.NGNavigation;
import log.Logger2;

import java.util.Map;
import java.util.Set;

public class IntentUtils {

    public static Intent createIntent(String actionName) {
        return createNavIntent(actionName, "");
    }

    /**
     * Returns null if building the URI or reading the application throws, so callers must handle a
     * null Intent.
     */
    public static Intent createNavIntent(String actionName, String refPageName) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(NGNavigation.buildPullUpUri(actionName, refPageName));
            // Setting the package makes the VIEW intent resolve only to activities of this
            // application.
            intent.setPackage(SdkEnvironment.getInstance().getApplication().getPackageName());
        } catch (Exception e) {
            Logger2.error(e);
        }
        return intent;
    }

    /**
     * If parsing or building the URI throws, the original uri string is passed on without the
     * query. Example: "page" with {a=1} becomes "page?a=1".
     */
    public static Intent createIntentWithQuery(String uri, Map<String, String> query) {
        try {
            Uri.Builder builder = Uri.parse(uri).buildUpon();
            if (query != null) {
                Set<Map.Entry<String, String>> set = query.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            uri = builder.build().toString();
        } catch (Exception e) {}
        return createNavIntent(uri, "");
    }

    public static PendingIntent createPendingActivity(Intent intent, int requestCode) {
        Context context = SdkEnvironment.getInstance().getApplication();
        // FLAG_UPDATE_CURRENT puts the new intent's extras into an existing PendingIntent with the
        // same request code and intent. FLAG_IMMUTABLE stops receivers from changing it.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
