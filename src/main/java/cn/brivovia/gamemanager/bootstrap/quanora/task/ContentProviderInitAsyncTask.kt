package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.provider.AppInfoRepository
import cn.brivovia.gamemanager.business.common.provider.pojo.NGAppInfo
import com.norrirel.quanora.core.task.Task

/**
 * Writes this install's versions into the app info table that the content provider serves.
 */
class ContentProviderInitAsyncTask : Task() {

    override fun execute() {
        AppInfoRepository.getInstance().saveAppInfo(NGAppInfo.Builder().build())
    }
}
