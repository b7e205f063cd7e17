// Stand-in for the UC WebView SDK: a page's request for camera, microphone and the like.
package com.uc.webview.export;

import android.net.Uri;

public class PermissionRequest {
    private final android.webkit.PermissionRequest request;

    PermissionRequest(android.webkit.PermissionRequest request) {
        this.request = request;
    }

    public Uri getOrigin() {
        return request.getOrigin();
    }

    public String[] getResources() {
        return request.getResources();
    }

    public void grant(String[] resources) {
        request.grant(resources);
    }

    public void deny() {
        request.deny();
    }
}
