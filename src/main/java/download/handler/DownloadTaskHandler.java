/*
 * prepare decides whether this step takes the request, and dispatch calls execute only after
 * prepare returns true.
 */
package download.handler;

import android.os.Bundle;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;

public interface DownloadTaskHandler {
    boolean prepare(DownLoadItemDataWrapper wrapper, Bundle args);

    void execute(DownLoadItemDataWrapper wrapper, Bundle args);
}
