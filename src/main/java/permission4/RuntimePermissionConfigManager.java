/*
 * Keeps one process-wide holder of a runtime-permission RPConfig, created lazily. The config
 * starts as a default RPConfig and is replaced whole when updateRules gets JSON text; readers take
 * the current object from getConfig. An empty or unparsable update leaves the previous config in
 * place.
 */
package permission4;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.runtimepermission.config.RPConfig;

/**
 * @desc: 权限配置管理类
 */
public class RuntimePermissionConfigManager {


  /**
   * Volatile so that the double-checked locking in getInstance hands other threads a fully built
   * instance.
   */
  private volatile static RuntimePermissionConfigManager instance = null;
  private static String tag = "RPConfigManager";
  private RPConfig config = new RPConfig();

  public static RuntimePermissionConfigManager getInstance() {
    if (null == instance) {
      synchronized (RuntimePermissionConfigManager.class) {
        if (null == instance) {
          instance = new RuntimePermissionConfigManager();
        }
      }
    }
    return instance;
  }

  public RPConfig getConfig() {
    return config;
  }

  public void updateRules(String rulesJson) {
    if (TextUtils.isEmpty(rulesJson)) {
      Log.e(tag, "updateRules: config is empty!");
      return;
    }
    try {
      JSONObject configJSON = JSON.parseObject(rulesJson);
      // Assigned only after parsing and conversion both succeed. Any Throwable returns early and
      // skips the success log.
      this.config = JSON.toJavaObject(configJSON, RPConfig.class);
    } catch (Throwable e) {
      Log.e(tag, "updateRules: update config rules failed!");
      e.printStackTrace();
      return;
    }
    Log.i(tag, "updateRules: update rules success, rules : [" + rulesJson + "] ");
  }
}
