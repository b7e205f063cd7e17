// Stand-in for the PHA (progressive hybrid app) container SDK: a response the container serves to a web view instead of the network.
package com.taobao.pha.core.ui.view;

import java.io.InputStream;
import java.util.Map;

public interface IWebResourceResponse {
    String getMimeType();

    String getEncoding();

    Map<String, String> getHeaders();

    InputStream getData();
}
