// Stand-in for the PHA (progressive hybrid app) container SDK: may change a manifest before the app uses it.
package com.taobao.pha.core.manifest;

import com.alibaba.fastjson.JSONObject;

public interface IManifestPreProcessor {
    JSONObject process(JSONObject manifest);
}
