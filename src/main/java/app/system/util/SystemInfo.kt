/*
 * Reads Harmony OS details through reflection and returns defaults instead of throwing.
 * isHarmonyOs compares the brand from BuildEx with harmony, ignoring case. getPureModeState
 * consults a secure setting only on that brand.
 */
package app.system.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils

class SystemInfo {

    companion object {

        private const val harmonyBrand = "harmony"

        // 鸿蒙纯净模式
        fun getPureModeState(context: Context?): Int {
            // Non-Harmony devices, a null context and a failed read all give 1. On Harmony an
            // absent setting gives 0.
            if (!isHarmonyOs()) {
                return 1
            }
            return if (context != null) {
                try {
                    Settings.Secure.getInt(
                        context.contentResolver,
                        "pure_mode_state",
                        0
                    )
                } catch (e: Exception) {
                    1
                }
            } else 1
        }

        fun isHarmonyOs(): Boolean {
            return harmonyBrand.equals(readOsBrand(), ignoreCase = true)
        }

        /**
         * 读取华为操作系统平台版本
         */
         fun getPlatformVersion():String {
            // Gives an empty string when the property is unset or reflection fails.
            var platformVersion = getSystemProperty("hw_sc.build.platform.version", "")
            if (platformVersion == null) {
                platformVersion = ""
            }
            return platformVersion
         }

        private fun readOsBrand(): String {
            var brand = ""
            try {
                val cls = Class.forName("com.huawei.system.BuildEx")
                val getOSBrand = cls.getMethod("getOsBrand")
                // The class is passed as the receiver, so getOsBrand must be static. Any failure,
                // including a result that is not a String, leaves brand empty.
                val `val` = getOSBrand.invoke(cls)
                brand = `val` as String
            } catch (e: Throwable) {
            }
            return brand
        }


        @SuppressLint("PrivateApi")
        fun getSystemProperty(property: String?, defaultValue: String?): String? {
            var value: String? = defaultValue
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val getMethod =
                    clazz.getDeclaredMethod("get", String::class.java)
                val result = getMethod.invoke(clazz, property) as String
                // An empty property value keeps defaultValue instead of returning empty.
                if (!TextUtils.isEmpty(result)) {
                    value = result
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return value
        }
    }
}
