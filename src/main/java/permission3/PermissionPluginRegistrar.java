/*
 * Registers the runtime-permission class with the WindVane plugin manager under the name
 * TBRunTimePermission, so the JS bridge can look it up by that name.
 */
package permission3;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.runtimepermission.api.TBRunTimePermission;

import java.util.HashMap;

public class PermissionPluginRegistrar {
    public static void register(Application application, HashMap<String, Object> provider) {
        WVPluginManager.registerPlugin("TBRunTimePermission", TBRunTimePermission.class);
    }
}
