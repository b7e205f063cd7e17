/*
 * On the main thread, initializes RNRPManager with a configuration built from the SdkEnvironment
 * application, the Diablobase app key, the Mtop environment and APP_BIZ_ID. It then registers a
 * WindVane plugin.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import android.taobao.windvane.jsbridge.WVPluginManager
import cn.selberix.ieu.rnrp.RNRPManager
import cn.selberix.ieu.rnrp.config.Configuration
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.base.DiablobaseApp
import app.prefs2.SdkEnvironment

class RealNameInitTask : Task() {
    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }

    override fun execute() {
        val application = SdkEnvironment.getInstance().application;
        RNRPManager.init(
            Configuration.Builder(application)
                .appContext(SdkEnvironment.getInstance().application)
                .MTopKey(DiablobaseApp.getInstance().options.appKey)
                .envMode(DiablobaseApp.getInstance().options.mTopEnv)
                .BizId(APP_BIZ_ID)
                .build()
        )

        // Registers the nested WindVaneSDKAsyncTask.MtopWVInterceptor class under the plugin name
        // "MtopWVPlugin", after RNRPManager has been initialized.
        WVPluginManager.registerPlugin("MtopWVPlugin", WindVaneSDKAsyncTask.MtopWVInterceptor::class.java)
    }

    companion object {
        private const val APP_BIZ_ID = ""
    }
}
