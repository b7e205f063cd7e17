/*
 * Main-thread report posted by SavePackageTask when a required info field is empty; it uses
 * PKG_CHECK_FAIL and the check-failure message.
 */
package emoticon;

import cn.brivovia.library.emoticon.R;

public class SaveFailNotifier implements Runnable {


    private final SavePackageTask task;

    public SaveFailNotifier(SavePackageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onError(task.info.getPkgId(), ErrorCode.PKG_CHECK_FAIL, EmoticonManager2.getContext(task.manager).getString(R.string.emoticon_tips_fail_check));
    }
}
