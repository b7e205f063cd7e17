/*
 * Static helpers around the privacy-permission library. setGlobalConfig passes options to
 * PrivacyPermissionManager.init, and other helpers read the permission list from PermissionTask,
 * reset the manager's rule config and open the system permission page through Navigation.
 * Rationale and grant checks run without shared state: shouldShowRationale asks the given context,
 * and hasAllGranted uses the application context.
 */
package app.permission2

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.PermissionTask
import com.r2.diablo.oneprivacy.permission.PrivacyPermissionManager
import com.r2.diablo.oneprivacy.permission.impl.SystemPermissionFragment

class PermissionHelper {
    companion object {
        /**
         * 设置全局配置
         */
        @JvmStatic
        fun setGlobalConfig(privacyPermissionConfig: PrivacyPermissionOptions) {
            PrivacyPermissionManager.getInstance().init(privacyPermissionConfig)
        }

        /**
         * 判断是否在任意一个界面需要提示进行授权
         */
        @JvmStatic
        fun shouldShowRationale(context: Context?, permissions: Array<String>): Boolean {
            val size = permissions.size
            // A null context gives false. Permissions are checked in order, and the first one that
            // asks for a rationale returns true at once.
            context?.let {
                for (position in 0 until size) {
                    val permission = permissions[position]
                    if (context is AppCompatActivity) {
                        // On an AppCompatActivity with fragments, only the last fragment is asked.
                        // The activity-level check below is then skipped for that permission.
                        if (context.supportFragmentManager.fragments.isNotEmpty()) {
                            if (context.supportFragmentManager.fragments.lastOrNull()
                                    ?.shouldShowRequestPermissionRationale(permission) == true
                            ) {
                                return true
                            }
                            // 有Fragment时以最后一个Fragment的结果为准
                            continue
                        }
                    }
                    if (context is Activity) {
                        // The activity-level check runs only when the activity has a base context
                        // attached.
                        context.baseContext?.let {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    context,
                                    permission
                                )
                            ) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * 获取所有权限项
         */
        fun getPermissionItems(): List<PermissionItem> {
            // Reads the permission list from the PermissionTask singleton.
            return PermissionTask.getInstance().permissions
        }

        /**
         * 对结果进行判断
         */
        @JvmStatic
        fun hasAnyGranted(resultMap: Map<String, Int>): Boolean {
            // With PackageManager codes (0 granted, -1 denied): [0,0] sums to 0 and gives true.
            // [0,-1] sums to -1, between 0 and -2, and gives true. [-1,-1] sums to -2 and gives
            // false. An empty map gives false.
            val sum = resultMap.values.sum()
            // The test compares the sum with the entry count instead of checking each value, so it
            // holds only when every value is 0 or -1.
            val size = resultMap.values.size
            if (sum < 0 && sum > -size) {
                return true
            }
            return sum != -size
        }

        /**
         * 直接判断是否是全被授权了
         */
        @JvmStatic
        fun hasAllGranted(permissions: Array<String>): Boolean {
            // Uses the application context from DiablobaseApp, so no activity is needed. The loop
            // stops at the first permission reported as PERMISSION_DENIED, and an empty array
            // gives true.
            val context =
                DiablobaseApp.getInstance().applicationContext
            var hasAllGranted = true
            for (p in permissions) {
                if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false
                    break
                }
            }
            return hasAllGranted
        }

        /**
         * 打开系统权限页
         */
        @JvmStatic
        fun openSystemPermissionPage() {
            // Opens the library's SystemPermissionFragment, named by its class name, through
            // Navigation.
            Navigation.jumpTo(Navigation.Action(SystemPermissionFragment::class.java.name))
        }

        /**
         * 重置权限状态
         */
        fun resetPermissionState() {
            // Resets the rule config held by the PrivacyPermissionManager singleton.
            PrivacyPermissionManager.getInstance().ruleConfig.reset()
        }
    }
}
