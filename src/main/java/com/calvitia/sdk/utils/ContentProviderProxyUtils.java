package com.calvitia.sdk.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.proxy.ResourceProxyProvider;
import com.calvitia.sdk.proxy.UserIdProvider;

import java.nio.charset.StandardCharsets;

/**
 * Builds the host uris that stand for guest uris:
 * content://{proxy authority}/{userId}/{authority}/{Base64 of the target uri}, as
 * server.proxy.ContentProviderProxy (URL-safe) and ContentProviderResourceProxy (last segment) read them.
 */
public class ContentProviderProxyUtils {

    public static String getContentProxyAuthority() {
        return HostContext.getPackageName() + ".cp_proxy";
    }

    public static Uri buildContentProxyUri(int userId, String authority, Uri uri) {
        String target = Base64.encodeToString(uri.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getContentProxyAuthority() + "/" + userId + "/" + authority + "/" + target);
    }

    public static Uri buildResourceProxyUri(int userId, String authority, Uri uri) {
        return buildResourceProxyUri(ResourceProxyProvider.getAuthority(), userId, authority, uri);
    }

    public static Uri buildResourceProxyUri(String proxyAuthority, String authority, Uri uri) {
        return buildResourceProxyUri(proxyAuthority, UserIdProvider.getUserId(), authority, uri);
    }

    private static Uri buildResourceProxyUri(String proxyAuthority, int userId, String authority, Uri uri) {
        String target = Base64.encodeToString(uri.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(proxyAuthority)
                .appendPath(String.valueOf(userId)).appendPath(authority).appendPath(target).build();
    }

    /**
     * Resource and content uris of the current user go through the proxies; others stay as they are.
     */
    public static Uri getDefaultProxyUri(Uri uri) {
        if (uri == null || uri.getAuthority() == null) {
            return uri;
        }
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            return buildResourceProxyUri(UserIdProvider.getUserId(), uri.getAuthority(), uri);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return buildContentProxyUri(UserIdProvider.getUserId(), uri.getAuthority(), uri);
        }
        return uri;
    }
}
