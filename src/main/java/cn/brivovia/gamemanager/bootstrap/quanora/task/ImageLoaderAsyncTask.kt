package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.imageloader.ImageLoaderConfig
import app.imageloader.ImageLoaderHolder
import app.prefs2.SdkEnvironment
import com.norrirel.quanora.core.task.Task

class ImageLoaderAsyncTask : Task() {

    override fun execute() {
        val config = ImageLoaderConfig()
        config.application = SdkEnvironment.getInstance().application
        ImageLoaderHolder.getImageLoader().init(config)
    }
}
