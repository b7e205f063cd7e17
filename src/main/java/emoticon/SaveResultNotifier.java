/*
 * Main-thread delivery of SavePackageTask's DAO write: success passes the task's own info, now
 * carrying the caller's sort, to onPackageReady, and failure reports DB_UPDATE_PKG_FAIL.
 */
package emoticon;

import cn.brivovia.library.emoticon.R;

public class SaveResultNotifier implements Runnable {

    private final boolean result;
    private final SavePackageTask task;

    public SaveResultNotifier(SavePackageTask task, boolean result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if(result){
            task.listener.onPackageReady(task.info);
        }else{
            task.listener.onError(task.info.getPkgId(), ErrorCode.DB_UPDATE_PKG_FAIL, EmoticonManager2.getContext(task.manager).getString(R.string.emoticon_tips_fail_update));
        }
    }
}
