/*
 * Main-thread delivery of CheckPackageTask's DAO write: on success the parsed package info goes to
 * onPackageReady, on failure the listener gets DB_UPDATE_PKG_FAIL with the update-failure message.
 */
package emoticon;

import cn.brivovia.library.emoticon.R;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;

public class CheckResultNotifier implements Runnable {

    private final boolean result;
    private final EmoticonPackageInfo info;
    private final CheckPackageTask task;

    public CheckResultNotifier(CheckPackageTask task, boolean result, EmoticonPackageInfo info) {
        this.task = task;
        this.result = result;
        this.info = info;
    }

    @Override
    public void run() {
        // result is the first value of addOrUpdateGroupInfo's return.
        if(result){
            task.listener.onPackageReady(info);
        }else{
            task.listener.onError(task.pkgId, ErrorCode.DB_UPDATE_PKG_FAIL, EmoticonManager2.getContext(task.manager).getString(R.string.emoticon_tips_fail_update));
        }
    }
}
