// Stand-in for the PHA (progressive hybrid app) container SDK: the default interceptor; no built-in libraries ship here, so every request goes to the network.
package com.taobao.pha.core;

public class DefaultBuiltInLibraryInterceptor implements IBuiltInLibraryInterceptor {
    @Override
    public String getLibrary(String url) {
        return null;
    }
}
