/*
 * Decides whether a feature switch is on, checking marker files first and falling back to TBSpeed.
 */
package biz.zenmera;

import android.content.Context;

import com.taobao.android.speed.TBSpeed;

import app.config4.DevSwitchConfig;

public class BizZenmeRa {
    private static final String switchDirPrefix = "/.biz_opt_switch/";
    private static final String offSuffix = "off";

    /**
     * For switch "x" it checks "/.biz_opt_switch/.x" and then "/.biz_opt_switch/.x.off". The on
     * file wins if both exist; if neither exists, the value of TBSpeed.G for the name is returned.
     */
    public static boolean isSwitchOn(Context context, String switchName) {
        // 开关文件存在则开启
        if (DevSwitchConfig.isSwitchFileExists(switchDirPrefix + "." + switchName)) {
            return true;
        }
        // off 文件存在则关闭
        if (DevSwitchConfig.isSwitchFileExists(switchDirPrefix + "." + switchName + "." + offSuffix)) {
            return false;
        }
        // 否则由 TBSpeed 决定
        String key = switchName;
        return TBSpeed.G(context, key);
    }
}
