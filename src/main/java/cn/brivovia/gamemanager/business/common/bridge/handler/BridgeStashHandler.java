/*
 * Hands an http or https URL from the page's stashPage call to PagePullUpController, wrapped as a
 * browser route URI, and reports whether it did so. Other actions go to the base handler.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import app.pullup.PagePullUpController;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.navigation.BundleBuilder;

import androidx.annotation.Nullable;

@BridgeHandler.BridgeMethod({
        BridgeStashHandler.METHOD_STASH_PAGE
})
public class BridgeStashHandler extends BaseBridgeHandler2 {
    public static final String METHOD_STASH_PAGE = "stashPage";
    public static final String KEY_STASH_URL = "stashUrl";

    private boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This is only a prefix check, so http and https both pass, as does any string starting
        // with http.
        return url.startsWith("http");
    }

    private void openInBrowser(Context context, String url) {
        // The URL is passed as the browser route's target parameter.
        Uri buildUri = PageRouterMapping.BROWSER.toUri(new BundleBuilder()
                .putString("target", url)
                .create());
        PagePullUpController.getInstance().show(context, buildUri);
    }

    @Override
    public Object handleSync(@NonNull BridgeHost host, String action, JSONObject params) {
        if (METHOD_STASH_PAGE.equals(action)) {
            final String url = params.getString(KEY_STASH_URL);
            // An empty or non-http URL returns false and nothing is opened.
            if (!isHttpUrl(url)) {
                return false;
            }
            openInBrowser(host.getContext(), url);
            return true;
        }
        return super.handleSync(host, action, params);
    }
}
