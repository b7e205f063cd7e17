package download;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import app.activity.FrameworkManager;
import log.Logger2;

/**
 * A file a page of the web container asks to download is handed to the system, which opens it in
 * a browser or download app.
 */
public class SystemDownloadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            FrameworkManager.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error(e);
        }
    }
}
