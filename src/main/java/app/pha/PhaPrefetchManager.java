/*
 * Singleton that prefetches PHA page data. registerUrl must run first for a URL, because
 * prefetchData ignores any URL it has not recorded. prefetchData also stops when PhaPrefetchConfig
 * disables prefetch for the URL. Otherwise it appends the given parameters to the URL, builds a
 * new AppController for the result and hands it to a DataPrefetch.
 */
package app.pha;

import android.net.Uri;
import android.taobao.windvane.extra.uc.preRender.BasePreInitManager;

import com.r2.diablo.sdk.pha.webview.PHAWVUCWebView;
import com.taobao.pha.core.PHAContainerType;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.manifest.b_2;
import com.taobao.pha.core.phacontainer.DataPrefetch;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import phaconfig.PhaPrefetchConfig;

/**
 * pha页面数据预取
 */
public class PhaPrefetchManager extends BasePreInitManager<PHAWVUCWebView> {
    /**
     * volatile makes the double-checked locking in getInstance work, so other threads never see a
     * partly built instance.
     */
    private static volatile PhaPrefetchManager instance;

    /**
     * Only key presence is read later; prefetchData computes a fresh id from the extended URL
     * instead of using the stored one.
     */
    private HashMap<String, Integer> appIdByUrl = new HashMap<>();

    public static PhaPrefetchManager getInstance() {
        if (null == instance) {
            synchronized (PhaPrefetchManager.class) {
                if (null == instance) {
                    instance = new PhaPrefetchManager();
                }
            }
        }
        return instance;
    }

    private PhaPrefetchManager() {
    }

    public void registerUrl(String targetUri) {
        Uri uri = Uri.parse(targetUri);
        int appId = b_2.m().s(uri);
        appIdByUrl.put(targetUri, appId);
    }

    public void prefetchData(String targetUri, HashMap<String, String> params) {
        if (!appIdByUrl.containsKey(targetUri)) return;
        boolean needPrefetch = PhaPrefetchConfig.getInstance().isPrefetchEnabled(Uri.parse(targetUri));
        if (!needPrefetch) {
            return;
        }
        StringBuilder paramStr = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            paramStr.append("&").append(key).append("=").append(URLEncoder.encode(val));
        }
        String uri = targetUri + paramStr;

        int appId = b_2.m().s(Uri.parse(uri));

        AppController apc = new AppController(uri, PHAContainerType.GENERIC, appId);
        DataPrefetch dataPrefetch = new DataPrefetch(apc);
        apc.setAppData(b_2.m().j(appId));
        dataPrefetch.s();
    }
}
