/*
 * Gives the passport container device identifiers, app info and fragments taken from the host
 * app's security, app and framework singletons. Identifier methods return their value through the
 * callback they are given, and the umid token arrives asynchronously through the security
 * instance's own callback.
 */
package cn.brivovia.accountsdk.passport.adapter

import android.util.Log
import androidx.fragment.app.Fragment
import cn.brivovia.library.util.DensityUtil
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IGetAbilityExecuteCallback
import app.activity.FrameworkManager

class ExternalAbilityAdapter : IExternalAbilityAdapter {
    val TAG = "ExternalAbilityAdapter"

    override fun getUmidToken(callback: IGetAbilityExecuteCallback) {
        DiablobaseSecurity.getInstance().getUmidToken(object : DiablobaseSecurity.IGetUmidCallback {
            override fun umidCallback(s: String?) {
                callback.callback(s)
            }

        })
    }

    // Only logs the request; no download is performed here.
    override fun downloadFile(url: String, path: String, callback: IGetAbilityExecuteCallback) {
        Log.d(TAG, "download url:$url to path:$path")
    }

    override fun getUtdid(callback: IGetAbilityExecuteCallback) {
        callback.callback(DiablobaseApp.getInstance().options.utdid)
    }

    override fun getOaid(callback: IGetAbilityExecuteCallback) {
        callback.callback(DensityUtil.getOaid(DiablobaseApp.getInstance().applicationContext))
    }

    override fun loadAppEnvEnvironment(): HashMap<String, String> {
        return hashMapOf("appName" to DiablobaseApp.getInstance().options.appName)
    }

    /**
     * Creates the fragment by class name from the framework environment and sets that environment
     * on it before checking the type. A fragment that is not an IContainer is discarded, and null
     * is returned.
     */
    override fun loadFragment(clzName: String): Fragment? {
        val fragment = FrameworkManager.getInstance().environment.loadFragment(clzName)
        fragment.environment = FrameworkManager.getInstance().environment
        if (fragment is IContainer)
            return fragment
        return null
    }
}
