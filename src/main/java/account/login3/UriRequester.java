/*
 * Requests a Uri for two int arguments; the result arrives through UriCallback.
 */
package account.login3;

import android.net.Uri;

/**
 * uri请求
 */
public interface UriRequester {
    // 请求uri数据
    void requestUri(int left, int y, UriCallback callback);
    interface UriCallback {
        void onUriReceived(Uri uri);
    }
}
