// Stand-in for Stetho's DefaultResponseHandler: keeps how many body bytes were read for a request
// and whether reading ended or failed.
package com.facebook.stetho.inspector.network;

public class DefaultResponseHandler implements ResponseHandler {
    private final NetworkEventReporter reporter;
    private final String requestId;
    private boolean finished;
    private Exception error;

    public DefaultResponseHandler(NetworkEventReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    @Override
    public void onEOF() {
        finished = true;
    }

    @Override
    public void onError(Exception e) {
        finished = true;
        error = e;
    }
}
