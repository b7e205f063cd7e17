// Stand-in for the PHA (progressive hybrid app) container SDK: the data source a page's templates read: values of the page URI ("url", "query.<name>")
// and of the task config ("config.<name>"). Subclasses add their own modules.
package com.taobao.pha.core.utils;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

public class b_2 {
    protected final Uri uri;
    protected final JSONObject config;

    public b_2(Uri uri, JSONObject config) {
        this.uri = uri;
        this.config = config;
    }

    public String getWithModule(String module) {
        if ("url".equals(module)) {
            return uri == null ? null : uri.toString();
        }
        if ("query".equals(module)) {
            return uri == null ? null : uri.getEncodedQuery();
        }
        if ("config".equals(module)) {
            return config == null ? null : config.toJSONString();
        }
        return null;
    }

    public String getWithModuleAndProperty(String module, String property) {
        if ("query".equals(module)) {
            return uri == null || !uri.isHierarchical() ? null : uri.getQueryParameter(property);
        }
        if ("config".equals(module)) {
            return config == null ? null : config.getString(property);
        }
        return null;
    }
}
