// Stand-in for the PHA (progressive hybrid app) container SDK: prefetches the data an app's manifest declares ("dataPrefetches": each task has a type,
// params with templates, and is filled from the app URI), through the adapter's prefetch handlers.
package com.taobao.pha.core.phacontainer;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.model.ManifestModel;
import com.taobao.pha.core.mtop.IDataPrefetchHandler;
import com.taobao.pha.core.utils.b_2;
import com.taobao.pha.core.utils.h_2;

import java.util.concurrent.ConcurrentHashMap;

public class DataPrefetch {
    private final AppController appController;
    private final ConcurrentHashMap<String, JSONObject> results = new ConcurrentHashMap<>();

    public DataPrefetch(AppController appController) {
        this.appController = appController;
    }

    /** starts every task of the manifest; an app without manifest or handler prefetches nothing */
    public void s() {
        ManifestModel manifest = appController.getManifestModel();
        PHAAdapter adapter = f_2.a();
        if (manifest == null || manifest.dataPrefetches == null || adapter == null
                || adapter.getDataPrefetchFactory() == null) {
            return;
        }
        for (int i = 0; i < manifest.dataPrefetches.size(); i++) {
            JSONObject task = manifest.dataPrefetches.getJSONObject(i);
            if (task == null) {
                continue;
            }
            IDataPrefetchHandler handler = adapter.getDataPrefetchFactory().createDataPrefetchHandler(task.getString("type"));
            if (handler == null) {
                continue;
            }
            final String key = task.getString("key") != null ? task.getString("key") : String.valueOf(i);
            b_2 source = adapter.getDataSourceProviderFactory().instantiate(appController.getManifestUri(), task,
                    task.getJSONArray("dataSources"));
            JSONObject request = new h_2().h(task.getJSONObject("params"), source);
            handler.prefetch(request, new IDataPrefetchHandler.ICallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    results.put(key, data);
                    appController.getMonitorController().stage("dataPrefetchGetData", SystemClock.uptimeMillis());
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                }
            });
        }
    }

    /** the data of a task once it came, or null */
    public JSONObject getData(String key) {
        return results.get(key);
    }
}
