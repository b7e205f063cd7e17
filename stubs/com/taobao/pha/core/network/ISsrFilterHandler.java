// Stand-in for the PHA (progressive hybrid app) container SDK: says whether a URL may be rendered on the server.
package com.taobao.pha.core.network;

public interface ISsrFilterHandler {
    boolean validate(String url);
}
