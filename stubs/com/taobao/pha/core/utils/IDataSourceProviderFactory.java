// Stand-in for the PHA (progressive hybrid app) container SDK: makes the data source of a page's prefetch task.
package com.taobao.pha.core.utils;

import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface IDataSourceProviderFactory {
    b_2 instantiate(Uri uri, JSONObject taskConfig, JSONArray resources);
}
