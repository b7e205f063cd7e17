/*
 * Runs on the main thread after CheckPackageTask finds that the installed config's package id or
 * version differs from the requested ones, and reports PKG_CHECK_FAIL to that task's listener.
 */
package emoticon;

import cn.brivovia.library.emoticon.R;

public class CheckFailNotifier implements Runnable {

    private final CheckPackageTask task;

    public CheckFailNotifier(CheckPackageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onError(task.pkgId, ErrorCode.PKG_CHECK_FAIL, EmoticonManager2.getContext(task.manager).getString(R.string.emoticon_tips_fail_check));
    }
}
