/*
 * Receives the result of NetRequestManager's secured asynchronous request: either the status and
 * decrypted bytes, or the exception that stopped it.
 */
package com.r2.diablo.arch.component.maso;

import network.HttpResponse2;

import java.io.IOException;

public interface ISecurityCallback {
    void onResponse(HttpResponse2 httpResponse) throws IOException;
    void onFailure(Exception e);
}
