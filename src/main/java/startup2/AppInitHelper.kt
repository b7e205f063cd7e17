/*
 * A thin facade that forwards application init and release to the AppInitializer singleton.
 */
package startup2

import android.app.Application
import app.startup.chain.AppInitializer

object AppInitHelper {
    /**
     * 初始化入口
     */
    fun init(application: Application) {
        AppInitializer.getInstance().init(application)
    }

    /**
     * 释放实例
     */
    fun release() {
        AppInitializer.getInstance().release()
    }
}
