// Stand-in for the Phenix image-loading SDK: the handle of one load into a view.
package com.taobao.phenix.intf;

import com.taobao.phenix.request.ImageRequest;

public class PhenixTicket {
    final ImageRequest request;
    volatile boolean downloading;
    volatile boolean done;

    PhenixTicket(ImageRequest request) {
        this.request = request;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void cancel() {
        request.cancel();
    }
}
