package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.dev;

import android.util.Pair;

import java.util.ArrayList;

/**
 * The headers of a request or answer as the network inspector reads them.
 */
public class MTOPInspectorHeaders {

    private final ArrayList<Pair<String, String>> mHeaders;

    public MTOPInspectorHeaders(ArrayList<Pair<String, String>> headers) {
        mHeaders = headers;
    }

    public int headerCount() {
        return mHeaders.size();
    }

    public String headerName(int index) {
        return mHeaders.get(index).first;
    }

    public String headerValue(int index) {
        return mHeaders.get(index).second;
    }

    /**
     * The value of the first header of that name, ignoring case; null when there is none.
     */
    public String firstHeaderValue(String name) {
        for (Pair<String, String> header : mHeaders) {
            if (header.first != null && header.first.equalsIgnoreCase(name)) {
                return header.second;
            }
        }
        return null;
    }
}
