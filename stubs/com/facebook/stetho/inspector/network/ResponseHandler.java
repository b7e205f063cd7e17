// Stand-in for Stetho's ResponseHandler: told how a reported response body was read.
package com.facebook.stetho.inspector.network;

public interface ResponseHandler {
    void onEOF();

    void onError(Exception e);
}
