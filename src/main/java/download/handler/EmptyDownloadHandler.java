/*
 * A chain tail whose prepare always returns false, so dispatch never reaches its empty execute.
 */
package download.handler;

import android.os.Bundle;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;

public class EmptyDownloadHandler implements DownloadTaskHandler {
    @Override
    public boolean prepare(DownLoadItemDataWrapper wrapper, Bundle args) {
        return false;
    }

    @Override
    public void execute(DownLoadItemDataWrapper wrapper, Bundle args) {

    }
}
