// Stand-in for the Phenix image-loading SDK: one image request (its url and whether it was cancelled).
package com.taobao.phenix.request;

public class ImageRequest {
    private final String url;
    private volatile boolean cancelled;

    public ImageRequest(String url) {
        this.url = url;
    }

    public String getPath() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public String toString() {
        return "ImageRequest[" + url + "]";
    }
}
