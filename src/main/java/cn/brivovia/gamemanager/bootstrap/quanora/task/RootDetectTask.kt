/*
 * Checks RootDetector once. On a rooted device it shows a short app toast warning of possible data
 * or privacy leaks; otherwise it does nothing.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.library.util.RootDetector
import cn.brivovia.library.util.ToastUtils
import com.norrirel.quanora.core.task.Task

class RootDetectTask : Task() {
    override fun execute() {
        detectRootDevice()
    }

    private fun detectRootDevice() {
        if (RootDetector.isRooted()) {
            // Toast提示设备已Root
            ToastUtils.showAppShortMessage("注意当前设备已Root，可能存在数据或隐私泄露！");
        }
    }
}
