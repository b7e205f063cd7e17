package com.r2.diablo.arch.library.base.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks that a url is an absolute http or https url with a host.
 */
public class UrlValidator {

    private final String url;

    public UrlValidator(String url) {
        this.url = url;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(url) || url.contains(" ")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
