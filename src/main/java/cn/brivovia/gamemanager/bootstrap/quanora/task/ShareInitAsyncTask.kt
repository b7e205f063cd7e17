/*
 * Startup task that initializes the share SDK through ShareUIFacade, using the base Task's default
 * thread type.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade

import com.norrirel.quanora.core.task.Task

class ShareInitAsyncTask : Task() {
    override fun execute() {
        // 分享初始化
        ShareUIFacade.initShareSdk()
    }
}
