/*
 * Returns the host application's originPackageInfo when the application is an AfuBaseApplication,
 * and null otherwise.
 */
package permission

import android.content.pm.PackageInfo
import com.r2.diablo.base.DiablobaseApp
import alnevik.afu.core.AfuBaseApplication

/**
 * 获取原始PackageInfo，非AfuBaseApplication环境或获取失败时返回null
 */
fun resolveOriginPackageInfo(): PackageInfo? {
    try {
        // Loading the class first means that, when it is absent, the error lands in the catch and
        // null is returned.
        Class.forName("alnevik.afu.core.AfuBaseApplication")
        val ac = DiablobaseApp.getInstance()
        val application = ac.application
        if (application !is AfuBaseApplication) {
            return null
        }
        if (application.originPackageInfo != null){
            return application.originPackageInfo
        }
    } catch (ignore: Throwable) {
    }
    return null
}
