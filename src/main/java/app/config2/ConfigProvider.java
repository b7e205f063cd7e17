/*
 * Config source contract: initialised with a Context, then queried for single values or a
 * namespace map.
 */
package app.config2;

import android.content.Context;

import java.util.Map;

/**
 * 配置数据提供者
 */
public interface ConfigProvider {

    void init(Context context);

    String getConfig(String nameSpace, String ktvRoomProp, String id);

    Map<String, String> getConfigMap(String nameSpace);
}
