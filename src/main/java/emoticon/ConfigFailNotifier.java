/*
 * Main-thread report of PKG_CONFIG_DECODE_FAIL, posted by CheckPackageTask when no package info
 * could be read from the installed config.json.
 */
package emoticon;

import cn.brivovia.library.emoticon.R;

public class ConfigFailNotifier implements Runnable {

    private final CheckPackageTask task;

    public ConfigFailNotifier(CheckPackageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onError(task.pkgId, ErrorCode.PKG_CONFIG_DECODE_FAIL, EmoticonManager2.getContext(task.manager).getString(R.string.emoticon_tips_fail_config));
    }
}
