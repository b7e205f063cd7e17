// Stand-in for the ZCache offline-package SDK: a handler that serves resources from the app's own cache.
package com.taobao.zcache.custom;

public interface ZCustomCacheHandler {
}
