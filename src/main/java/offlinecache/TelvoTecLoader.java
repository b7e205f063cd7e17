/*
 * Lazily created singleton whose deprecated methods do nothing. loadResource always returns null
 * and registerHandler ignores its handler, so callers must cope with a null stream.
 */
package offlinecache;

import com.taobao.zcache.custom.ZCustomCacheHandler;

import java.io.InputStream;
import java.util.Map;

/**
 * 本地文件
 */
@Deprecated
public class TelvoTecLoader {

    private static TelvoTecLoader instance;

    public static TelvoTecLoader getInstance() {
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (TelvoTecLoader.class) {
                if (instance == null) {
                    instance = new TelvoTecLoader();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public InputStream loadResource(
            String url,
            String[] eTagsOfCacheScope,
            Map<String, String> lastModifiedAndMaxAgeScope,
            Map<String, String> headers) {
        return null;
    }

    @Deprecated
    public void registerHandler(ZCustomCacheHandler handler) {
    }
}
