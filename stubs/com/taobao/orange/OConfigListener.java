// Stand-in for the Orange remote-config listener. With no config server here it is never called.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
